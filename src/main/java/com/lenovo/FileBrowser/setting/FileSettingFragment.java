/*
 * Shows the preferences from R.xml.settings, then hides the software-info section. The
 * detect-new-version entry is removed from its category, and that category is removed from the
 * screen. A listener is registered on the default SharedPreferences but ignores every change.
 * Clicks on the new-version or about entries fall through to the base class handling.
 */
package com.lenovo.FileBrowser.setting;

import com.lenovo.FileBrowser.R;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class FileSettingFragment extends PreferenceFragment {

    private Preference mDetectNewVersionPreference;
    
    private PreferenceCategory mPreferenceCategorySoftwareInfo;

    private Preference mEnterAboutPreference;

    private Activity mActivity;

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, so an
     * anonymous listener passed in directly could be garbage collected.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener onpre = new SharedPreferences.OnSharedPreferenceChangeListener() {
        
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                String key) {
            
        }
    };
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // getActivity() returns the same activity recorded in onAttach, which runs before
        // onCreate.
        mActivity = getActivity();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        sp.registerOnSharedPreferenceChangeListener(onpre);

        // These keys must exist in R.xml.settings; findPreference returns null for an unknown key,
        // and the removePreference calls below would then throw.
        mPreferenceCategorySoftwareInfo = (PreferenceCategory) findPreference("PreferenceCategorySoftwareInfo");
        mDetectNewVersionPreference = (Preference) findPreference("FileBrowserDetectNewVersion");
        mPreferenceCategorySoftwareInfo.removePreference(mDetectNewVersionPreference);
        mEnterAboutPreference = (Preference) findPreference("FileBrowserAbout");
        // Removing the category hides everything it still holds; those preferences remain
        // reachable only through the fields above.
        getPreferenceScreen().removePreference(mPreferenceCategorySoftwareInfo);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        // Neither branch does anything, so each click is handled exactly as the base class would
        // handle it.
        if (preference.equals(mDetectNewVersionPreference)) {
            
        } else if (preference.equals(mEnterAboutPreference)) {
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}

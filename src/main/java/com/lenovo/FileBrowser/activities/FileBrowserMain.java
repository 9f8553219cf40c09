/*
 * Runs the main screen of a file browser. It is a three-page pager (category view, recent files,
 * local storage) under a toolbar, with a navigation drawer of storage filters and shortcuts and a
 * floating search button. onCreate builds the views, the fragments and a Handler, then either
 * shows a CTA declaration dialog or requests storage permissions; onStart schedules restoring the
 * last viewed path and a deferred resource load. Category contents are rebuilt by background
 * InitCategoryWorker objects kept in a shared array that is locked whenever it is read or
 * replaced, and they report back through the Handler. Media-store observers, broadcast receivers
 * and a StorageEventListener feed changes into a debounced rebuild and into refreshes of the local
 * list and the drawer, while incoming intents set flags that onResume turns into a delayed jump
 * through startFromPath.
 */
package com.lenovo.FileBrowser.activities;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.lenovo.FileBrowser.BookMarkFactory;
import com.lenovo.FileBrowser.FileHintForSdRootSelect;
import com.lenovo.FileBrowser.FileSharedPreference;
import com.lenovo.FileBrowser.HistoryFactory;
import com.lenovo.FileBrowser.Local.FileLocalDetailFragment;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.category.FileCategoryDetailFragment;
import com.lenovo.FileBrowser.globalSearch.FileGlobalSearchActivity;
import com.lenovo.FileBrowser.recent.FileRecentListFragment;
import com.lenovo.FileBrowser.recent.InitCategoryRecentWorker;
import com.lenovo.FileBrowser.setting.FileSettingActivity;
import com.lenovo.FileBrowser.storageInfo.FileBrowserStorageInfoActivity;
import com.lenovo.categorybrowser.CategoryWorkerFactory;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.categorybrowser.InitCategoryWorker;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FilePathManager;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.FileUtil;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.MountReceiver;
import com.lenovo.common.util.Util;
import com.lenovo.ftp.FTPActivity;
import com.lenovo.keytransfer.activity.FilekeytransferMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lenovo.support.design.widget.FloatingActionButton;
import lenovo.support.design.widget.NavigationView;
import lenovo.support.design.widget.TabLayout;
import lenovo.support.v4.widget.DrawerLayout;
import lenovo.support.v7.app.ActionBarDrawerToggle;
import lenovo.support.v7.view.ViewPager;

/**
 * Hosts the three fragments, which call back through BaseFragment.FileBrowserInterface, and
 * receives legacy mount events through MountReceiver.MountListener.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FileBrowserMain extends Activity implements BaseFragment.FileBrowserInterface, MountReceiver.MountListener {
    /**
     * Current browsing mode. Navigation, drawer and fragment callbacks set it, and it is compared
     * with the mode ordinal carried by each worker result that arrives through the Handler.
     */
    public FileGlobal.fTypeMode mMode = FileGlobal.fTypeMode.FB_CATEGORY;
    /**
     * Mode read back from a saved-state bundle in onCreate; onRestoreHandle uses it to choose
     * between restoring a path and reselecting a mode.
     */
    public FileGlobal.fTypeMode mModeRestore = FileGlobal.fTypeMode.FB_DOC;
    private StorageManager mStorageManager = null;
    private static final String FILE_CLEAN_ACTION = "com.lenovo.security.FILE_CLEAN_ACTION";
    private static final String FILE_CLEAN_EXTRA = "state";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only this code
     * itself and hands every other code to the superclass.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 2;
    /**
     * Request code for the revoke-permissions hint activity; case 3 of onActivityResult reacts to
     * its result.
     */
    private static final int REQUEST_CODE_PERMISSIONS_FROM_SAFE_CENTER = 3;
    /**
     * Preference key whose stored value means the CTA dialog should still be shown; reading it
     * defaults to true when it was never written.
     */
    private static final String PREF_INTERNET_DIALOG_IS_SHOWED = "PREF_INTERNET_DIALOG_IS_SHOWED";
    /**
     * One worker per category slot, where slot index = mode ordinal minus the FB_RECENTFILE
     * ordinal, so slot 0 holds recent files. Every read or replacement happens inside
     * synchronized(mCategoryWorker).
     */
    private InitCategoryWorker[] mCategoryWorker;
    /**
     * Created in initCom during onCreate. All delayed work and worker callbacks go through it, so
     * nothing may post to it before initCom has run.
     */
    private Handler mHandler;
    /**
     * Storage item currently listed in the local page; disposeMountState checks its mount path,
     * and the settings result passes it back to the local fragment.
     */
    private HomeListItem mHomeListItem;
    private String mRestorePath = null;
    public String mDownloadPath = null;
    private String mSelFilePath = null;
    /**
     * Directory taken from an ENTER_SPECIFICPATH intent; processExtraData replaces a file path
     * with its parent.
     */
    private String mEnterSpecFilePath = null;
    public String mFilePath;
    private BroadcastReceiver mReceiver;
    private MediaContentObserver mMediaContentObserver = null;
    private MountReceiver mMountReceiver = null;
    private FileGlobal.fbOpeMode mOpe;
    private float mFontScale;
    private Locale mLocale;
    public  boolean bIsAskQuit;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Set in onDestroy so that Handler messages arriving afterwards are ignored.
     */
    private boolean bIsDestroyed = false;
    /**
     * Guards the one-time work in onStart, which is the last-path restore and the deferred
     * initResRunnable.
     */
    private boolean bIsStarted = false;
    public boolean bIsInMainView = false;
    private boolean bIsSelDirMode = false;
    /**
     * Set when the intent asks to open a specific location. onResume consumes it once, switching
     * to the local page and posting the navigation.
     */
    private boolean bIsStartDetailFile = false;
    private boolean bIsRestoreState = false;
    /**
     * Set when launched with a view intent; onResume consumes it once by posting
     * onStartToDetailFileHandle.
     */
    private boolean bIsActionView = false;

    private CheckBox nativeCb;
    private CheckBox extendCb;
    private CheckBox otgCb;
    private TextView nativeTv;
    private TextView extendTv;
    private TextView otgTv;
    private ImageView nativeIm;
    private ImageView extendIm;
    private ImageView otgIm;
    private RelativeLayout nativeRl;
    private RelativeLayout extendRl;
    private RelativeLayout otgRl;
    private RelativeLayout storageInfoLl;
    private RelativeLayout keyTransferLl;
    private RelativeLayout ftpLl;
    private RelativeLayout settingLl;
    /**
     * URI of the file to reveal. It comes from a view intent or is replaced by an
     * "update_enter_path" broadcast, and onStartToDetailFileHandle resolves it.
     */
    private Uri mBaseUri = null;
    private String mBaseMimeType = null;
    /**
     * Denial flags recorded in onRequestPermissionsResult; case 3 of onActivityResult reads them
     * to decide whether a cancelled hint finishes the activity.
     */
    private boolean mIsDenyInternetAccess = false;

    private boolean mIsDenyStorageAccess = false;
    final String AUTHORITY = "com.android.packageinstaller.CommonProvider";
    /**
     * Provider endpoint that the CTA positive button updates with the package name and a
     * comma-separated permission list, using the two column names below.
     */
    final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/SetPermission");
    final String PACKAGE_NAME = "package_name";
    final String PERMISSIONS = "PERMISSIONS";

    // Fragment
    private FileRecentListFragment mFileRecentListFragment;
    private FileLocalDetailFragment mFileLocalDetailFragment;
    private FileCategoryDetailFragment mFileCategoryDetailFragment;
    // widget
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private FloatingActionButton fab;
    /**
     * True after showAppInfoIntent shows its dialog. When the user returns from app settings,
     * onStart uses it to decide between prompting again and loading media.
     */
    private boolean isShowing = false;
    /**
     * Opened lazily from "file_filter_pre" by updatePrefenceData.
     */
    private SharedPreferences sp = null;
    /**
     * Request code for the document-tree picker started by performDirectoryChoose.
     */
    private static final int DIRECTORY_CHOOSE_REQ_CODE = 42;
    /**
     * Drawer filter rows: index 0 is the native card, 1 the extended card and 2 OTG.
     * refreshNavigation reloads them and the drawer click handler reads them.
     */
    private List<HomeListItem> mData = null;


    /**
     * Explains missing permissions and offers to open this app's details page in system settings.
     * Back closes the activity and the positive button launches the settings screen. isShowing is
     * set so that onStart re-checks permissions when the user comes back.
     */
    private void showAppInfoIntent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_permission_title);
        builder.setMessage(R.string.app_permission_content);
        DialogInterface.OnKeyListener mCancelClickListener =
                new DialogInterface.OnKeyListener(){
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Only the first back press (repeat count 0) finishes; held-key repeats
                        // are returned unhandled.
                        if(KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0){
                            finishActivity();
                            return true;
                        }
                        return false;}};
        builder.setOnKeyListener(mCancelClickListener);
        DialogInterface.OnClickListener mOKClickListener =
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Resolves the component first so the intent targets a concrete settings
                        // activity for the package URI set next.
                        intent.setComponent(intent.resolveActivity(getPackageManager()));
                        Uri uri = Uri.fromParts("package", "com.lenovo.FileBrowser", null);
                        intent.setData(uri);
                        startActivity(intent);
                    }};
        builder.setPositiveButton(R.string.app_program_info_btn, mOKClickListener);
        builder.show();
        isShowing = true;
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Returns true when some installed activity answers the revoke-permissions hint action. The
     * result decides which denial UI onRequestPermissionsResult shows.
     */
    private boolean isSafeCenterSupportPermissionHint() {
        boolean enable = false;
        Intent intent = new Intent("lenovo.security.action.SHOW_REVOKE_PERMISSIONS_HINT");
        if (this.getPackageManager().resolveActivity(intent, 0) != null) {
            enable = true;
        }
        return enable;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS: {
                // Results are scanned in the order requested. The first granted entry triggers a
                // full category rebuild and ends the scan, so only denials before it are gathered.
                // For example, results [DENIED, GRANTED] collect just the first permission and
                // still rebuild.
                if (grantResults != null && grantResults.length > 0) {
                    List<String> mlist = new ArrayList<String>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                            updateAllCategory();
                            break;
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (permissions[i].equals("android.permission.INTERNET")) {
                                mIsDenyInternetAccess = true;
                            }
                            if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                mIsDenyStorageAccess = true;
                            }
                            mlist.add( permissions[i]);
                        }
                    }
                    // Collected denials go either to the hint activity (request code 3, with the
                    // names passed as a string-array extra) or, when no such activity exists, to
                    // the app-details dialog.
                    if (mlist.size() > 0) {
                        if (isSafeCenterSupportPermissionHint()) {
                            Intent intent = new Intent(
                                            "lenovo.security.action.SHOW_REVOKE_PERMISSIONS_HINT");
                            intent.putExtra("lenovo.extra.REQUEST_PERMISSIONS_NAMES", (String[]) mlist.toArray(new String[mlist.size()]));
                            startActivityForResult(intent,
                                    REQUEST_CODE_PERMISSIONS_FROM_SAFE_CENTER, null);
                                } else {
                                    showAppInfoIntent();
                                }
                            }
                            return;
                        } else {
                            // A null or empty result array, as after an interrupted request,
                            // issues the permission request again.
                            needPermission();
                        }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            }

        }
    }

    private boolean isNeedShowCtaDialog() {

        // Default preferences are used, with true as the fallback, so a fresh install shows the
        // dialog.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean(PREF_INTERNET_DIALOG_IS_SHOWED, true);
    }

    private void setNeedShowCtaDialog(boolean show) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREF_INTERNET_DIALOG_IS_SHOWED, show);
        editor.commit();
    }

    /**
     * Shows the CTA declaration dialog unless Util.isRowProject() holds or the user opted out, and
     * returns true when it did. onCreate uses that result to skip the runtime request while the
     * dialog is open. The message lists NFC only when an NFC adapter exists, then read and write
     * storage.
     */
    private boolean ctaDeclaration() {
        boolean needDecalaration = false;
        if (!Util.isRowProject() && isNeedShowCtaDialog()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(FileBrowserMain.this);
            RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cta_alert_dialog, null);
            builder.setView(layout);
            final CheckBox cb = (CheckBox) layout.findViewById(R.id.check);
            builder.setTitle(getApplicationInfo().loadLabel(getPackageManager()));
            builder.setIcon(getApplicationInfo().loadIcon(getPackageManager()));
            StringBuffer permissionNames = new StringBuffer();
            NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
            if (nfcManager != null) {
                NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
                if (nfcAdapter != null) {
                    permissionNames.append(getString(R.string.cta_declaration_permission_nfc)).append(", ");
                }
            }
            permissionNames.append(getString(R.string.cta_declaration_permission_read_storage)).append(", ").append(getString(R.string.cta_declaration_permission_write_storage));
            String sInfoFormat =getString(R.string.cta_declaration_msg);
            String appName = getString(R.string.app_name);
            // The format string takes the app name and then the joined permission names, for
            // example "NFC, read storage, write storage" on a device that has NFC.
            String msg = String.format(sInfoFormat, appName, permissionNames.toString());

            TextView tvMsg = (TextView) layout.findViewById(R.id.tv_cta_message);
            if (tvMsg != null) {
                tvMsg.setText(msg);
            }


            // Declining closes the activity. Because the dialog is not cancelable, one of the two
            // buttons must be used.
            builder.setNegativeButton(R.string.cta_declaration_btn_exit_app, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FileBrowserMain.this.finish();
                }
            });
            builder.setPositiveButton(R.string.cta_declaration_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //hide the dialog if user don't want to show again
                    setNeedShowCtaDialog(!cb.isChecked());
                    // A checked box stores false, so the dialog stays hidden on later launches.
                    dialog.dismiss();
                    try {
                        ContentValues mValues = new ContentValues();
                        mValues.put(PACKAGE_NAME, getPackageName());
                        mValues.put(PERMISSIONS,
                                "android.permission.NFC" + "," +
                                        "android.permission.READ_EXTERNAL_STORAGE" + "," +
                                        "android.permission.WRITE_EXTERNAL_STORAGE");
                        // Writes the accepted permission set through the provider. Any exception
                        // here falls back to the normal runtime request.
                        getContentResolver().update(CONTENT_URI, mValues, null, null);
                        if (mHandler != null) {
                            // The rebuild waits 1500 ms, giving the write time to take effect
                            // before the workers scan storage.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setAllCategoryDirty();
                                    updateAllCategory();
                                }
                            }, 1500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needPermission();
                    }

                }
            });
            builder.setCancelable(false);
            builder.show();
            needDecalaration = true;
        }
        return needDecalaration;
    }

    /**
     * On API 23 and above, requests only the storage permissions not yet held, under
     * REQUEST_CODE_PERMISSIONS. When both are granted, or below API 23, nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void needPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
            };

            List<String> mlist = new ArrayList<String>();
            // Reused on each pass, so it holds the result for the current permission, whichever
            // one that is.
            int hasWriteStoragePermission = PackageManager.PERMISSION_GRANTED;
            for (int i = 0; i < permissions.length; i++) {
                hasWriteStoragePermission = checkSelfPermission(permissions[i]);
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    mlist.add(permissions[i]);
                }
            }
            if (mlist.size() > 0) {
                requestPermissions(mlist.toArray(new String[mlist.size()]), REQUEST_CODE_PERMISSIONS);
            }
        }

    }

    /**
     * Hides the keyboard first, then handles the toolbar home button; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close the keyboard
        Util.hideInputKeyboard(this);
        switch (item.getItemId()) {

            case android.R.id.home: {
                int mCurrentItem = mViewPager.getCurrentItem();
                // The recent page always opens the drawer. The category and local pages open it
                // only at their root; otherwise the button goes up one level in the visible page.
                if (mCurrentItem == 1
                        || (mCurrentItem == 0 && mFileCategoryDetailFragment.isLocalRoot())
                        ||(mCurrentItem == 2 && mFileLocalDetailFragment.isLocalRoot())) {
                    mDrawerLayout.openDrawer(Gravity.START);
                } else {
                    if (mFileLocalDetailFragment != null && mViewPager.getCurrentItem() == 2) {
                        mFileLocalDetailFragment.upLevel();
                    }
                    if (mFileCategoryDetailFragment != null && mViewPager.getCurrentItem() ==0) {
                        mFileCategoryDetailFragment.upLevel();
                    }
                }
            }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    private TabLayout mTabLayout;
    private ViewPager mViewPager;



    private FragmentAdapter adapter;

    /**
     * Records when system dialogs close because Home was pressed by setting a global flag, which
     * onStart clears on return. The recent-apps reason is matched but does nothing.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    FileGlobal.isKeyHomeToDesk = true;
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Mount points are initialised before reInitMainView, which finishes the activity when
        // neither card path is found.
        Util.initMountPoint(this);
        mStorageManager = (StorageManager)getSystemService(Context.STORAGE_SERVICE);
        // Paired with unregisterListener in onDestroy; volume changes arrive at
        // onVolumeStateChangedInternal.
        mStorageManager.registerListener(mListener);
        reInitMainView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setActionBar(toolbar);
        }
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_main_drawer);
        // Closing the drawer may have changed the storage filters, so every category is marked
        // dirty and a debounced rebuild is queued.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0, 0) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                setAllCategoryDirty();
                prepareUpdateDb();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Syncs the toggle with the drawer's current open or closed state after the listener is
        // attached.
        mDrawerToggle.syncState();
        mNavigationView = (NavigationView) findViewById(R.id.nv_main_navigation);
        if (mNavigationView != null) {
            setupDrawerContent(mNavigationView);
        }
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside a category list below its root, the button opens that fragment's own
                // search. Elsewhere it starts global search under request code 10001, whose result
                // codes onActivityResult maps to local-page actions.
                if(isCategoryMode() && !isCategoryModeRoot()){
                    if(mFileCategoryDetailFragment != null) {
                        mFileCategoryDetailFragment.showMenuSearch();
                    }
                }else {
                    Intent i = new Intent(FileBrowserMain.this, FileGlobalSearchActivity.class);
                    i.putExtra("mode", FileGlobal.fTypeMode.FB_GLOBALSEARCH.ordinal());
                    startActivityForResult(i, 10001);
                }
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Intent extras are read before the fragments exist; they only set fields and flags that
        // onResume consumes later.
        processExtraData();
        if (getIntent().getAction() == Intent.ACTION_VIEW) {
            mBaseMimeType = getIntent().getType();
            bIsActionView = true;
            mBaseUri = getIntent().getData();
        }

        // Kept so that onConfigurationChanged can tell when the orientation has really changed.
        mOrientation = FileBrowserMain.this.getResources().getConfiguration().orientation;

        // Unregistered in onDestroy, so the Home flag is tracked for the whole activity lifetime.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Fragments must exist before setupViewPager hands them to the adapter. initCom must run
        // before any code that touches mHandler or mCategoryWorker.
        initFragment();
        setupViewPager();
        initCom();
        if (savedInstanceState != null) {
            bIsInMainView = savedInstanceState.getBoolean("bIsDirView");
            if(!bIsInMainView) {
                // The saved "mode" is an ordinal index into fTypeMode.values(); the state is read
                // only when the user was not on the main view.
                int m = savedInstanceState.getInt("mode");
                mModeRestore = FileGlobal.fTypeMode.values()[m];
                mRestorePath = savedInstanceState.getString("current_path");
                bIsRestoreState = true;
            }
        }
        // Show the CTA declaration first, otherwise ask for the storage permissions
        if(!ctaDeclaration()) {
            needPermission();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newcfg) {
        super.onConfigurationChanged(newcfg);
        Util.hideInputKeyboard(this);
        if (newcfg != null) {
            if ((mLocale != null && !newcfg.locale.getLanguage().equals(mLocale.getLanguage())) || mFontScale != newcfg.fontScale) {
            }
            if (mOrientation != newcfg.orientation) {
                mOrientation = newcfg.orientation;
                if (bIsInMainView) {
                    reInitMainView();
                }
            }
        }
    }

    /**
     * Asks the package manager about both storage permissions and returns false if either is
     * denied. onStart and case 3 of onActivityResult use it outside a request callback.
     */
    private boolean hasPermission() {
        boolean result= true;
        PackageManager pm = getPackageManager();
        String pkgName = getPackageName();
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        for (int i=0;i<permissions.length;i++){
            int permission = pm.checkPermission(permissions[i], pkgName);
            if(permission == PackageManager.PERMISSION_DENIED){
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isShowing means the app-details dialog was shown before the activity left the screen. If
        // permissions are still missing, the dialog is shown again; otherwise media loading starts
        // and the flag resets.
        if(!hasPermission() && isShowing){
            showAppInfoIntent();
        }
        else if(isShowing){
            prepareInitMedia();
            isShowing = false;
        }
        // Returning to the foreground clears the Home flag set by mHomeKeyEventReceiver.
        FileGlobal.isKeyHomeToDesk = false;
        // First start only. restoreLastPath posts navigation after 500 ms and the heavier resource
        // load runs after 1000 ms, so the path jump runs before initResRunnable.
        if (!bIsStarted) {
            String path = FileSharedPreference.getLastViewPath(this);
            if (TextUtils.isEmpty(path)) {
            }
            restoreLastPath();
            bIsStarted = true;
            mHandler.postDelayed(initResRunnable, 1000);
        }
    }

    /**
     * Turns the current intent into state. Pick actions set global FileGlobal flags and a title; a
     * validated download path, a select_path extra or an existing ENTER_SPECIFICPATH target sets
     * bIsStartDetailFile. onNewIntent also calls it, so the newest intent wins.
     */
    private void processExtraData() {
        if ("com.lenovo.filebrowser.ADD_FILE".equals(getIntent().getAction()) || Intent.ACTION_GET_CONTENT.equals(getIntent().getAction())) {
            FileGlobal.bISGETCONTENT = true;
            setTitle(R.string.File_SelectFile);
        }
        mSelFilePath = getIntent().getStringExtra("select_path");

        if ("com.lenovo.filebrowser.DOWNLOAD_LOCATION".equals(getIntent().getAction())) {
            FileGlobal.bISGETDOWNLOADPATH = true;
            mDownloadPath = getInitialDownloadPath();
            setTitle(R.string.File_SelectPath);
        }
        // For a download-path request the flag is set only when getInitialDownloadPath accepted
        // the extra; any non-null select_path sets it unconditionally.
        if ((FileGlobal.bISGETDOWNLOADPATH && mDownloadPath != null) || mSelFilePath != null) {
            bIsStartDetailFile = true;
        }
        if ("com.lenovo.filebrowser.ENTER_SPECIFICPATH".equals(getIntent().getAction())) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mEnterSpecFilePath = extras.getString("file_path");
            }
            // If "/sdcard/a.txt" exists as a file, the target becomes "/sdcard". A missing or
            // empty path only shows a toast and leaves the flag unchanged.
            if (!TextUtils.isEmpty(mEnterSpecFilePath) &&
                    FileOperation.isExists(mEnterSpecFilePath)) {
                if (FileOperation.isFile(mEnterSpecFilePath)) {
                    mEnterSpecFilePath = FileOperation.getParent(mEnterSpecFilePath);
                }
                bIsStartDetailFile = true;
            } else {
                Util.ToastFactory.getToast(FileBrowserMain.this, R.string.File_FileNoExist);
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because processExtraData reads getIntent().
        setIntent(intent);
        processExtraData();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Falls back to the native card. It builds a home item with the card's mount path when known,
     * switches to FB_CARD and lists it in the local page.
     */
    private void enterDefaultSdcard() {
        HomeListItem homeListItem = new HomeListItem(null, 0, 0);
        String nativePath = Util.getNativeSdCardPath(this);

        homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
        if (nativePath != null) {
            homeListItem.setMountPath(nativePath);
        }
        mMode = FileGlobal.fTypeMode.FB_CARD;
        showFragment();
        updataFileList(FileGlobal.fTypeMode.FB_CARD, homeListItem);
    }
    private void showFragment(){
        initFragment();
    }

    @Override
    public void onDestroy() {
        mStorageManager.unregisterListener(mListener);
        FileOperation.deleteFolder(FileGlobal.temporaryDirPath, this);
        unregisterReceiver(mHomeKeyEventReceiver);
        stopWatchingExternalStorage();
        CategoryWorkerFactory.freeCache();
        // Each pending runnable is removed so that none fires against a destroyed activity.
        mHandler.removeCallbacks(updateDbRunnable);
        mHandler.removeCallbacks(onRestoreHandle);
        mHandler.removeCallbacks(onStartToDetailFileHandle);
        mHandler.removeCallbacks(initResRunnable);
        bIsDestroyed = true;
        FileBrowserIcon.getInstance(this).clearCache();
        FileGlobal.FBInstallAppInfoFactory.freeCache();
        FileGlobal.QuickDirMapFactory.freeCache();
        FilePathManager.freeRes();
        BookMarkFactory.freeCache();
        HistoryFactory.freeCache();
        FileGlobal.SettingFactory.freeCache();

        LogUtils.d("FileBrowser", "FileBrowserActivity onDestroy:");

        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.d("FileBrowser", "FileBrowserActivity onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        LogUtils.d("FileBrowser", "FileBrowserActivity onRestoreInstanceState");
        super.onRestoreInstanceState(outState);
    }
    private boolean isSaveLastPath = false;
    /**
     * Stores the local page's current path, converted by Util.getCommonPath, as the last viewed
     * path. The flag then stops restoreLastPath from running.
     */
    private void saveLastPath() {
        FileSharedPreference.setLastViewPath(this, Util.getCommonPath(this, mFileLocalDetailFragment.getCurrentPath()));
        isSaveLastPath = true;
    }

    /**
     * Reads the saved path 500 ms later and navigates there through startFromPath after
     * Util.resetCommonPath converts it back. A null or empty value leaves the current page.
     */
    private void restoreLastPath() {
        if (!isSaveLastPath && mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String path = FileSharedPreference.getLastViewPath(FileBrowserMain.this);
                    if (path != null && !"".equals(path)) {
                        startFromPath(Util.resetCommonPath(FileBrowserMain.this,path));
                    }
                }
            }, 500);
        }
    }
    /**
     * Tells onResume that the activity has been paused at least once, so every later resume
     * rebuilds the categories.
     */
    private boolean bOnPaused = false;
    @Override
    public void onPause() {
        LogUtils.d("FileBrowser", "FileBrowserActivity onPause:");
        unRegisterSdPermissionCheck();
        unregisterMediaChange();
        Util.hideInputKeyboard(this);
        // In a pick mode the activity finishes on pause, and both global flags are cleared so the
        // next launch browses normally.
        if (FileGlobal.bISGETDOWNLOADPATH || FileGlobal.bISGETCONTENT) {
            finish();
            FileGlobal.bISGETDOWNLOADPATH = false;
            FileGlobal.bISGETCONTENT = false;
        }
        FileBrowserIcon.getInstance(this).fluchCache();
        // Runs on every pause, so the stored last path always follows the local page.
        saveLastPath();
        bOnPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("FileBrowser", "FileBrowserActivity onResume:");
        registerSdPermissionCheck();
        registerMediaChange();
        // The fragments may be missing here, so they are recreated if needed before the flags
        // below use them.
        initFragment();
        if (mOrientation != FileBrowserMain.this.getResources().getConfiguration().orientation) {
            mOrientation = FileBrowserMain.this.getResources().getConfiguration().orientation;
        }
        if (bIsRestoreState) {
            bIsRestoreState = false;
        }

        // To open a requested location, the pager switches to the local page and
        // onStartToDetailFileHandle runs 500 ms later. Both flags are one-shot.
        if (bIsStartDetailFile) {
            bIsStartDetailFile = false;
            if(mViewPager != null){
                mViewPager.setCurrentItem(2);
            }
            mHandler.postDelayed(onStartToDetailFileHandle, 500);
        }
        if (bIsActionView) {
            bIsActionView = false;
            mHandler.postDelayed(onStartToDetailFileHandle, 500);
        }
        // Any resume after a pause rebuilds all categories, picking up file changes made
        // elsewhere.
        if(bOnPaused){
            updateAllCategory();
        }
    }

    /**
     * Time of the last handled back press, used to drop a second press within 200 ms.
     */
    private long firstClick = 0;
    /**
     * Set in onKeyDown; onKeyUp handles a key only when its down event also reached this activity,
     * so a stray key-up from another window is ignored.
     */
    private boolean bKeyDown = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Remember the key down so that the matching key up event is handled in onKeyUp.
        bKeyDown = true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!bKeyDown) {
            return super.onKeyUp(keyCode, event);
        }
        // The fragments may be missing here, so they are recreated if needed before the page
        // checks below.
        initFragment();
        bKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // Key back
            LogUtils.d("FileBrowser", "onKeyUp enter");
            // Debounce: a second back press 150 ms after the first is swallowed and resets
            // firstClick, while one 250 ms later is handled normally.
            if (firstClick != 0 && (System.currentTimeMillis() - firstClick < 200)) {
                firstClick = 0;
                return true;
            }

            NavigationView navigationView = (NavigationView) findViewById(R.id.nv_main_navigation);
            // An open drawer takes the back press before any page does.
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(navigationView)) {
                mDrawerLayout.closeDrawer(navigationView);
                return true;
            } else {
                firstClick = System.currentTimeMillis();
                // Only the visible page is asked to go up a level. If it reports nothing to go
                // back to, the activity finishes.
                boolean detailResult = false;

                if (!detailResult && mFileLocalDetailFragment != null && mViewPager.getCurrentItem() == 2) {
                    detailResult = mFileLocalDetailFragment.upLevel();
                }
                if (!detailResult && mFileRecentListFragment != null && mViewPager.getCurrentItem() == 1) {
                    detailResult = mFileRecentListFragment.upLevel();
                }
                if (!detailResult && mFileCategoryDetailFragment != null && mViewPager.getCurrentItem() ==0) {
                    detailResult = mFileCategoryDetailFragment.upLevel();
                }
                LogUtils.d("FileBrowser", "onKeyUp enter detailResult = " + detailResult);
                if (!detailResult) {
                    finish();
                    return true;
                }
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            if (isCategoryMode()) {
                OnToggleMenu();
            }
            invalidateOptionsMenu();
        } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getRepeatCount() == 0) {

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reacts to media-store changes by marking every category dirty, queueing a debounced rebuild
     * and redrawing the drawer filters. Callbacks are delivered through mHandler.
     */
    class MediaContentObserver extends ContentObserver {
        public MediaContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.d("FileBrowser", "jdoe media onChange");
            super.onChange(selfChange);
            setAllCategoryDirty();
            prepareUpdateDb();
            refreshNavigation();
        }
    }

    /**
     * Registers one shared observer on the audio, video, image and MTP-object URIs, and only the
     * video URI also watches descendants. It runs on each resume and is paired with
     * unregisterMediaChange in onPause.
     */
    private void registerMediaChange() {
        if (mMediaContentObserver == null) {
            // The observer is created once and reused for every registration.
            mMediaContentObserver = new MediaContentObserver(mHandler);
        }
            getContentResolver()
                    .registerContentObserver(
                            android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            false, mMediaContentObserver);
            getContentResolver()
                    .registerContentObserver(
                            android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            true, mMediaContentObserver);
            getContentResolver()
                    .registerContentObserver(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            false, mMediaContentObserver);
            getContentResolver().registerContentObserver(
                    MediaStore.Files.getMtpObjectsUri("external"), false,
                    mMediaContentObserver);
    }

    private void unregisterMediaChange() {
        if (mMediaContentObserver != null) {
            // One unregister call removes the observer from all four URIs it was registered on.
            getContentResolver().unregisterContentObserver(
                    mMediaContentObserver);
        }

    }

    // broadcast asking for the SD-card root folder selection
    private static final String ACTION_FILE_SD_ROOT = "action_file_sd_root";
    /**
     * Tracks whether sdPermissionReceiver is registered, so repeated resumes and pauses register
     * or unregister it at most once.
     */
    private boolean mIsSdPermissionCheckOn = false;

    private void registerSdPermissionCheck() {
        if(!mIsSdPermissionCheckOn) {
            IntentFilter sdRoot = new IntentFilter();
            sdRoot.addAction(ACTION_FILE_SD_ROOT);
            registerReceiver(sdPermissionReceiver, sdRoot);
            mIsSdPermissionCheckOn = true;
        }
    }

    private void unRegisterSdPermissionCheck() {
        if(mIsSdPermissionCheckOn) {
            unregisterReceiver(sdPermissionReceiver);
            mIsSdPermissionCheckOn = false;
        }
    }
    private BroadcastReceiver sdPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            hintForSdRootSelect();
        }
    };
    /**
     * Shows the SD-root hint dialog. Its callback opens the system folder picker so the user can
     * grant access to the card root.
     */
    private void hintForSdRootSelect() {
        FileHintForSdRootSelect mFileHintForSdRootSelect = new FileHintForSdRootSelect(FileBrowserMain.this);
        mFileHintForSdRootSelect.setFileHintInterface(new FileHintForSdRootSelect.FileHintInterface() {
            @Override
            public void CallBackHint() {
                performDirectoryChoose();
            }
        });
        mFileHintForSdRootSelect.showDialogChoice(R.string.sd_root_permission_tip1);
    }

    /**
     * Starts the document-tree picker; the chosen tree returns to onActivityResult under
     * DIRECTORY_CHOOSE_REQ_CODE.
     */
    private void performDirectoryChoose() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent,DIRECTORY_CHOOSE_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 2 is the settings screen. On return the listing is reloaded for the current
            // mode: card modes only below their root, category modes whose ordinal lies from
            // FB_IMAGE to FB_DOC, or recent files.
            case 2: {

                if ((mMode == FileGlobal.fTypeMode.FB_CARD || mMode == FileGlobal.fTypeMode.FB_CARD2) && mFileLocalDetailFragment!=null
                        && !mFileLocalDetailFragment.isLocalRoot()) {

                    mFileLocalDetailFragment.updataFileList(mMode, mHomeListItem);
                }
                if (mMode.ordinal() >= FileGlobal.fTypeMode.FB_IMAGE.ordinal() && mMode.ordinal() <= FileGlobal.fTypeMode.FB_DOC.ordinal()) {

                    mFileCategoryDetailFragment.updataFileList(mMode);

                }
                if (mMode == FileGlobal.fTypeMode.FB_RECENTFILE) {

                        mFileRecentListFragment.updateFileList(mMode);

                }
            }

            break;
            // Request 3 is the revoke-permissions hint. RESULT_OK (-1) requests permissions again
            // if they are still missing, or loads media. RESULT_CANCELED (0) finishes when storage
            // was denied or internet was not.
            case 3:
            {
                 if (-1 == resultCode) {
                     if (!hasPermission()) {
                         needPermission();
                     }else{
                         prepareInitMedia();
                     }
                 } else if (resultCode == 0) {
                     if (mIsDenyStorageAccess || !mIsDenyInternetAccess) {
                         finish();
                     }
                 }
             }
             break;
            // The tree URI path is split at ':'. A non-primary root such as "/tree/1A2B-3C4D:"
            // gives one piece, because trailing empty pieces are dropped, and is accepted. A
            // subfolder such as "/tree/1A2B-3C4D:Music", or any path containing "primary", shows
            // the hint again.
            case DIRECTORY_CHOOSE_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    String path = treeUri.getPath();
                    if(!TextUtils.isEmpty(path)) {
                        String[] split = path.split(":");
                        if (!path.contains("primary") && (split == null || split.length <= 1)) {
                            Toast.makeText(this, R.string.sd_root_permission_tip3, Toast.LENGTH_LONG).show();
                            // Only the read and write grant bits present on the returned intent
                            // are persisted.
                            final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                        } else {
                            hintForSdRootSelect();
                        }
                    }
                }
                break;
            // Request 10001 is global search, and its result code picks a local-page action. 10002
            // browses to a path and 10003 opens a zip. 10006 opens the native card in
            // multi-select. 10004, 10005 and 10007 list the folder from their extra if it exists.
            case 10001:
                if (resultCode == 10002){

                    if (mFileLocalDetailFragment != null) {
                        String path = data.getStringExtra("browser_filepath");
                        mFileLocalDetailFragment.ShowLocalItemData(false);
                        mFileLocalDetailFragment.browseTo(path,0,false);
                    }
                }else if (resultCode == 10003){

                    if (mFileLocalDetailFragment != null) {
                        String path = data.getStringExtra("open_zip_filepath");
                        mFileLocalDetailFragment.ShowLocalItemData(false);
                        mFileLocalDetailFragment.openFileForZip(path);
                    }
                }else if (resultCode == 10006) {

                    if (mFileLocalDetailFragment != null) {
                        mFileLocalDetailFragment.ShowLocalItemData(false);
                        HomeListItem homeListItem = new HomeListItem(null, 0, 0);
                        String nativePath = Util.getNativeSdCardPath(this);
                        homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
                        if (nativePath != null) {
                            homeListItem.setMountPath(nativePath);
                        }
                        mFileLocalDetailFragment.updataFileList(FileGlobal.fTypeMode.FB_CARD, homeListItem);
                        mFileLocalDetailFragment.enterMutilOperationState(true);
                    }
                }else if(resultCode == 10004){

                    if (mFileLocalDetailFragment != null) {
                        mFileLocalDetailFragment.ShowLocalItemData(false);
                        HomeListItem homeListItem = new HomeListItem(null, 0, 0);
                        String nativePath = Util.getNativeSdCardPath(this);
                        homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
                        String path = data.getStringExtra("zip_filepath");
                        // A missing or deleted path falls back to the native card root.
                        if(path!=null && (new File(path)).exists())
                            homeListItem.setMountPath(path);
                        else
                            homeListItem.setMountPath(nativePath);
                        mFileLocalDetailFragment.updataFileList(FileGlobal.fTypeMode.FB_CARD, homeListItem);
                    }
                }else if(resultCode == 10005){

                    if (mFileLocalDetailFragment != null) {
                        mFileLocalDetailFragment.ShowLocalItemData(false);
                        HomeListItem homeListItem = new HomeListItem(null, 0, 0);
                        String nativePath = Util.getNativeSdCardPath(this);
                        homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
                        String path = data.getStringExtra("unzip_item");
                        if(path!=null && (new File(path)).exists())
                            homeListItem.setMountPath(path);
                        else
                            homeListItem.setMountPath(nativePath);
                        mFileLocalDetailFragment.updataFileList(FileGlobal.fTypeMode.FB_CARD, homeListItem);
                    }
                }else if (resultCode == 10007){

                    if (mFileLocalDetailFragment != null) {
                        mFileLocalDetailFragment.ShowLocalItemData(false);
                        HomeListItem homeListItem = new HomeListItem(null, 0, 0);
                        String nativePath = Util.getNativeSdCardPath(this);
                        homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
                        String path = data.getStringExtra("rename_filepath");
                        if(path!=null && (new File(path)).exists())
                            homeListItem.setMountPath(path);
                        else
                            homeListItem.setMountPath(nativePath);
                        mFileLocalDetailFragment.updataFileList(FileGlobal.fTypeMode.FB_CARD, homeListItem);
                    }
                }
                // Any non-zero result ends on the local page, where the listing above was
                // prepared.
                if (resultCode != 0) {

                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(2);
                    }
                }
                break;
            // For request 10008, RESULT_OK (-1) rebuilds all categories.
            case 10008:
                if (-1 == resultCode) {
                    updateAllCategory();
                }
                break;
            default:
                break;
        }
        // Runs after every request code, so category contents refresh whenever another activity
        // returns.
        if (mFileCategoryDetailFragment != null) {
            mFileCategoryDetailFragment.updateCategory();
        }
    }

    /**
     * Chooses a storage mode and home item for a path, then navigates with onHomeListSelected; a
     * null path does nothing. "/mnt/sdcard" prefixes are first rewritten to
     * FileGlobal.sROOTFOLDER, so "/mnt/sdcard/Download" becomes sROOTFOLDER + "/Download".
     */
    private void startFromPath(String path) {
        if (path != null) {
            if ((path + "/").startsWith("/mnt/sdcard/") || (path + "/").equals("/mnt/sdcard/")) {
                path = path.replace("/mnt/sdcard", FileGlobal.sROOTFOLDER);
            }
            String emmcPath, rootPath;
            FileGlobal.fTypeMode listMode = FileGlobal.fTypeMode.FB_CARD;
            HomeListItem homeListItem = new HomeListItem(null, 0, 0);
            rootPath = Util.getRootPath(this, path);
            emmcPath = Util.getEmmcPath();
            // With no known root, the native card label is used and the path itself is listed, or
            // sROOTFOLDER when the path is empty. A path under a known root that no longer exists
            // falls back to sROOTFOLDER.
            if (TextUtils.isEmpty(rootPath)) {
                listMode = FileGlobal.fTypeMode.FB_CARD;
                homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
                if (TextUtils.isEmpty(path)) {
                    homeListItem.setMountPath(FileGlobal.sROOTFOLDER);
                } else {
                    homeListItem.setMountPath(path);
                }
            } else if (!FileOperation.isExists(path)) {
                listMode = FileGlobal.fTypeMode.FB_CARD;
                homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
                homeListItem.setMountPath(FileGlobal.sROOTFOLDER);
            } else if (!TextUtils.isEmpty(FileGlobal.sROOTFOLDER) && rootPath.startsWith(FileGlobal.sROOTFOLDER)){
                if (emmcPath.equals("/mnt/sdcard")) {// to make sure it is native sdcard
                    listMode = FileGlobal.fTypeMode.FB_CARD;
                    homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
                } else {
                    listMode = FileGlobal.fTypeMode.FB_CARD2;
                    homeListItem.setText(getResources().getString(R.string.File_ExternelMMC));
                }
                homeListItem.setMountPath(path);
            } else if (!TextUtils.isEmpty(FileGlobal.sROOTFOLDER2) && rootPath.startsWith(FileGlobal.sROOTFOLDER2)){
                if (emmcPath.equals("/mnt/sdcard")) { // to make sure it is external sdcard
                    listMode = FileGlobal.fTypeMode.FB_CARD2;
                    homeListItem.setText(getResources().getString(R.string.File_ExternelMMC));
                } else {
                    listMode = FileGlobal.fTypeMode.FB_CARD;
                    homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
                }
                homeListItem.setMountPath(path);
            } else if (!TextUtils.isEmpty(FileGlobal.sROOTOTGPATH) && rootPath.startsWith(FileGlobal.sROOTOTGPATH)) {
                listMode = FileGlobal.fTypeMode.FB_OTG1;
                homeListItem.setText(getResources().getString(R.string.File_OtgMMC) + '1');
                homeListItem.setMountPath(path);
            } else if (!TextUtils.isEmpty(FileGlobal.sROOTOTGPATH2) && rootPath.startsWith(FileGlobal.sROOTOTGPATH2)){
                listMode = FileGlobal.fTypeMode.FB_OTG2;
                homeListItem.setText(getResources().getString(R.string.File_OtgMMC) + '2');
                homeListItem.setMountPath(path);
            } else {
                listMode = FileGlobal.fTypeMode.FB_CARD;
                homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
                homeListItem.setMountPath(FileGlobal.sROOTFOLDER);
            }
            onHomeListSelected(listMode, homeListItem);
        }
    }
    /**
     * Deferred one-time start work, posted 1 s after the first onStart. It loads the icon cache,
     * rebuilds categories, records locale and font scale, starts the storage receivers once and
     * builds static lookup tables.
     */
    Runnable initResRunnable = new Runnable()
    {
        public void run()
        {
            FileBrowserIcon.getInstance(FileBrowserMain.this);
            updateAllCategory();
            mLocale = FileBrowserMain.this.getResources().getConfiguration().locale;
            mFontScale = getResources().getConfiguration().fontScale;
            FileUtil.checkCategoryExistence(FileBrowserMain.this);
            if(mReceiver==null)
                startWatchingExternalStorage();
            initStaticField();

            FilePathManager.getPathListMap(FileBrowserMain.this);
        }
    };

    /**
     * Registers one receiver under several filters and a separate mount receiver through Util;
     * every delivery goes to onBroadcastReceive. stopWatchingExternalStorage undoes both.
     */
    private void startWatchingExternalStorage() {

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               onBroadcastReceive(intent);
            }
        };
        mMountReceiver = Util.registerSdcardStatusReceiver(this, this);
        IntentFilter scanner_filter = new IntentFilter();
        scanner_filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The media-scanner broadcast carries a file: URI, so this filter needs the data scheme to
        // match, and the same holds for "update_enter_path".
        scanner_filter.addDataScheme("file");
        registerReceiver(mReceiver,scanner_filter);

        IntentFilter theme_filter = new IntentFilter();
        theme_filter.addAction("android.intent.action.SKIN_CHANGE");
        registerReceiver(mReceiver, theme_filter);

        IntentFilter scanner_filter2 = new IntentFilter();
        scanner_filter2.addAction("FileBrowser_scanner_finished");
        registerReceiver(mReceiver,scanner_filter2);

        IntentFilter bookmark_update = new IntentFilter();
        bookmark_update.addAction("FileBrowser_update_bookmark");
        registerReceiver(mReceiver,bookmark_update);

        IntentFilter pic_update = new IntentFilter();
        pic_update.addAction("FileBrowser_update_pic");
        registerReceiver(mReceiver, pic_update);

        IntentFilter sdcard_update = new IntentFilter();
        sdcard_update.addAction("FileBrowser_update_sdcard");
        registerReceiver(mReceiver, sdcard_update);

        IntentFilter enterPath_update = new IntentFilter();
        enterPath_update.addAction("update_enter_path");
        enterPath_update.addDataScheme("file");
        registerReceiver(mReceiver, enterPath_update);

        IntentFilter fileClean = new IntentFilter();
        fileClean.addAction(FILE_CLEAN_ACTION);
        registerReceiver(mReceiver, fileClean);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("file.filter.refresh");
        registerReceiver(mReceiver, iFilter);

    }

    private void stopWatchingExternalStorage() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // The mount receiver is always passed to Util, even when startWatchingExternalStorage
        // never ran and it is still null.
        Util.unregisterSdcardStatusReceiver(this, mMountReceiver, this);
    }
    /**
     * Dispatches broadcasts. Mount changes fall back to the native card if the shown volume
     * vanished, scan-finished and cleaning-done queue a debounced rebuild, and bookmark updates
     * refresh categories. Picture updates force only the image slot, an enter-path intent
     * navigates to its URI, a skin change ends the process and a filter refresh rebuilds
     * everything.
     */
    protected void onBroadcastReceive(Intent intent) {
        String action = intent.getAction();
        LogUtils.d("FileBrowser","onBroadcastReceive action = " + action);
          if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
               || action.equals(Intent.ACTION_MEDIA_EJECT)
               || action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
               disposeMountState();

        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            prepareUpdateDb();
        } else if ((action.equals("FileBrowser_scanner_finished"))) {
            prepareUpdateDb();
        } else if (action.equals(FILE_CLEAN_ACTION)) {
            // Only the "clean_doned" value of the "state" extra triggers the rebuild.
            if ("clean_doned".equals(intent.getStringExtra(FILE_CLEAN_EXTRA))) {
                setAllCategoryDirty();
                prepareUpdateDb();
            }
        } else if (action.equals("FileBrowser_update_bookmark")) {
            if(mFileCategoryDetailFragment!=null) {
                mFileCategoryDetailFragment.updateCategory();
            }
        } else if (action.equals("FileBrowser_update_pic")) {
            // Image slot index; if FB_IMAGE were two ordinals after FB_RECENTFILE it would be slot
            // 2. The worker is marked dirty so that updateOneCategory replaces it instead of
            // reattaching.
            int m = FileGlobal.fTypeMode.FB_IMAGE.ordinal() - FileGlobal.fTypeMode.FB_RECENTFILE.ordinal();

                  synchronized (mCategoryWorker) {
                      InitCategoryWorker worker = mCategoryWorker[m];
                      if (worker != null) {
                            worker.setDirty(true);
                      }
                  }
                  // bEnforce makes the rebuild run even while the current mode is a category mode.
                  updateOneCategory(FileGlobal.fTypeMode.FB_IMAGE,true);

        }else if (action.equals("FileBrowser_update_sdcard")) {
            // nothing to do for sdcard updates
        } else if (action.equals("update_enter_path")) {
            Uri fileUri = intent.getData();
            if (fileUri != null) {
                mBaseUri = fileUri;
                // Posted instead of run directly, so the navigation happens after the broadcast
                // callback returns.
                mHandler.post(onStartToDetailFileHandle);
            }
        } else if (action.equals("android.intent.action.SKIN_CHANGE")) {
            // Terminates the whole process, so resources load afresh on the next start.
            System.exit(0);
        } else if (action.equals("file.filter.refresh")) {
             updateAllCategory();
        }
     }

    /**
     * Target of prepareUpdateDb's debounce; when it finally runs it rebuilds every category.
     */
    Runnable updateDbRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("FileBrowser", "updateDbRunnable");

            prepareInitMedia();

        }
    };
    /**
     * Restores a saved view. Card modes go through startFromPath with the saved path, and other
     * modes are reselected with no home item.
     */
    Runnable onRestoreHandle = new Runnable()
    {
        public void run()
        {
            if (mModeRestore == FileGlobal.fTypeMode.FB_CARD || mModeRestore == FileGlobal.fTypeMode.FB_CARD2) {
                startFromPath(mRestorePath);
            } else {
                onHomeListSelected(mModeRestore, null);
            }
        }
    };
    /**
     * Navigates to the location asked for by the launching intent or broadcast, either from
     * mBaseUri or, without one, from the download, select or enter-path fields.
     */
    Runnable onStartToDetailFileHandle = new Runnable()
    {
        public void run()
        {
            if (mBaseUri != null) {
                String filePath = null;
                if (mBaseUri.getScheme().equals("file")) {
                    filePath = Uri.decode(mBaseUri.toString())
                            .replace("file://", "");
                } else if (mBaseUri.getScheme().equals("content")) {
                    // A content URI is resolved through the DATA column of its first row. An
                    // unknown column or an empty cursor leaves the path null, and the cursor is
                    // always closed.
                    final String[] proj = {MediaStore.Audio.Media.DATA};
                    Cursor actualimagecursor = getContentResolver().query(
                            mBaseUri, proj, null, null, null);
                    filePath = null;
                    if (actualimagecursor != null) {
                        try {
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                            if (actualimagecursor.moveToFirst()) {
                                filePath = actualimagecursor
                                        .getString(actual_image_column_index);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } finally {
                            actualimagecursor.close();
                        }
                    }
                }
                // With no resolvable path nothing happens. A path that does not exist, or a zip
                // MIME type on a file FileStr does not see as a zip, shows a toast and finishes
                // the activity.
                if (!TextUtils.isEmpty(filePath)) {
                    if(!FileOperation.isExists(filePath)){
                        Util.ToastFactory.getToast(FileBrowserMain.this,R.string.File_FileNoExist);
                        FileBrowserMain.this.finish();
                    }else if(!TextUtils.isEmpty(mBaseMimeType)
                            && mBaseMimeType.equalsIgnoreCase("application/zip")
                            && !FileStr.isZipFile(filePath)){
                        Util.ToastFactory.getToast(FileBrowserMain.this,R.string.File_NoSuitableProgramToOpen);
                        FileBrowserMain.this.finish();
                    }else {
                        startFromPath(filePath);
                    }
                }
            } else {
                // Without a URI, targets are tried in a fixed priority: download location, then
                // select_path, then the ENTER_SPECIFICPATH directory.
                if (FileGlobal.bISGETDOWNLOADPATH && mDownloadPath != null) {
                    startFromPath(mDownloadPath);
                } else if (mSelFilePath != null) {
                    startFromPath(mSelFilePath);
                } else if (mEnterSpecFilePath != null) {
                    startFromPath(mEnterSpecFilePath);
                }
            }
        }
    };
    /**
     * Creates the worker array, the static settings and the Handler that receives worker results.
     * Message bundles carry "update_over", which is ignored, "update_category_media" with a mode
     * ordinal as a string, or "update_category_recent_media".
     */
    private void initCom() {
        mCategoryWorker = CategoryWorkerFactory.newInstance();
        initStaticCom(this);
        mHandler = new Handler() {
            public void handleMessage(Message paramMessage) {
                Bundle localBundle = paramMessage.getData();
                // After onDestroy every message is dropped, so no fragment is touched on a dead
                // activity.
                if (bIsDestroyed == false) {
                    String value = localBundle.getString("update_over");
                    if (value == null) {
                        value = localBundle.getString("update_category_media");
                        if (value != null) {
                            int modeOrdinal = Integer.valueOf(value);
                            LogUtils.d("FileBrowser","debug UPDATE_CATEGORY_MEIDA: mMode = "
                                    + mMode + " ordinal = " + modeOrdinal);
                            if (mMode != FileGlobal.fTypeMode.FB_CARD && mMode == FileGlobal.fTypeMode.FB_CARD2) {
                            }
                            if (mFileCategoryDetailFragment == null && adapter != null) {

                                mFileCategoryDetailFragment = (FileCategoryDetailFragment) adapter.getItem(1);

                            }
                            if(mFileCategoryDetailFragment != null) {
                                mFileCategoryDetailFragment.updateCategory();
                                // The category list reloads only when the finished worker's
                                // ordinal equals the current mode, while category contents refresh
                                // on every message.
                                if (mMode.ordinal() == modeOrdinal) {
                                    mFileCategoryDetailFragment.updataFileList(mMode);
                                }
                            }

                        } else if (localBundle.getString("update_category_recent_media") != null) {
                            if (mFileRecentListFragment != null) {
                                // A finished recent-files worker reloads the recent page listing.
                                mFileRecentListFragment.updateFileList(FileGlobal.fTypeMode.FB_RECENTFILE);

                            }
                        }
                    }

                }

            }
        };

    }

    /**
     * Static and synchronized on the class. It creates the shared settings instance and clears the
     * highlighted path.
     */
    public static synchronized void initStaticCom(Context context) {
        FileGlobal.SettingFactory.newInstance(context);
        FileGlobal.sFileHighLightPath = "";
    }

    public void setmMode(FileGlobal.fTypeMode mode) {
        mMode = mode;
    }

    /**
     * Records the mode and item, and puts the local fragment into action mode for a pending copy
     * or cut. In zip-list mode it shows the zip list path on the local page; otherwise the regular
     * detail update runs.
     */
    private void updataFileList(FileGlobal.fTypeMode mode, HomeListItem homeListItem) {
        mMode = mode;
        mHomeListItem = homeListItem;
        if (mFileLocalDetailFragment != null && (mOpe == FileGlobal.fbOpeMode.OPE_COPY || mOpe == FileGlobal.fbOpeMode.OPE_CUT)) {
            mFileLocalDetailFragment.setActionMode();
        }
        if (mFileLocalDetailFragment != null && mOpe == FileGlobal.fbOpeMode.OPE_ZIP) {
        }
        if (mFileLocalDetailFragment != null && mOpe == FileGlobal.fbOpeMode.OPE_ZIPLIST) {
            mFileLocalDetailFragment.setZipListPath();
            mViewPager.setCurrentItem(2);
        } else {
            updateDetailFragment();
        }
    }

    private void prepareInitMedia() {
        updateAllCategory();
    }

    /**
     * Returns the "download path" extra only when it is set, lies under a root known to
     * Util.getRootPath and exists on disk. Otherwise it returns null, which keeps
     * bIsStartDetailFile false for download requests.
     */
    private String getInitialDownloadPath() {
        String result = null;
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            LogUtils.d("FileBrowser", "Receive data from intent is null");
            return result;
        } else {
            String downloadPath = extras.getString("download path");
            LogUtils.d("FileBrowser", "Retrieve path from intent: " + downloadPath);
            if (downloadPath == null) {
                LogUtils.d("FileBrowser", "Path retrieved from intent is null");
                return result;
            } else {
                String selectedVolumeMountPoint = Util.getRootPath(this, downloadPath);
                if (selectedVolumeMountPoint == null) {
                    LogUtils.d("FileBrowser", "Receive Illegal Download Path");
                    return result;
                } else {
                    File f = new File(downloadPath);
                    if (!f.exists()) {
                        return result;
                    }
                    result = downloadPath;
                    return result;
                }
            }
        }
    }

    /**
     * Rebuilds one category when the target mode is a category mode and either bEnforce is set or
     * the current mode is not a category. A clean or running worker is reused by reattaching the
     * Handler. A dirty or missing one is cancelled and replaced, and the new worker runs on an
     * FBProgressDialog thread.
     */
    private void updateOneCategory(FileGlobal.fTypeMode mode, boolean bEnforce) {
        if (((bEnforce == true) || (Util.isCategoryMode(mMode) == false)) && (Util.isCategoryMode(mode) == true)) {
                int m = mode.ordinal() - FileGlobal.fTypeMode.FB_RECENTFILE.ordinal();
                synchronized (mCategoryWorker) {
                    InitCategoryWorker worker = mCategoryWorker[m];
                    if ((worker != null) && ((worker.getDirty() == false) || worker.getUpdating())) {
                        mCategoryWorker[m].attachHandler(mHandler);
                    } else {
                        if (worker != null) {
                            worker.onCancel();
                        }
                        // Slot 0 always gets the recent-files worker type; every other slot gets
                        // the plain category worker.
                        if (mode.ordinal() == FileGlobal.fTypeMode.FB_RECENTFILE.ordinal()) {
                            mCategoryWorker[m] = new InitCategoryRecentWorker(true, mode.ordinal());
                        } else {
                            mCategoryWorker[m] = new InitCategoryWorker(true, mode.ordinal());
                        }
                        mCategoryWorker[m].attachHandler(mHandler);
                        FBProgressDialog thread = new FBProgressDialog(this, mCategoryWorker[m]);
                        thread.start();
                    }
                }
           }
    }

    /**
     * Marks everything dirty first, so every idle worker is cancelled and replaced while running
     * workers are left alone. Seven slots are covered: slot 0 for recent files and slots 1 to 6
     * for the six modes following FB_RECENTFILE by ordinal.
     */
    private void updateAllCategory() {
        LogUtils.d("FileBrowser","updateAllCategory");

        setAllCategoryDirty();

        {
            synchronized (mCategoryWorker) {
                for (int i = 0; i < 7; i++) {
                    InitCategoryWorker worker = mCategoryWorker[i];
                    if (worker == null || (worker.getDirty() && !worker.getUpdating())) {
                        if (worker != null) {
                            worker.onCancel();
                        }
                        if (i == 0) {
                            mCategoryWorker[i] = new InitCategoryRecentWorker(true, FileGlobal.fTypeMode.FB_RECENTFILE.ordinal());
                        } else {
                            // Slot i is built for ordinal FB_RECENTFILE + i, the inverse of the
                            // slot formula in updateOneCategory.
                            mCategoryWorker[i] = new InitCategoryWorker(true, FileGlobal.fTypeMode.FB_RECENTFILE.ordinal() + i);

                        }

                        mCategoryWorker[i].attachHandler(mHandler);
                        FBProgressDialog thread = new FBProgressDialog(this, mCategoryWorker[i]);
                        // Priority 1 equals Thread.MIN_PRIORITY, which keeps the scans behind UI
                        // work.
                        thread.setPriority(1);
                        thread.start();
                    }

                }
            }
        }
    }

    /**
     * Flags idle workers only; a worker in the middle of an update keeps its state and is not
     * restarted.
     */
    private void setAllCategoryDirty() {
        {
            synchronized (mCategoryWorker) {
                for (int i = 0; i < 7; i++) {
                    InitCategoryWorker worker = mCategoryWorker[i];
                    if (worker != null && !worker.getUpdating()) {
                        worker.setDirty(true);
                    }
                }
            }
        }
    }
    /**
     * Debounces rebuilds by dropping any pending run and scheduling a new one 1 s later. Three
     * changes 300 ms apart therefore cause a single rebuild 1 s after the last.
     */
    private void prepareUpdateDb() {
        mHandler.removeCallbacks(updateDbRunnable);
        mHandler.postDelayed(updateDbRunnable, (1*1000));
    }

    /**
     * Synchronized on the activity; builds the app-info and quick-directory lookups from
     * initResRunnable.
     */
    private synchronized void initStaticField() {
        FileGlobal.FBInstallAppInfoFactory.newInstance(this);
        FileGlobal.QuickDirMapFactory.newInstance(this);
    }


    /**
     * Finishes with a toast when neither the native nor the external card path can be found.
     * onCreate calls it, and so does an orientation change while in the main view.
     */
    private void reInitMainView() {
        LogUtils.d("FileBrowser", "FileBrowserMain reInitMainView enter");

        String nativePath = Util.getNativeSdCardPath(this);
        String externelPath = Util.getExternelSdCardPath(this);
        if (nativePath == null && externelPath == null) {
            String noSdcard = FileBrowserMain.this.getString(R.string.File_NoSdcard);
            Util.ToastFactory.getToast(FileBrowserMain.this, noSdcard);
            finish();
        }
    }

    /**
     * If the shown item has a mount path that is no longer mounted, falls back to the native card.
     * Nothing happens before any item has been shown.
     */
    private void disposeMountState() {
        if (mHomeListItem == null) {
            return;
        }
        String mountPath = mHomeListItem.getMountPath();
        if (TextUtils.isEmpty(mountPath) == false && Util.checkExternelCardMount(this, mountPath) == false) {
            enterDefaultSdcard();
        }
    }

    /**
     * Settings open with request code 2, and key transfer opens only when storage allows it. Other
     * modes store the item and update the pages, with OTG modes listed as FB_CARD2.
     */
    @Override
    public void onHomeListSelected(FileGlobal.fTypeMode mode, HomeListItem homeListItem) {
        LogUtils.d("FileBrowser", "FileBrowserMain onHomeListSelected enter");
        bIsAskQuit = false;
        bIsInMainView = false;
        mMode = mode;
        if(mode == FileGlobal.fTypeMode.FB_SETTING){
            Intent intent=new Intent(this,FileSettingActivity.class);
            intent.putExtra("from", true);
            startActivityForResult(intent, 2);
        }
        else if(mode == FileGlobal.fTypeMode.FB_KEYTRANSFER){
            String nativelPath = Util.getNativeSdCardPath(this);
            String externelPath = Util.getExternelSdCardPath(this);
            List<String> otgPaths = Util.getOtgMountPath(this);
            // && binds tighter than ||, so a native card plus an external card or OTG drive is
            // needed, or bTest alone.
            if ( !TextUtils.isEmpty(nativelPath)&&(!TextUtils.isEmpty(externelPath)||otgPaths.size() != 0)
                    ||FileGlobal.bTest){
                Class<?> className;
                className = FilekeytransferMainActivity.class;
                Intent intent=new Intent(this,className);
                startActivity(intent);
            }else{
                Util.ToastFactory.getToast(this,R.string.File_NoExternalStorage);
            }
        }
        else {
            if (mode == FileGlobal.fTypeMode.FB_OTG1 || mode == FileGlobal.fTypeMode.FB_OTG2) {
                mMode = FileGlobal.fTypeMode.FB_CARD2;
            }
            mHomeListItem = homeListItem;
            updateDetailFragment();
        }
    }
    /**
     * Page 0 is the category page and page 2 the local page; both checks return false before the
     * pager exists.
     */
    public boolean isCategoryMode(){
        return mViewPager!=null?mViewPager.getCurrentItem()==0:false;
    }
    public boolean isLocalMode() {
        return mViewPager!=null&&mViewPager.getCurrentItem()==2;
    }
    public boolean isNetWorkMode() {
        return mMode == FileGlobal.fTypeMode.FB_NET;
    }
    private boolean isCategoryModeRoot(){
        return mFileCategoryDetailFragment!=null?mFileCategoryDetailFragment.isLocalRoot():false;
    }
    /**
     * Card modes switch to the local page and list the stored home item; category contents then
     * refresh in every mode.
     */
    private void updateDetailFragment() {
        showFragment();
        if (mMode == FileGlobal.fTypeMode.FB_CARD || mMode == FileGlobal.fTypeMode.FB_CARD2) {

            mViewPager.setCurrentItem(2);
            mFileLocalDetailFragment.updataFileList(mMode,mHomeListItem);
        }
        if(mFileCategoryDetailFragment==null&&adapter!=null){

            mFileCategoryDetailFragment = (FileCategoryDetailFragment)adapter.getItem(1);
        }
        if(mFileCategoryDetailFragment!=null){
            mFileCategoryDetailFragment.updateCategory();
        }
    }

    @Override
    public void OnBackToHomeList(FileGlobal.fTypeMode mode, boolean bupdate) {

        LogUtils.d("FileBrowser", "FileBrowserMain OnBackToHomeList enter");
        if(mode.ordinal() >= FileGlobal.fTypeMode.FB_RECENTFILE.ordinal()
            && mode.ordinal() <= FileGlobal.fTypeMode.FB_HISTORY.ordinal()){
            mMode = FileGlobal.fTypeMode.FB_CATEGORY;
            onHomeListSelected(mMode, null);
        }
        else if(mMode == FileGlobal.fTypeMode.FB_GLOBALSEARCH){
        	mMode = FileGlobal.fTypeMode.FB_NULL;
            onHomeListSelected(mMode, null);
        }else if(mode.ordinal() >= FileGlobal.fTypeMode.FB_GLOBALSEARCH.ordinal()){
            finish();
        }
    }


    @Override
    public void OnBackToHomeSelDirMode(boolean b, boolean bMultiSel, boolean bIsInCardMode, FileGlobal.fbOpeMode ope) {
        LogUtils.d("FileBrowser", "FileBrowserMain OnBackToHomeSelDirMode enter");
        mOpe = ope;
        if(b && !bIsInCardMode)
        {
            enterDefaultSdcard();
        }

        if(mFileLocalDetailFragment!=null){
            mFileLocalDetailFragment.enterSelDirMode(bMultiSel, ope);
        }
            bIsSelDirMode = b;
    }

    @Override
    public void OnEnterMultiMode(boolean b) {
    }

    @Override
    public void OnEnterFileDir(String filePath) {
        mFilePath = filePath;
        startFromPath(mFilePath);
    }

    @Override
    public void OnUpdateMultiSelPara(int selNum) {
    }

    @Override
    public void OnToggleMenu() {
    }
    /**
     * Only public volumes are handled; every other volume type is ignored.
     */
    private void onVolumeStateChangedInternal(VolumeInfo vol) {
        switch (vol.getType()) {
            // Public volume

            case VolumeInfo.TYPE_PUBLIC:
                onPublicVolumeStateChangedInternal(vol);
                break;
            default:
                break;
        }
    }
    /**
     * Unmounted, mounted and read-only states refresh the local list, check whether the shown
     * volume is gone and redraw the drawer. If the field is empty, the local fragment is taken
     * from adapter position 2.
     */
    private void onPublicVolumeStateChangedInternal(VolumeInfo vol) {
        switch (vol.getState()) {
            case VolumeInfo.STATE_UNMOUNTED:
            case VolumeInfo.STATE_MOUNTED:
            case VolumeInfo.STATE_MOUNTED_READ_ONLY:
                if (adapter != null) {
                    if (mFileLocalDetailFragment == null && adapter.getCount() >= 3) {
                        mFileLocalDetailFragment = (FileLocalDetailFragment) adapter.getItem(2);
                    }
                    if (mFileLocalDetailFragment != null) {
                        mFileLocalDetailFragment.refreshListData();
                    }
                }
                disposeMountState();
                refreshNavigation();
                break;
            default:
                break;
        }
    }
    @Override
    public void onMountStateChangeReceiver(String nativePath, String externelPath, Intent intent) {

        if(Build.VERSION.SDK_INT < 23){
            if (adapter != null) {
                if (mFileLocalDetailFragment == null && adapter.getCount() >= 3) {
                    mFileLocalDetailFragment = (FileLocalDetailFragment) adapter.getItem(2);
                }
                if (mFileLocalDetailFragment != null) {
                    mFileLocalDetailFragment.refreshListData();
                }
            }
            disposeMountState();
            refreshNavigation();
        }
    }

    /**
     * Receives volume changes from StorageManager; registered in onCreate and removed in
     * onDestroy.
     */
    private final StorageEventListener mListener = new StorageEventListener() {

        @Override
        public void onVolumeStateChanged(VolumeInfo vol, int oldState, int newState) {
            onVolumeStateChangedInternal(vol);
        }
    };

    /**
     * Redraws the three storage filter rows from FileFilterUtil data, and returns early until
     * setSideMenuListener has found the views. An available row has black text, or the highlight
     * colour and select tint when chosen. A missing one is drawn in translucent black with the
     * disabled tint and its box unchecked.
     */
    private void refreshNavigation(){

        if(nativeTv == null||nativeCb == null||extendTv == null||extendCb == null
                ||otgTv == null||otgCb == null){
            return;
        }
        mData = FileFilterUtil.getFilterData(this);

        if(mData != null){

            // Indices 0, 1 and 2 are read without a size check, so the filter data must hold three
            // rows here.
            HomeListItem item = mData.get(0);
            if(item.isExist())
            {
                nativeTv.setTextColor(Color.BLACK);
                if(item.isSeleted()){
                    nativeTv.setTextColor(ContextCompat.getColor(this,R.color.dir_button_text_current));
                    nativeIm.setImageTintList(ContextCompat.getColorStateList(this,R.drawable.sidebar_storage_image_select));
                }
                nativeCb.setEnabled(true);
            }else{
                nativeTv.setTextColor(Color.parseColor("#4B000000"));
                nativeIm.setImageTintList(ContextCompat.getColorStateList(this,R.drawable.sidebar_storage_image_disable));
                nativeCb.setEnabled(false);
            }
            // A box is checked only when its storage exists and is selected.
            nativeCb.setChecked(item.isExist()?item.isSeleted():false);

            HomeListItem item1 = mData.get(1);
            if(item1.isExist())
            {
                extendTv.setTextColor(Color.BLACK);
                extendRl.setEnabled(true);
                if(item1.isSeleted())
                {
                    extendTv.setTextColor(ContextCompat.getColor(this,R.color.dir_button_text_current));
                    extendIm.setImageTintList(ContextCompat.getColorStateList(this,R.drawable.sidebar_storage_image_select));
                }
                extendCb.setEnabled(true);
            }else{
                extendTv.setTextColor(Color.parseColor("#4B000000"));
                extendIm.setImageTintList(ContextCompat.getColorStateList(this,R.drawable.sidebar_storage_image_disable));
                extendCb.setEnabled(false);
            }
            extendCb.setChecked(item1.isExist()?item1.isSeleted():false);

            HomeListItem item2 = mData.get(2);
            if(item2.isExist())
            {
                otgTv.setTextColor(Color.BLACK);
                otgRl.setEnabled(true);
                if(item2.isSeleted())
                {
                    otgTv.setTextColor(ContextCompat.getColor(this,R.color.dir_button_text_current));
                    otgIm.setImageTintList(ContextCompat.getColorStateList(this,R.drawable.sidebar_storage_image_select));
                }
            }else {
                otgTv.setTextColor(Color.parseColor("#4B000000"));
                otgIm.setImageTintList(ContextCompat.getColorStateList(this,R.drawable.sidebar_storage_image_disable));
            }
            otgCb.setChecked(item2.isExist()?item2.isSeleted():false);
        }
    }
    /**
     * Inflates the drawer header and sizes a spacer to the system status bar height. It then finds
     * the filter rows and shortcuts, attaches the shared click listener and draws the initial
     * filter state.
     */
    private void setSideMenuListener(NavigationView navigationView){
        View headerView = navigationView.inflateHeaderView(R.layout.navigation_header);
        TextView tv = (TextView)headerView.findViewById(R.id.navigation_header_status_bar);
        // Looks up the platform "status_bar_height" dimension by name.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = getResources().getDimensionPixelOffset(id);
        if(tv!=null){
            tv.setHeight(height);
        }

        nativeRl = (RelativeLayout) headerView.findViewById(R.id.native_rl);
        nativeRl.setOnClickListener(mSlideMenuListner);
        nativeTv = (TextView) headerView.findViewById(R.id.native_tv);
        nativeCb = (CheckBox) headerView.findViewById(R.id.native_cb);
        nativeIm = (ImageView) headerView.findViewById(R.id.native_im);

        extendRl = (RelativeLayout) headerView.findViewById(R.id.extend_rl);
        extendRl.setOnClickListener(mSlideMenuListner);
        extendCb = (CheckBox) headerView.findViewById(R.id.extend_cb);
        extendTv = (TextView) headerView.findViewById(R.id.extend_tv);
        otgRl = (RelativeLayout) headerView.findViewById(R.id.otg_rl);
        extendIm = (ImageView) headerView.findViewById(R.id.extend_im);
        otgRl.setOnClickListener(mSlideMenuListner);
        otgCb = (CheckBox) headerView.findViewById(R.id.otg_cb);
        otgTv = (TextView) headerView.findViewById(R.id.otg_tv);
        otgIm = (ImageView) headerView.findViewById(R.id.otg_im);

        storageInfoLl = (RelativeLayout) headerView.findViewById(R.id.storageinfo_ll);
        storageInfoLl.setOnClickListener(mSlideMenuListner);
        keyTransferLl = (RelativeLayout) headerView.findViewById(R.id.keytransfer_ll);
        keyTransferLl.setOnClickListener(mSlideMenuListner);
        ftpLl = (RelativeLayout) headerView.findViewById(R.id.ftp_ll);
        ftpLl.setOnClickListener(mSlideMenuListner);

        settingLl = (RelativeLayout) headerView.findViewById(R.id.setting_ll);
        settingLl.setOnClickListener(mSlideMenuListner);
        refreshNavigation();
    }
    /**
     * Filter rows toggle their item's selection and checkbox together and persist it under
     * "file_filter_key" followed by the item's getMode() value. Shortcuts open storage info, key
     * transfer, FTP or settings and then close the drawer.
     */
    private View.OnClickListener mSlideMenuListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
               case R.id.native_rl: {

                // The size guards let the handler run with short data: row 0 needs one entry, row
                // 1 two, row 2 three.
                if(mData == null || mData.size() <=0)
                    break;
                HomeListItem item = mData.get(0);
                if(item.isExist()) {
                    nativeRl.setEnabled(true);
                    item.setSeleted(!item.isSeleted());
                    nativeCb.setChecked(!nativeCb.isChecked());
                    String key="file_filter_key"+item.getMode();
                    updatePrefenceData(key,item.isSeleted());
                    nativeTv.setTextColor(Color.BLACK);
                    // The unselected tint is applied first, then replaced by the selected tint
                    // when the new state is selected.
                    nativeIm.setImageTintList(ContextCompat.getColorStateList(FileBrowserMain.this,R.drawable.sidebar_storage_image_unselect));
                    if (item.isSeleted()) {
                        nativeTv.setTextColor(ContextCompat.getColor(FileBrowserMain.this,R.color.dir_button_text_current));
                        nativeIm.setImageTintList(ContextCompat.getColorStateList(FileBrowserMain.this,R.drawable.sidebar_storage_image_select));

                    }

                }else{
                    nativeRl.setEnabled(false);
                    nativeTv.setTextColor(Color.parseColor("#4B000000"));
                        }
                }
                break;
                case R.id.extend_rl: {

                if(mData == null || mData.size() <=1)
                    break;
                HomeListItem item = mData.get(1);
                if(item.isExist()) {
                    extendRl.setEnabled(true);
                    item.setSeleted(!item.isSeleted());
                    extendCb.setChecked(!extendCb.isChecked());
                    String key="file_filter_key"+item.getMode();
                    updatePrefenceData(key,item.isSeleted());
                    extendTv.setTextColor(Color.BLACK);
                    extendIm.setImageTintList(ContextCompat.getColorStateList(FileBrowserMain.this,R.drawable.sidebar_storage_image_unselect));
                    if (item.isSeleted()) {
                        extendTv.setTextColor(ContextCompat.getColor(FileBrowserMain.this,R.color.dir_button_text_current));
                        extendIm.setImageTintList(ContextCompat.getColorStateList(FileBrowserMain.this,R.drawable.sidebar_storage_image_select));
                    }
                }else{

                    extendRl.setEnabled(false);
                    extendTv.setTextColor(Color.parseColor("#4B000000"));
                    }
                }
                break;
                case R.id.otg_rl: {

                if(mData == null || mData.size() <=2)
                    break;
                HomeListItem item = mData.get(2);
                if(item.isExist()) {
                    otgRl.setEnabled(true);
                    item.setSeleted(!item.isSeleted());
                    otgCb.setChecked(!otgCb.isChecked());
                    String key="file_filter_key"+item.getMode();
                    updatePrefenceData(key,item.isSeleted());
                    otgTv.setTextColor(Color.BLACK);
                    otgIm.setImageTintList(ContextCompat.getColorStateList(FileBrowserMain.this,R.drawable.sidebar_storage_image_unselect));
                    if (item.isSeleted()) {
                        otgTv.setTextColor(ContextCompat.getColor(FileBrowserMain.this,R.color.dir_button_text_current));
                        otgIm.setImageTintList(ContextCompat.getColorStateList(FileBrowserMain.this,R.drawable.sidebar_storage_image_select));
                    }
                }else{
                    otgRl.setEnabled(false);
                    otgTv.setTextColor(Color.parseColor("#4B000000"));
                    }
                }
                    break;
                case R.id.storageinfo_ll:
                    Intent intent=new Intent(FileBrowserMain.this,FileBrowserStorageInfoActivity.class);
                    startActivity(intent);
                    mDrawerLayout.closeDrawer(mNavigationView);
                    break;
                case R.id.keytransfer_ll:
                    String nativelPath = Util.getNativeSdCardPath(FileBrowserMain.this);
                    String externelPath = Util.getExternelSdCardPath(FileBrowserMain.this);
                    List<String> otgPaths = Util.getOtgMountPath(FileBrowserMain.this);
                    // The availability rule from onHomeListSelected in negated form: a native card
                    // plus an external card or OTG drive, unless bTest is set.
                    if ( (TextUtils.isEmpty(nativelPath)||(TextUtils.isEmpty(externelPath)&&otgPaths.size() == 0))
                            &&!FileGlobal.bTest){

                        Util.ToastFactory.getToast(FileBrowserMain.this,R.string.File_NoExternalStorage);
                    }else {
                        Class<?> className = FilekeytransferMainActivity.class;
                        Intent intent1 = new Intent(FileBrowserMain.this, className);
                        startActivity(intent1);
                        mDrawerLayout.closeDrawer(mNavigationView);
                    }
                    break;
                case R.id.ftp_ll:
                    Intent intent2=new Intent(FileBrowserMain.this,FTPActivity.class);
                    startActivity(intent2);
                    mDrawerLayout.closeDrawer(mNavigationView);
                    break;
                case R.id.setting_ll:
                    Intent intent3=new Intent(FileBrowserMain.this,FileSettingActivity.class);
                    intent3.putExtra("from", true);
                    // Request code 2 makes onActivityResult reload the current listing on return.
                    startActivityForResult(intent3, 2);
                    mDrawerLayout.closeDrawer(mNavigationView);
                    break;
            }
        }
    };
    /**
     * Writes one boolean synchronously with commit, so the filter choice is on disk before the
     * click handler returns.
     */
    private void updatePrefenceData(String key,boolean value){
        if(sp == null){
            sp = FileBrowserMain.this.getSharedPreferences("file_filter_pre",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor sharedata = sp.edit();
        sharedata.putBoolean(key,value);
        sharedata.commit();
    }
    private void setupDrawerContent(NavigationView navigationView) {
        setSideMenuListener(navigationView);

    }

    /**
     * Creates each of the three fragments only when its field is null, so the repeated calls from
     * lifecycle and key handling reuse the same instances.
     */
    private void initFragment(){
        if(mFileRecentListFragment==null){
            mFileRecentListFragment = new FileRecentListFragment();
        }
        if(mFileCategoryDetailFragment==null) {
            mFileCategoryDetailFragment = new FileCategoryDetailFragment();
        }
        if(mFileLocalDetailFragment ==null){
            mFileLocalDetailFragment = new FileLocalDetailFragment();
        }
    }
    /**
     * Page order is category, recent, local, matching the indices 0, 1 and 2 used across the
     * class. The pager starts on the category page.
     */
    private void setupViewPager() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        Resources res = getResources();
        titles.add(res.getString(R.string.File_MultiFileTab));
        titles.add(res.getString(R.string.File_RecentFile));
        titles.add(res.getString(R.string.File_Local_Card));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(2)));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mFileCategoryDetailFragment);
        fragments.add(mFileRecentListFragment);
        fragments.add(mFileLocalDetailFragment);
        adapter = new FragmentAdapter(getFragmentManager(),fragments,titles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        // A limit of 3 keeps all three pages alive, so fragment state survives switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(OnPageChangeListener);
    }
    private ViewPager.OnPageChangeListener OnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mFileCategoryDetailFragment != null){
                mFileCategoryDetailFragment.outSelMode();
                mFileCategoryDetailFragment.hideMenuSearch();
            }
            if (mFileRecentListFragment != null){
                mFileRecentListFragment.outSelMode();
            }
            if (mFileLocalDetailFragment != null){
                mFileLocalDetailFragment.outSelMode();
            }
            if(position != 2) {
                FileGlobal.sFileHighLightPath = "";
            }
            switch(position) {
                case 0:
                    mFileCategoryDetailFragment.updateActionBarTitle();
                     // Below the category root, the chosen category list reloads for its type.
                     if(!mFileCategoryDetailFragment.isLocalRoot()) {
                         mFileCategoryDetailFragment.updataFileList(mFileCategoryDetailFragment.getTypeMode());
                     }

                    fab.transitionShow(R.drawable.ic_search_white_24dp);
                    break;
                case 1:
                    mFileRecentListFragment.updateActionBarTitle();

                    fab.transitionShow(R.drawable.ic_search_white_24dp);

                    break;

                case 2:
                    mFileLocalDetailFragment.updateActionBarTitle();

                    fab.transitionShow(R.drawable.ic_search_white_24dp);
                    // On the local page the highlighted path, if any, is shown again.
                    mFileLocalDetailFragment.refreshHighLightItem();
                    break;

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}

/*
 * Shows an about screen: it sets the about layout, looks up its views in initCom and routes their
 * clicks through one shared listener. The back image closes the screen, the update button starts a
 * version update unless one is already running, and two text entries start call or view intents.
 * The about text is built from two string resources placed around the installed package's version
 * name, which getAppVersionName reads from the package manager.
 */
package com.lenovo.FileBrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lps.sus.SUS;

public class FileAboutActivity extends Activity {
	private ImageView mActionBack;
	private Button mUpddateButton;
	private TextView mCustomerServiceTV;
	private TextView mCompanyNetTV;
	private TextView mSinaWeiboTV;
	private TextView mQQTV;
	private TextView mAboutInfo;
	/**
	 * One listener serves every clickable view and tells them apart by comparing against the
	 * stored fields, each checked for null first because findViewById returns null when the layout
	 * has no such view.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mActionBack != null && v.equals(mActionBack)) {
				finish();
			}else if (mUpddateButton != null && v.equals(mUpddateButton)) {
				// Prevents starting a second update while one is already in progress.
				if (!SUS.isVersionUpdateStarted()) {
					SUS.AsyncStartVersionUpdate_IgnoreUserSettings(FileAboutActivity.this);
				}
			}else if (mCustomerServiceTV != null && v.equals(mCustomerServiceTV)) {
				// ACTION_CALL places the call directly instead of only opening the dialer, which
				// requires the call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100200"));
				startActivity(intent);
			}else if (mCompanyNetTV != null && v.equals(mCompanyNetTV)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
				startActivity(intent);
			}else if(mSinaWeiboTV != null && v.equals(mSinaWeiboTV)){
			}else if (mQQTV != null && v.equals(mQQTV)) {
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initCom, because findViewById searches the current content
		// view.
		setContentView(R.layout.aboutview);
		initCom();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	Log.v("FileBrowser", "onConfigurationChanged:");
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initCom(){
		mActionBack = (ImageView)findViewById(R.id.action_back);
		if (mActionBack != null) {
			mActionBack.setOnClickListener(mClickListener);
		}
		mUpddateButton = (Button)findViewById(R.id.checkUpdate);
		if (mUpddateButton != null) {
			mUpddateButton.setOnClickListener(mClickListener);
		}
		mCustomerServiceTV = (TextView)findViewById(R.id.customerService);
		if (mCustomerServiceTV != null) {
			// LinkMovementMethod makes links inside the text respond to taps, so this view needs
			// no click listener.
			mCustomerServiceTV.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// When the operator system property equals "OP02", the customer service text is replaced
		// with an alternate string.
		String operatorName = SystemProperties.get("ro.operator.optr");
		if (operatorName != null && operatorName.equals("OP02")) {
			mCustomerServiceTV.setText(R.string.File_CustomerService_CU);
		}
		mCompanyNetTV = (TextView)findViewById(R.id.CompanyNet);
		if (mCompanyNetTV != null) {
			mCompanyNetTV.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (mSinaWeiboTV != null) {
			mSinaWeiboTV.setOnClickListener(mClickListener);
		}
		if (mQQTV != null) {
			mQQTV.setOnClickListener(mClickListener);
		}
		mAboutInfo = (TextView)findViewById(R.id.AboutInfo);
		if (mAboutInfo != null){
			// For example, with a version name of "1.0", the text reads prefix, then "1.0", then
			// suffix.
			String appVersion = getResources().getString(R.string.File_AboutInfoPre) + getAppVersionName(this) + 
					getResources().getString(R.string.File_AboutInfoSuffix);
			mAboutInfo.setText(appVersion);
		}
	}
	/**
	 * Returns the version name of this app's own package. It returns an empty string when the name
	 * is null or empty, or when the lookup throws, and it logs the exception in that case.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
}

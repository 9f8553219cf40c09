package com.lenovo.ftp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.FileBrowser.FileHintForSdRootSelect;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.Util;
import com.lenovo.compression.FilePathChoiceHolder;
import com.lenovo.track.TrackManager;

import java.net.InetAddress;

public class FTPFragment extends Fragment {
    /**
     * Preference key whose missing value counts as true; it is set to false on the first
     * start-button click, so the credentials dialog is forced before the service starts only once.
     */
    private static final String FIRST_TIME_START_FTP = "first_time_start_ftp";
    /**
     * Request code that ties the document-tree picker launched in performDirectoryChoose to its
     * branch in onActivityResult.
     */
    private static final int DIRECTORY_CHOOSE_REQ_CODE = 88;

    /**
     * Messages with what 0 redraw the screen. removeMessages drops copies still queued, so a burst
     * of update requests collapses into one updateUi call. Messages with what 1 are only drained.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    removeMessages(0);
                    updateUi();
                    break;
                case 1:
                    removeMessages(1);
                    break;
            }
        }
    };

    private TextView mWifiSetting;
    private TextView startStopButton;
    private BroadcastReceiver storageReceiver = null;
    private View mRootView;

    /**
     * Receives the directory picked in the dialog opened by setHomeDirectory and stores it under
     * "directory", where setHomeDirectory reads it as the next starting folder.
     */
    private FilePathChoiceHolder.FilePathInterface filePathInterface = new FilePathChoiceHolder.FilePathInterface() {

        @Override
        public void CallBackPath(String path) {
            // getSharedPreferences dereferences getActivity(), so the write is skipped when the
            // fragment is detached.
            if (getActivity() != null) {
                SharedPreferences settings = getSharedPreferences();

                settings.edit().putString("directory", path).apply();
            }
        }

        @Override
        public void refreshFiles() {
        }

    };
    /**
     * Keeps sdPermissionReceiver from being registered twice, and keeps it from being unregistered
     * when it was never registered, which Android rejects with an exception.
     */
    private boolean mIsSdPermissionCheckOn = false;
    private Activity mActivity;

    /**
     * Handles the "action_file_sd_root" broadcast by showing the dialog that asks the user to pick
     * the SD card root.
     */
    private BroadcastReceiver sdPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            hintForSdRootSelect();
        }

    };
    /**
     * True when a non-empty username is stored; onPrepareOptionsMenu uses it to show or hide the
     * disable-password item.
     */
    private boolean mHasPassword;
    private AlertDialog mSetPasswordDialog;
    private EditText mETUsername;
    private EditText mETPassword;
    private CheckBox mCBShowPassword;
    private TextView mTVErrorUsername;
    private TextView mTVErrorPassword;
    private ColorStateList mDefaultColorStateList;
    private Button mSaveButton;
    private TextView ipText, instructionText1;
    private LinearLayout mIpLayout, mInstructionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        mActivity = getActivity();
        mRootView = inflater.inflate(R.layout.ftp_fragment, container, false);
     //get Application context for preference
    Context myContext = FtpSettings.getContext(); 
    // FtpSettings needs a context before preferences are read below, so the application context is
    // stored once, which does not hold on to this activity.
    if (myContext == null) {
      FtpSettings.setContext(mActivity.getApplicationContext());
    }
        // Only the username decides whether credentials exist; a stored password with an empty
        // username counts as no password.
        mHasPassword = !TextUtils.isEmpty(getSharedPreferences().getString("username", null));
        ipText = (TextView) mRootView.findViewById(R.id.ip_address);
        mIpLayout = (LinearLayout) mRootView.findViewById(R.id.ip_layout);
        mInstructionLayout = (LinearLayout) mRootView.findViewById(R.id.instruction_info_layout);

        instructionText1 = (TextView) mRootView.findViewById(R.id.instruction1);

        TextView wifiState = (TextView) mRootView.findViewById(R.id.wifi_state);
        // Shows "Wi-Fi" in place of "WLAN" when Util.isWifiCertPass() is true and the locale
        // country is not CN. The same rule is repeated for every Wi-Fi string on this screen.
        wifiState.setText(
                Util.isWifiCertPass() && !getResources().getConfiguration().locale.getCountry().equals("CN") ? getString(R.string.wifi_state).replace("WLAN", "Wi-Fi") : getString(R.string.wifi_state));

        // Limit line counts on short screens
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Example: a height of 800 px gets 3 instruction lines and 2 Wi-Fi lines, 854 px gets 4
        // instruction lines only, and 1280 px keeps the layout defaults.
        if (metric.heightPixels <= 800) {
            instructionText1.setMaxLines(3);
            wifiState.setMaxLines(2);
        } else if (metric.heightPixels <= 860) {
            instructionText1.setMaxLines(4);
        }
        // When the lower-cased device model contains "a588", the bottom margins of the image block
        // and the Wi-Fi info block are both set to 10.
        if (android.os.Build.MODEL.toLowerCase().contains("a588")) {
            LinearLayout imgLinearLayout = (LinearLayout) (LinearLayout) mRootView.findViewById(R.id.img_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgLinearLayout.getLayoutParams();
            params.bottomMargin = 10;
            imgLinearLayout.setLayoutParams(params);
            imgLinearLayout = (LinearLayout) mRootView.findViewById(R.id.wifi_info_layout);
            imgLinearLayout = (LinearLayout) imgLinearLayout;
            params = (LinearLayout.LayoutParams) imgLinearLayout.getLayoutParams();
            params.bottomMargin = 10;
            imgLinearLayout.setLayoutParams(params);
        }


        mWifiSetting = (TextView) mRootView.findViewById(R.id.ftp_wifi_setting);
        mWifiSetting.setText(
                Util.isWifiCertPass() && !getResources().getConfiguration().locale.getCountry().equals("CN") ? getString(R.string.wifi_set).replace("WLAN", "Wi-Fi") : getString(R.string.wifi_set));
        mWifiSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any failure to open the system Wi-Fi settings screen, such as no activity
                // handling the action, is ignored, so the tap does nothing.
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                }

            }
        });

        startStopButton = (TextView) mRootView.findViewById(R.id.bottom_bar_btn);
        startStopButton.setOnClickListener(startStopListener);

        // The null check makes the storage receiver register once per fragment instance; onDestroy
        // unregisters it.
        if (storageReceiver == null) {
            storageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // On an unmount the activity is finished only if neither the internal nor the
                    // external SD path is left.
                    if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                        String nativePath = Util.getNativeSdCardPath(context);
                        String externelPath = Util.getExternelSdCardPath(context);
                        if (nativePath == null && externelPath == null) mActivity.finish();
                    }
                }
            };

            IntentFilter storageFilter = new IntentFilter();

            storageFilter.addAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED);
            // Media broadcasts carry a file: data URI, and an IntentFilter with no data scheme
            // does not match intents that carry data, so without this scheme the receiver would
            // never fire.
            storageFilter.addDataScheme("file");
            mActivity.registerReceiver(storageReceiver, storageFilter);
            // Checked once at creation; this may finish the activity right away when no storage
            // path exists.
            warnIfNoExternalStorage();
        }

        UiUpdater.registerClient(handler);
        return mRootView;
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        UiUpdater.registerClient(handler);
        // The screen is redrawn at once, before the Wi-Fi receiver is registered, so it is current
        // even if no broadcast arrives.
        updateUi();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause so the pair stays balanced; a second
        // unregister would throw.
        mActivity.registerReceiver(wifiReceiver, filter);
        registerSdPermissionCheck();
    }
    @Override
    public void onPause() {
        // The handler is unregistered in onPause, onStop and onDestroy, so it gets no updates
        // while the fragment is not resumed.
        UiUpdater.unregisterClient(handler);
        mActivity.unregisterReceiver(wifiReceiver);
        unRegisterSdPermissionCheck();
        super.onPause();
    }
    @Override
    public void onStop() {
        UiUpdater.unregisterClient(handler);
        super.onStop();
    }
    @Override
    public void onDestroy() {
        UiUpdater.unregisterClient(handler);
        // Pairs with the one-time registration in onCreateView.
        mActivity.unregisterReceiver(storageReceiver);
        super.onDestroy();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ftp_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem mi = menu.findItem(R.id.ftp_disable_password);
        mi.setVisible(mHasPassword);
        // The home-directory item is hidden on every menu pass, whatever the menu resource
        // declares.
        MenuItem item = menu.findItem(R.id.ftp_set_home_directory);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ftp_set_password:
                //弹出对话框
                showSetPasswordDialog(null);
                TrackManager.track(mActivity, "FtpManager", "setFtpPassword", 1);
                break;
            case R.id.ftp_disable_password:
                clearFtpPassword();
                TrackManager.track(mActivity, "FtpManager", "clearFtpLoginPassword", 1);
                // Returns true right away, so the superclass never sees this item; the other items
                // fall through to super.
                return true;
            case R.id.ftp_set_home_directory:
                setHomeDirectory();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerSdPermissionCheck() {
        if (!mIsSdPermissionCheckOn) {
            IntentFilter sdRoot = new IntentFilter();
            sdRoot.addAction("action_file_sd_root");
            if (mActivity != null) {
                mActivity.registerReceiver(sdPermissionReceiver, sdRoot);
                mIsSdPermissionCheckOn = true;
            }
        }
    }

    private void unRegisterSdPermissionCheck() {
        if (mIsSdPermissionCheckOn && mActivity != null) {
            mActivity.unregisterReceiver(sdPermissionReceiver);
            mIsSdPermissionCheckOn = false;
        }
    }

    private FileHintForSdRootSelect mFileHintForSdRootSelect;
    /**
     * The hint dialog is built on first use and then reused; confirming it opens the system folder
     * picker through performDirectoryChoose.
     */
    private void hintForSdRootSelect() {
        if (mFileHintForSdRootSelect == null) {
            mFileHintForSdRootSelect = new FileHintForSdRootSelect(
                    mActivity);
            mFileHintForSdRootSelect
                    .setFileHintInterface(new FileHintForSdRootSelect.FileHintInterface() {

                        @Override
                        public void CallBackHint() {
                            performDirectoryChoose();
                        }
                    });
        }
        mFileHintForSdRootSelect.showDialogChoice(R.string.sd_root_permission_tip1);
    }

    private void performDirectoryChoose() {
        // Opens the system document-tree picker; the chosen tree URI comes back in
        // onActivityResult under DIRECTORY_CHOOSE_REQ_CODE.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, DIRECTORY_CHOOSE_REQ_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DIRECTORY_CHOOSE_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    // Tree URI paths have the form "/tree/<volume>:<sub-path>", and the checks
                    // below use that form to decide whether a volume root was picked.
                    String path = treeUri.getPath();
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    String[] split = path.split(":");
                    // Example: "/tree/1A2B-3C4D:" splits on ":" into one part, because
                    // String.split drops trailing empty strings, and has no "primary", so it is
                    // accepted. "/tree/primary:" or "/tree/1A2B-3C4D:Music" fall through and show
                    // the hint again.
                    if (!path.contains("primary")&& (split == null || split.length <= 1)) {
                        Toast.makeText(mActivity, R.string.sd_root_permission_tip3, Toast.LENGTH_LONG)
                                .show();
                        // Only the read and write grant bits the picker returned are kept, because
                        // takePersistableUriPermission takes just those flags; the grant then
                        // persists across restarts.
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        mActivity.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                        return;
                    }
                    // A primary-storage or subfolder pick is not accepted, so the user is asked
                    // again to select the SD root.
                    hintForSdRootSelect();
                }
                break;
        }	
    }
	  /*设置能共享的根目录*/
    private void setHomeDirectory() {


        if (getActivity() != null) {
            String directory = getSharedPreferences().getString("directory", null);
            String currentDir = FileGlobal.sROOTFOLDER;
            // The saved directory is used only when it is non-empty and still exists; otherwise
            // the picker starts at FileGlobal.sROOTFOLDER.
            if (!TextUtils.isEmpty(directory) && FileOperation.isExists(directory)) {
                currentDir = directory;
            }
            // The handler is passed to the path chooser; the chosen path returns through
            // filePathInterface.
            FilePathChoiceHolder mFilePathChoiceHolder = new FilePathChoiceHolder(mActivity, handler);
            mFilePathChoiceHolder.setFilePathInterface(filePathInterface);
            mFilePathChoiceHolder.showDialogChoice(currentDir, R.string.ftp_menu_set_home_directory);
        }
    }

    /**
     * Last Wi-Fi state from FTPServerService.isWifiEnabled(); it drives the visibility of the
     * Wi-Fi link, the start/stop button and the instruction layout.
     */
    private boolean isWifiReady = false;
    public void updateUi() {

        WifiManager wifiMgr = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        // The SSID is read even when Wi-Fi is off; it is shown only when isWifiReady is true and
        // it fills the running instruction text.
        String wifiId = info != null ? info.getSSID() : null;

        // Update WiFi & IP address
        isWifiReady = FTPServerService.isWifiEnabled();
        setText(R.id.wifi_state, isWifiReady ? wifiId : (Util.isWifiCertPass() && !getResources().getConfiguration().locale.getCountry().equals("CN") ? getString(R.string.no_wifi_connect).replace("WLAN", "Wi-Fi") : getString(R.string.no_wifi_connect)));
        setTextColor2(R.id.wifi_state, isWifiReady ? R.color.tools_fragment_bg : R.color.ftp_wifistate_no_color);

        ImageView wifiImg = (ImageView) mRootView.findViewById(R.id.wifi_state_image);
        wifiImg.setImageResource(isWifiReady ? R.drawable.ic_file_wifi_on_150dp : R.drawable.ic_file_wifi_off_150dp);

        // Update the start/stop button
        running = FTPServerService.isRunning();

        if (running) {
            InetAddress address = FTPServerService.getWifiIp();
            if (address != null) {
                String s = ":" + FTPServerService.getPort();
                ipText.setText("ftp://" + address.getHostAddress() + (FTPServerService.getPort() == 21 ? "" : s));
            } else {
                // Service running without a Wi-Fi address: stop the service
                Context context = mActivity.getApplicationContext();
                final Intent intent = new Intent(context, FTPServerService.class);
                context.stopService(intent);
                ipText.setText("");
            }
        }
        mWifiSetting.setVisibility(isWifiReady ? View.GONE : View.VISIBLE);
        startStopButton.setVisibility(isWifiReady ? View.VISIBLE : View.GONE);

        startStopButton.setEnabled(isWifiReady);

        // This looks up the same view as startStopButton, since both use R.id.bottom_bar_btn.
        TextView startStopButtonText = (TextView) mRootView.findViewById(R.id.bottom_bar_btn);
        if (isWifiReady) {
            startStopButtonText.setText(running ? R.string.stop_server : R.string.start_server);
        } else {
            // Service running without Wi-Fi: stop the service
            if (FTPServerService.isRunning()) {
                Context context = mActivity.getApplicationContext();
                final Intent intent = new Intent(context, FTPServerService.class);
                context.stopService(intent);
            }
            startStopButtonText.setText(Util.isWifiCertPass() && !getResources().getConfiguration().locale.getCountry().equals("CN") ? getString(R.string.no_wifi).replace("WLAN", "Wi-Fi") : getString(R.string.no_wifi));
        }

        ipText.setVisibility(running ? View.VISIBLE : View.GONE);
        mIpLayout.setVisibility(running ? View.VISIBLE : View.GONE);


        if (running) {
            // The running tip is built by formatting R.string.instruction_open with the SSID, then
            // the WLAN/Wi-Fi rule is applied.
            String runningTip = String.format(getString(R.string.instruction_open), wifiId);
            instructionText1.setText(Util.isWifiCertPass() && !getResources().getConfiguration().locale.getCountry().equals("CN") ? runningTip.replace("WLAN", "Wi-Fi") : runningTip);
        } else {

            instructionText1.setText(R.string.instruction_close);
            // On tablets the pad-specific closed text replaces the generic one set just above.
            if (Util.isPad()) {
                instructionText1.setText(R.string.instruction_pad_close);
            }
            // While stopped, the instruction layout shows only when Wi-Fi is ready; while running
            // its visibility is left unchanged.
            if (isWifiReady) {
                if (mInstructionLayout != null) {
                    mInstructionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (mInstructionLayout != null) {
                    mInstructionLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setText(int id, String text) {
    	// Each call looks the view up again in mRootView, so it only works after onCreateView has
    	// inflated the layout.
    	TextView tv = (TextView) mRootView.findViewById(id);
    	tv.setText(text);
    }

    private void setTextColor2(int id, int color) {
    	TextView tv = (TextView) mRootView.findViewById(id);
    	// color is a resource id, resolved here into a color value.
    	tv.setTextColor(getResources().getColor(color));
    }
    /**
     * Cached copy of FTPServerService.isRunning() from the last updateUi call; it decides whether
     * the address views and running instructions are shown.
     */
    private boolean running = false;

    /**
     * Toggles the service: a running server is stopped; a stopped one is started only when primary
     * external storage is mounted.
     */
    private void ftp() {
        Context context = mActivity.getApplicationContext();
        final Intent intent = new Intent(context, FTPServerService.class);
        if (!FTPServerService.isRunning()) {
            // This may toast and finish the activity when no SD path exists; the mounted check
            // below still decides whether to start.
            warnIfNoExternalStorage();
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                context.startService(intent);
                TrackManager.track(mActivity, "FtpManager", "startFtpService", 1);
            }
        } else {
            context.stopService(intent);
        }
    }
    private View.OnClickListener startStopListener = new View.OnClickListener() {
        public void onClick(View v) {
            // On the first click the credentials dialog opens and ftp() runs when the dialog is
            // dismissed, whether saved or cancelled. The flag is cleared at once, so later clicks
            // toggle the server directly.
            if (getSharedPreferences().getBoolean(FIRST_TIME_START_FTP, true)) {
                //弹出对话框
                showSetPasswordDialog(new Runnable() {

                    @Override
                    public void run() {
                        ftp();
                    }
                });
                getSharedPreferences().edit()
	                .putBoolean(FIRST_TIME_START_FTP, false)
	                .apply();
            } else {
                ftp();
            }
        }
    };

	/**
	 * Wi-Fi state and connectivity broadcasts both trigger a full redraw, so the address and
	 * button follow network changes while the screen is resumed.
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			updateUi();
		}
		
	};
	
    private void warnIfNoExternalStorage() {
        String nativePath = Util.getNativeSdCardPath(mActivity);
        String externelPath = Util.getExternelSdCardPath(mActivity);
        String noSdcard = getString(R.string.File_NoSdcard);
        // Missing storage means both the internal and the external SD paths are null; the screen
        // is then closed after the toast.
        if (nativePath == null && externelPath == null) {
            Util.ToastFactory.getToast(mActivity, noSdcard);
            mActivity.finish();
        }
    }

    /**
     * Returns the service's preferences when it provides them; otherwise it falls back to this
     * activity's private preferences, which are a separate store from the FtpSettings one used
     * elsewhere.
     */
    SharedPreferences getSettings() {
        SharedPreferences settings = FTPServerService.getSettings();
        if (settings == null) {
            /* We don't have a context yet; fall back to the activity's preferences. */
            settings = mActivity.getPreferences(Context.MODE_PRIVATE);
        }
        return settings;
    }
    
    private void showSetPasswordDialog(final Runnable dissmissCallbck) {
        Context context = getActivity();
        if (context != null) {
            // The dialog and its views are built once and cached in fields; later calls only
            // reload values and show it again.
            if (mSetPasswordDialog == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.ftp_password_dialog_view, null);
                mETUsername = (EditText) dialogView.findViewById(R.id.ftp_password_dialog_username);
                mETPassword = (EditText) dialogView.findViewById(R.id.ftp_password_dialog_password);
                mTVErrorUsername = (TextView) dialogView.findViewById(R.id.ftp_password_error_username);
                mTVErrorPassword = (TextView) dialogView.findViewById(R.id.ftp_password_error_password);
                // The username field's default background tint is stored in
                // mDefaultColorStateList.
                mDefaultColorStateList = mETUsername.getBackgroundTintList();
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                        // Every edit to either field re-checks both fields and updates the error
                        // texts and the save button.
                        updateInputTips();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                mETUsername.addTextChangedListener(watcher);
                mETPassword.addTextChangedListener(watcher);

                //show password
                mCBShowPassword = (CheckBox) dialogView.findViewById(R.id.ftp_password_dialog_show_password);
                mCBShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Toggles between plain and masked password display without changing the
                        // text.
                        mETPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                    }
                });
                mSetPasswordDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.password_dialog_title)
                .setPositiveButton(R.string.password_dialog_save, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are trimmed before saving, so a password of only spaces is stored
                        // as an empty string.
                        String username = mETUsername.getText().toString().trim();
                        String password = mETPassword.getText().toString().trim();
                        saveUsernameAndPassword(username, password);
                    }
                }).setView(dialogView)
                .setNegativeButton(R.string.password_dialog_no, null)

                .create();
            }
            mSetPasswordDialog.show();
            // The positive button is fetched after show(), because an AlertDialog's buttons exist
            // only once it has been shown.
            mSaveButton = mSetPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (dissmissCallbck != null) {
                // A one-shot dismiss listener: it runs the callback, then removes itself so later
                // dismissals of the cached dialog do not run it again.
                mSetPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dissmissCallbck.run();
                        mSetPasswordDialog.setOnDismissListener(null);
                    }

                });
            }
            // The stored values are loaded on every show, so edits that were cancelled are
            // discarded. setText fires the watcher, which is why mSaveButton is assigned first.
            SharedPreferences settings = context.getSharedPreferences(FtpSettings.getSettingsName(), FtpSettings.getSettingsMode());
            String user = settings.getString("username", null);
            String pwd = settings.getString("password", null);
            mETUsername.setText(user);
            mETPassword.setText(pwd);

            // Puts the cursor at the end of the loaded text; a null value gives position 0 in the
            // empty field.
            mETUsername.setSelection(user != null ? user.length() : 0);
            mETPassword.setSelection(pwd != null ? pwd.length() : 0);
            // Resets display to masked each time the dialog opens.
            mCBShowPassword.setChecked(false);
        }
    }

    private void updateInputTips() {
        Log.d("ftpdev3", "updateInputTips, user=" + mETUsername.length() + ", pwd=" + mETPassword.getTextSize());
        // Saving is allowed when both fields are empty, which clears the credentials, or when both
        // are filled. Example: username "ann" with an empty password disables save and marks the
        // password field.
        if ((mETUsername.length() == 0 && mETPassword.length() == 0)
        || ((mETUsername.length() > 0 && mETPassword.length() > 0))) {
            if (mSaveButton != null) {
                mSaveButton.setEnabled(true);
            }
            setEditTextError(mETPassword, mTVErrorPassword, null);
            setEditTextError(mETUsername, mTVErrorUsername, null);
        } else {
            if (mSaveButton != null) {
                mSaveButton.setEnabled(false);
            }
            if (mETUsername.length() == 0) {
                setEditTextError(mETUsername, mTVErrorUsername, getResources().getString(R.string.password_dialog_error_username));
                setEditTextError(mETPassword, mTVErrorPassword, null);
            } else {
                setEditTextError(mETUsername, mTVErrorUsername, null);
                setEditTextError(mETPassword, mTVErrorPassword, getResources().getString(R.string.password_dialog_error_password));
            }
        }

    }

    private void setEditTextError(EditText et, TextView errorTextView, String error) {
        errorTextView.setText(error);
        // mutate() gives this field its own drawable state, so the red filter does not tint other
        // views that share the background.
        final Drawable background = et.getBackground().mutate();
        if (error != null) {
            background.setColorFilter(getResources().getColor(android.R.color.holo_red_light), PorterDuff.Mode.SRC_ATOP);
        } else {
            background.setColorFilter(null);
        }
    }
    private void saveUsernameAndPassword(String username, String password) {
        if (getActivity() != null) {
            SharedPreferences settings = getSharedPreferences();
            String savedUsername = settings.getString("username", null);
            String savedPassword = settings.getString("password", null);
            // Preferences are written only when the pair differs from what is stored, and
            // mHasPassword is refreshed only in that case.
            if (!(username.equals(savedUsername) && password.equals(savedPassword))) {
	            settings.edit()
		            .putString("username", username)
		            .putString("password", password)
		            .apply();
                // An empty username, as set by clearFtpPassword, makes this false and hides the
                // disable-password menu item on the next menu pass.
                mHasPassword = !TextUtils.isEmpty(username);
            }
        }
    }

    private SharedPreferences getSharedPreferences() {
        // Requires an attached activity; getActivity() returning null would throw here, which is
        // why most callers check it first.
        return getActivity().getSharedPreferences(FtpSettings.getSettingsName(), FtpSettings.getSettingsMode());
    }
    
    private void clearFtpPassword() {
        // Clearing stores empty strings rather than removing the keys; the empty username then
        // counts as having no password.
        saveUsernameAndPassword("", "");
    }
}

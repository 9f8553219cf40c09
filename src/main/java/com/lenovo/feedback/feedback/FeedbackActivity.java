/*
 * Screen that collects a feedback text, up to five screenshots, an optional captured log and one
 * picked file, shows the running upload size, and sends them as a FeedbackPacket through
 * FeedbackManager. onCreate reads intent extras, fills missing app details from the package
 * manager and wires the views, then seeds the photo grid and starts log capture. Submitting runs
 * onSubmit, submitPacket, checkUserInfo and fillPacket in turn, and any dialog along the way can
 * pause the chain; packetCallback handles the reply. The photos list, the log and attachment paths
 * and the check box state are shared by the size counter, the submit path and the media and log
 * callbacks.
 */
package com.lenovo.feedback.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.FileBrowser.R;
import com.lenovo.feedback.BaseActivity;
import com.lenovo.feedback.ThemeConfig;
import com.lenovo.feedback.dialog.DialogHelper;
import com.lenovo.feedback.editimage.ImageEditActivity;
import com.lenovo.feedback.feedback.query.FeedbackQuery;
import com.lenovo.feedback.init.ActivityInitializer;
import com.lenovo.feedback.log.LogSettings;
import com.lenovo.feedback.model.FeedbackItem;
import com.lenovo.feedback.net.packet.CommitResult;
import com.lenovo.feedback.net.packet.commit.FeedbackPacket;
import com.lenovo.feedback.net.packet.commit.PacketCallback;
import com.lenovo.feedback.setting.SettingsActivity;
import com.lenovo.feedback.setting.UserSettings;
import com.lenovo.feedback.state.AppState;
import com.lenovo.feedback.util.BitmapUtil;
import com.lenovo.feedback.util.DeviceUtil;
import com.lenovo.feedback.util.IntentPathUtil;
import com.lenovo.feedback.util.LogCollector;
import com.lenovo.feedback.util.Logger;
import com.lenovo.feedback.util.NetworkChecker;
import com.lenovo.feedback.util.PathUtils;
import com.lenovo.feedback.util.ToastUtil;
import com.lenovo.feedback.util.ViewClickHelper;
import com.lenovo.feedback.widget.ImageDialog;
import com.lenovo.feedback.widget.ListenMenuEditText;
import com.lenovo.feedback.widget.UnscrollGridView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

	private final String tag = FeedbackActivity.class.getSimpleName();
	private final int maxPhotos = 10;

	private MediaReceiver mediaReceiver;
	private Bitmap addIcon;
	private Bitmap deleteIcon;
	private Bitmap cachedBitmap;
	private int addIconWidth;
	private int addIconHeight;
	private int deleteIconWidth;
	private int deleteIconHeight;

	/**
	 * Upper bound on entries in photos, counting the add tile; addPhotoAt trims the list back to
	 * this size, so five images leave no add tile.
	 */
	private final int photoLimit = 5;

	/**
	 * Character limit used by the remaining-count label and the too-long toasts; the counter
	 * clamps at zero, e.g. 150 characters show 0.
	 */
	private final int maxTextLength = 140;

	private BugType bugType;
	private String entry;
	private String pkgName;
	private String appName;
	private int versionCode;
	private String versionName;
	private String updateTime;
	private String versionType;
	private String bugModuleType;
	/**
	 * Copied from LogSettings in initLog. True means a log path was already provided there; such a
	 * log still counts without mounted storage, and the unmount receiver does not uncheck it.
	 */
	private boolean logEnabled;

	private ListenMenuEditText contentEdit;
	private TextView textCountView;
	private TextView dataUsageView;
	private UnscrollGridView photoGrid;
	private ProgressBar progressBar;
	private Button suggestButton;
	private Button submitButton;
	private CheckBox logCheckBox;

	private MessageHandler handler;
	/**
	 * Set once a log path is known, either from LogSettings or from MessageHandler after
	 * collection ends.
	 */
	private boolean logReady = false;
	/**
	 * logPath is the captured log file; bigLogPath is the file picked in the file browser, which
	 * is sent as the packet attachment.
	 */
	private String logPath;
	private String bigLogPath;

	private ProgressDialog progressDialog;
	/**
	 * Set by packetCallback when it closes the progress dialog and reported back through
	 * isCommitted; fillPacket clears it before each commit.
	 */
	private boolean committed;

	private long dataSize = 0;
	/**
	 * Grid model: image items in insertion order, normally followed by one TYPE_ADD tile at the
	 * end; the adapter reads this list directly.
	 */
	private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();

	private final int defaultPhotoCount = 10;
	public boolean aboutMode = false;

	/**
	 * Reused across submissions: onSubmit writes the file paths, fillPacket writes the other
	 * fields, and the success path reads it back for the result bundle.
	 */
	private FeedbackPacket packet = new FeedbackPacket();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Order matters here. initExtras fills entry and pkgName, which prepareData reads.
		// findViews must come before setListeners and setViews. The theme extra is stored before
		// configTheme applies it.
		super.onCreate(savedInstanceState);
		ActivityInitializer.init(this);
		ThemeConfig.theme = getIntent().getStringExtra("theme");
		super.configTheme();
		setContentView(R.layout.fb_activity_feedback);
		super.configActionBar();

		Logger.debug(getClass(), "进入意见反馈界面FeedbackActivity");
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		committed = false;

		feedbackManager = FeedbackManager.getInstance(this);

		initExtras();
		prepareData();
		findViews();
		setListeners();
		setViews();

		// open the settings page once when entered from "up"
		if ("up".equals(entry) && !feedbackManager.isSettingsShown()) {
			feedbackManager.setSettingsShown(true);
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		}
		// Runs last because addPhoto in initPhotoIcons needs the add icon size and the adapter
		// created in setListeners, and createLogPath in initLog may uncheck logCheckBox.
		initPhotoIcons();
		initLog();
	}

	@Override
	protected void prepareData() {
		super.prepareData();

		// The notification-center entry sets global AppState flags that setViews and
		// onCreateOptionsMenu read; the about entry only sets aboutMode for this screen.
		if ("notificationcenter".equals(entry)) {
			AppState.fromNotificationCenter = true;
			AppState.fromOtherEntry = false;
		} else if ("about".equals(entry)) {
			aboutMode = true;
		}

		// Intent extras win and the package manager only fills fields that are still empty.
		// versionCode -1 is the default initExtras gives when the extra is absent. A failed lookup
		// is logged and leaves the fields unchanged.
		if (TextUtils.isEmpty(this.pkgName)) {
			this.pkgName = getPackageName();
		}

		try {
			PackageInfo pkg = getPackageManager().getPackageInfo(pkgName, 0);
			if (TextUtils.isEmpty(this.appName)) {
				this.appName = getPackageManager().getApplicationLabel(pkg.applicationInfo).toString();
			}
			if (this.versionCode == -1) {
				this.versionCode = pkg.versionCode;
			}
			if (TextUtils.isEmpty(this.versionName)) {
				this.versionName = pkg.versionName;
			}
		} catch (Exception e) {
			Logger.error(getClass(), e.toString());
		}

		// currentPackage and builtInApp go into the packet as sourcePackage and builtIn;
		// builtInApp stays "false" when the package cannot be found.
		currentPackage = DeviceUtil.getCurrentPackageName(mContext);
		Logger.debug(getClass(), "current packagename(source)：" + currentPackage);

		// check whether the current application is built in
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(currentPackage, PackageManager.GET_UNINSTALLED_PACKAGES);
			boolean flag = DeviceUtil.isSystemApp(packageInfo);
			builtInApp = "" + flag;
			Logger.debug(getClass(), "the app is bulit-in system application:" + builtInApp);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.debug(getClass(), "cannot find the app PackageInfo", e);
		}
	}

	@Override
	protected void initExtras() {
		super.initExtras();
		// The initial image path comes from the launching intent and is added to the grid in
		// initPhotoIcons.
		this.initialImagePath = IntentPathUtil.getPath(getApplicationContext(), getIntent());
		this.pkgName = getIntent().getStringExtra("pkgname");
		this.bugType = (BugType) getIntent().getSerializableExtra("bugType");
		this.appName = getIntent().getStringExtra("appName");
		this.versionCode = getIntent().getIntExtra("version_code", -1);
		this.versionName = getIntent().getStringExtra("version_name");
		this.updateTime = getIntent().getStringExtra("update_time");
		this.versionType = getIntent().getStringExtra("version_type");
		this.entry = getIntent().getStringExtra("entry");
		this.bugModuleType = getIntent().getStringExtra("bugModuleType");
	}

	@Override
	protected void findViews() {
		super.findViews();
		this.progressBar = (ProgressBar) findViewById(R.id.log_progress);

		this.dataUsageView = (TextView) findViewById(R.id.data_usage);
		this.textCountView = (TextView) findViewById(R.id.text_count);
		this.contentEdit = (ListenMenuEditText) findViewById(R.id.lenovo_suggest_edit);
		this.photoGrid = (UnscrollGridView) findViewById(R.id.photo_list);
		this.suggestButton = (Button) findViewById(R.id.lenovo_suggest_btn);
		this.submitButton = (Button) findViewById(R.id.fileSubmitBtn);
		this.logCheckBox = (CheckBox) findViewById(R.id.log_check);
	}

	@Override
	protected void setListeners() {
		super.setListeners();

		// The receiver registered here is unregistered in onDestroy.
		registerSdReceiver();
		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		this.suggestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewClickHelper.handleClick(mContext, v);
				onSubmit();
			}
		});

		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择文件按钮：转到文件浏览器
				pickFile();
			}
		});

		this.contentEdit.addTextChangedListener(textWatcher);
		this.contentEdit.setOnTextContextMenuItemListener(menuItemListener);

		// Caps the text box at a third of the screen height, e.g. a 1920 px tall display gives a
		// 640 px maximum.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels / 3;
		this.contentEdit.setMaxHeight(height);

		// Initial check box state: checked when a log is configured; unchecked for a "suggest" bug
		// type or without mounted storage; otherwise checked. Because && binds tighter than ||,
		// missing storage alone is enough to uncheck it.
		if (logEnabled) {
			logCheckBox.setChecked(true);
		} else {
			boolean sdfound = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (bugType != null && bugType.type.equals("suggest") || (!sdfound)) {
				logCheckBox.setChecked(false);
				progressBar.setVisibility(View.GONE);
			} else {
				logCheckBox.setChecked(true);
				if (logReady) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
		}

		logCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box starts collection only when no log path exists yet. Without
				// storage the change is reverted with a toast, which fires this listener again
				// with false.
				if (isChecked) {
					if (logEnabled) {
						updateDataUsage();
						return;
					} else {
						boolean sdfound = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
						if (sdfound) {
							if (logPath == null) {
								progressBar.setVisibility(View.GONE);
								initLog();
							}
						} else {
							logCheckBox.setChecked(false);
							Toast.makeText(FeedbackActivity.this, getString(R.string.fb_error_sdnotfound), Toast.LENGTH_SHORT).show();
						}
					}
				}
				if (progressBar.getVisibility() == View.VISIBLE && !isChecked) {
					progressBar.setVisibility(View.GONE);
				}
				// Each path that does not return early recomputes the upload size, since the log
				// file only counts while the box is checked.
				updateDataUsage();
			}
		});

		this.photoAdapter = new PhotoAdapter();
		this.photoGrid.setAdapter(photoAdapter);
		// A failing index lookup is logged instead of crashing the click.
		this.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					PhotoItem item = photos.get(position);
					onPhotoClick(item, position);
				} catch (Exception e) {
					Logger.debug(tag, "onItemClick", e);
				}
			}
		});

		// Any notifyDataSetChanged on the grid, such as after adding or deleting a photo, also
		// refreshes the size label.
		this.photoAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				updateDataUsage();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The feedback menu is inflated only for the notification-center and about entries.
		if (AppState.fromNotificationCenter || aboutMode) {
			getMenuInflater().inflate(R.menu.fb_feedback, menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void setViews() {
		super.setViews();

		setTitle(R.string.fb_feedback);

		// The notification-center entry hides back navigation. Both it and the about entry show
		// the my-feedback and my-information shortcuts.
		if (AppState.fromNotificationCenter) {
			hideBackButton();
			showMyFeedback();
			showMyInformation();
		} else if (aboutMode) {
			showBackButton();
			showMyFeedback();
			showMyInformation();
		} else {
			showBackButton();
		}

		// set the bugType info
		if (null != this.bugType) {
			TextView typeTextView = (TextView) findViewById(R.id.buginfo);
			typeTextView.setVisibility(View.VISIBLE);
			typeTextView.setText(getString(R.string.fb_type) + ":" + bugType.name);
		}

		// add the application icon and name ;about version number and update
		// time;
		if (!TextUtils.isEmpty(this.appName) && !TextUtils.isEmpty(this.pkgName)) {

			// This block only shows when both the name and the package are known; the default
			// launcher drawable stays if the package lookup fails.
			View appInfoView = (View) findViewById(R.id.appinfo);
			appInfoView.setVisibility(View.VISIBLE);

			ImageView iconView = (ImageView) appInfoView.findViewById(R.id.icon);
			PackageManager pm = getPackageManager();
			Drawable drawable = getResources().getDrawable(R.drawable.fb_ic_launcher);
			try {
				PackageInfo info = getPackageManager().getPackageInfo(pkgName, 0);
				drawable = info.applicationInfo.loadIcon(pm);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			iconView.setImageDrawable(drawable);

			TextView appNameView = (TextView) appInfoView.findViewById(R.id.listitem_name);
			appNameView.setText(appName);

			if (!TextUtils.isEmpty(this.versionName)) {
				TextView versionNameView = (TextView) appInfoView.findViewById(R.id.listitem_version);
				versionNameView.setText(getString(R.string.fb_version_name) + ":" + versionName);
			}

			if (!TextUtils.isEmpty(this.updateTime)) {
				TextView timeView = (TextView) appInfoView.findViewById(R.id.listitem_updatetime);
				timeView.setVisibility(View.VISIBLE);
				timeView.setText(getString(R.string.fb_udpate_time) + ":" + updateTime);
			}
		}

		// Syncs the submit button and size label with the starting content, which may be empty.
		updateSubmitButton();
		updateDataUsage();
	}

	/**
	 * decodeResource fills outWidth and outHeight in the options it is given, so each icon gets
	 * its own Options. These sizes bound thumbnail decoding and set the grid padding.
	 */
	private void initPhotoIcons() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		addIcon = BitmapFactory.decodeResource(getResources(), R.drawable.fb_ic_add_pic_normal_light, options);
		addIconWidth = options.outWidth;
		addIconHeight = options.outHeight;

		options = new BitmapFactory.Options();
		deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.fb_ic_del, options);
		deleteIconWidth = options.outWidth;
		deleteIconHeight = options.outHeight;

		// The add tile goes in first, so each later image is inserted before it.
		this.photos.add(new PhotoItem(PhotoItem.TYPE_ADD));

		if (!TextUtils.isEmpty(this.initialImagePath)) {
			addPhoto(this.initialImagePath);
		}
	}

	/**
	 * A log path already set in LogSettings is used as is. Otherwise that setting is switched off
	 * and a fresh capture starts at the location from createLogPath. Repeated calls reuse the
	 * existing handler.
	 */
	private void initLog() {
		if (handler == null) {
			handler = new MessageHandler(FeedbackActivity.this);
		}

		LogSettings logInfo = LogSettings.getInstance();
		logEnabled = logInfo.isLogEnabled();
		if (logEnabled) {
			this.logPath = logInfo.getLogPath();
			if (logPath != null && !TextUtils.isEmpty(logPath)) {
				logReady = true;
				Logger.debug("FeedBack", "Start to get log, log path is " + logPath);
				return;
			} else {
				logInfo.setLogEnabled(false);
			}
		}

		logReady = false;
		// logPath now names a file the collector has yet to write; MessageHandler may replace it
		// with the path reported in message 1.
		logPath = this.createLogPath();

		// logPath is null while the SD card is missing.
		if (!TextUtils.isEmpty(this.logPath)) {
			new LogCollector(logPath, new LogCallback()).start();
		}

		Logger.debug("FeedBack", "Start to get log, log path is " + logPath);
	}

	private void registerSdReceiver() {
		IntentFilter sdCarMonitorFilter = new IntentFilter();
		sdCarMonitorFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sdCarMonitorFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount broadcasts carry a file URI, so the filter needs the file scheme to match
		// them.
		sdCarMonitorFilter.addDataScheme("file");

		mediaReceiver = new MediaReceiver();
		this.registerReceiver(mediaReceiver, sdCarMonitorFilter);
	}

	/**
	 * On unmount the log box is unchecked unless the log came from LogSettings; mount and unmount
	 * both recompute the size.
	 */
	class MediaReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
				if (logCheckBox.isChecked() && !logEnabled) {
					logCheckBox.setChecked(false);
				}
				updateDataUsage();
			} else {
				updateDataUsage();
			}
		}
	}

	/**
	 * Sums the text's byte length in the platform default charset. With mounted storage it adds
	 * each image file, the log if the box is checked, and the picked attachment. Without storage
	 * only a LogSettings log counts. Files that do not exist add nothing.
	 */
	private void updateDataUsage() {
		boolean sdfound = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		this.dataSize = contentEdit.getText().toString().getBytes().length;
		if (sdfound) {
			int count = this.photoAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// Only items with a bitmap are images; the add tile has none.
				PhotoItem item = (PhotoItem) this.photoAdapter.getItem(i);
				if (item != null && item.bitmap != null) {
					File map = new File(item.filePath);
					if (map != null && map.exists()) {
						dataSize += map.length();
					}
				}
			}

			Logger.debug(getClass(), "feedback image size:" + this.dataSize);

			if (this.logCheckBox.isChecked() && this.logPath != null && !TextUtils.isEmpty(this.logPath)) {
				File logFile = new File(this.logPath);
				if (logFile != null && logFile.exists()) {
					dataSize += logFile.length();
					Logger.debug(getClass(), "feedback Log size:" + logFile.length());
				}
			}

			if (this.bigLogPath != null && !TextUtils.isEmpty(this.bigLogPath)) {
				File bigLogFile = new File(this.bigLogPath);
				if (bigLogFile != null && bigLogFile.exists()) {
					dataSize += bigLogFile.length();
				}
			}
		} else if (this.logEnabled && this.logCheckBox.isChecked() && this.logPath != null && !TextUtils.isEmpty(this.logPath)) {
			File logFile = new File(this.logPath);
			if (logFile != null && logFile.exists()) {
				dataSize += logFile.length();
			}
		}

		// At or below 1 KB the raw byte count is shown as a double, such as 512.0. Above that it
		// shows kilobytes with two decimals, e.g. 2560 bytes gives 2.50.
		double data = (double) dataSize / 1024.0;

		// size at most 1kB
		if (data <= 1) {
			data = dataSize;
			dataUsageView.setText(getString(R.string.fb_commit_datausage) + String.valueOf(data) + getString(R.string.fb_commit_datausageforB));
			Logger.debug(getClass(), "feedback Attachment total size:" + data + " B");
		} else {
			dataUsageView.setText(getString(R.string.fb_commit_datausage) + String.format("%.2f", data) + getString(R.string.fb_commit_datausageforKB));
			Logger.debug(getClass(), "feedback Attachment total size:" + data + " kB");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.debug(tag, "onActivityResult:" + requestCode + "--" + resultCode);

		// Request 10 is the file browser from pickFile, 20 the contact settings from
		// checkUserInfo, 200 the image editor, and 6473 returns a picked image whose path is then
		// opened in the editor.
		switch (requestCode) {
		case 10:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					setFileFromIntent(data);
					updateDataUsage();
				}
			}
			break;
		case 20:
			// A settings result carrying saved=saved commits right away with this.packet; any
			// other result ends the submission there.
			if (data != null) {
				String saved = data.getStringExtra("saved");
				if ("saved".equals(saved)) {
					fillPacket(this.packet);
				}
			}
			break;
		case 200:
			// OK replaces the image at imageId, or appends it when the id is -1. CANCELED still
			// appends the path the editor returns; addPhotoAt rejects duplicates.
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(path)) {
					int id = data.getIntExtra("imageId", -1);
					if (addPhotoAt(path, id)) {
						photoAdapter.notifyDataSetChanged();
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (data != null) {
					String path = data.getStringExtra("imagePath");
					if (!TextUtils.isEmpty(path) && addPhoto(path)) {
						photoAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 6473:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String path = IntentPathUtil.getPath(this, data);
					editImage(path);
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private void updateSubmitButton() {
		// Whitespace-only text counts as empty.
		boolean isEditEmpty = TextUtils.isEmpty(contentEdit.getText().toString().trim());

		if (isEditEmpty) {
			suggestButton.setEnabled(false);
		} else {
			suggestButton.setEnabled(true);
		}
	}

	private void pickFile() {
		try {
			// Starting an activity for an action no app handles throws ActivityNotFoundException,
			// which lands in the catch and shows a toast.
			String action = "com.lenovo.filebrowser.ADD_FILE";
			Intent i = new Intent(action);
			startActivityForResult(i, 10);
		} catch (Exception e1) {
			ToastUtil.show(mContext, R.string.fb_not_install_file_brower);
		}
	}

	private void setFileFromIntent(Intent data) {
		// The picked file is kept only with mounted storage; otherwise any earlier pick is dropped
		// as well.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			this.bigLogPath = IntentPathUtil.getPath(this, data);

		} else {
			this.bigLogPath = null;
			Toast.makeText(this, getString(R.string.fb_error_sdnotfound), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, "onDestroy");

		// Releases the icons decoded in initPhotoIcons and the receiver from registerSdReceiver,
		// and resets the global notification-center flag so the next launch starts clear.
		BitmapUtil.recycle(addIcon);
		BitmapUtil.recycle(deleteIcon);
		BitmapUtil.recycle(cachedBitmap);

		feedbackManager.release((Object) this);

		if (mediaReceiver != null) {
			unregisterReceiver(mediaReceiver);
		}
		AppState.fromNotificationCenter = false;

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Set from the launching intent in initExtras.
	 */
	String initialImagePath;
	private PhotoAdapter photoAdapter;

	private boolean addPhoto(String path) {
		return addPhotoAt(path, -1);
	}

	/**
	 * Rejects an empty path, a path already in the grid (with a toast) and a file that cannot be
	 * decoded. The thumbnail is decoded to about twice the add icon size, then its corners are
	 * rounded. An id of -1 inserts before the last entry; any other id replaces that position.
	 * Returns true when photos changed, and callers must then notify the adapter.
	 */
	private boolean addPhotoAt(String path, int id) {
		boolean result = false;

		if (!TextUtils.isEmpty(path)) {
			if (photos != null && !photos.isEmpty()) {
				Iterator<PhotoItem> iterator = photos.iterator();

				do {
					if (!iterator.hasNext()) {
						break;
					}

					PhotoItem existing = (PhotoItem) iterator.next();
					if (path.equals(existing.filePath)) {
						ToastUtil.show(this, R.string.fb_same_photo);
						return result;
					}
				} while (true);
			}

			Bitmap bitmap = BitmapUtil.decodeSampled(path, addIconWidth * 2, addIconHeight * 2);
			bitmap = BitmapUtil.roundCorners(bitmap, 10);
			if (bitmap != null) {
				PhotoItem item = new PhotoItem(PhotoItem.TYPE_IMAGE, bitmap, path);
				if (id == -1) {
					// Trace with the add tile last: adding e to [a,b,c,d,ADD] gives six entries,
					// and removing index 5 drops the add tile, leaving [a,b,c,d,e]. With five
					// images and no tile, a new item goes before e and e is removed.
					photos.add(photos.size() - 1, item);
					if (photos.size() == photoLimit + 1) {
						photos.remove(photoLimit);
					}
				} else {
					// Inserting at id pushes the old entry to id+1, which is then removed, so the
					// size is unchanged.
					photos.add(id, item);
					photos.remove((id + 1));
					if (photos.size() == photoLimit + 1) {
						photos.remove(photoLimit);
					}
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Checks for a network and non-blank text, then fills the file fields of this.packet. Without
	 * mounted storage, images and the attachment are left out. If anything would have been
	 * attached, the user must confirm before the submission goes ahead.
	 */
	private void onSubmit() {
		Logger.debug(tag, "onClickSubmitBtn");

		if (!NetworkChecker.isConnected(this)) {
			ToastUtil.showNoNetwork(this);
			return;
		}

		if (TextUtils.isEmpty(contentEdit.getEditableText().toString()) || TextUtils.isEmpty(contentEdit.getEditableText().toString().trim())) {
			Toast.makeText(getApplicationContext(), R.string.fb_submit_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		boolean sdfound = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdfound) {
			if (logCheckBox.isChecked() && !TextUtils.isEmpty(this.logPath)) {
				this.packet.logPath = logPath;
			} else {
				this.packet.logPath = null;
			}

			this.packet.imagePaths = new ArrayList<String>();
			for (PhotoItem item : photos) {
				if (item.type == PhotoItem.TYPE_IMAGE) {
					this.packet.imagePaths.add(item.filePath);
				}
			}
			if (!TextUtils.isEmpty(this.bigLogPath)) {
				this.packet.attachmentPath = bigLogPath;
			} else {
				this.packet.attachmentPath = null;
			}

			submitPacket(this.packet);
		} else {
			if (this.logEnabled && logCheckBox.isChecked() && !TextUtils.isEmpty(this.logPath)) {
				this.packet.logPath = logPath;
			} else {
				this.packet.logPath = null;
			}
			this.packet.imagePaths = new ArrayList<String>();
			this.packet.attachmentPath = null;

			boolean logPrepare = logCheckBox.isChecked() && !TextUtils.isEmpty(this.logPath);
			logPrepare = logPrepare || !TextUtils.isEmpty(this.bigLogPath);

			boolean photoPrepare = false;

			// Photos hold an attachment when the list has more than one entry, or when its single
			// entry is an image.
			if (photos.size() > 1) {
				photoPrepare = true;
			} else {
				PhotoItem item = photos.get(0);
				if (item.type == PhotoItem.TYPE_IMAGE) {
					photoPrepare = true;
				}
			}

			if (logPrepare || photoPrepare) {
				if (logCheckBox.isChecked()) logCheckBox.setChecked(false);

				DialogHelper helper = new DialogHelper(mContext);
				AlertDialog.Builder builder = helper.createBuilder();
				builder.setPositiveButton(R.string.fb_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitPacket(packet);
					}
				});
				builder.setNegativeButton(R.string.fb_cancel, null);
				builder.setMessage(R.string.fb_error_sdnotfound_incommit);
				builder.show();
			} else {
				submitPacket(this.packet);
			}
		}
	}

	long commitStartTime = 0;
	long commitEndTime = 0;

	/**
	 * Fills the rest of the packet from UserSettings, the text, the intent fields and Build. It
	 * then shows the progress dialog and hands the packet to FeedbackManager with packetCallback.
	 * Empty text falls back to the bug type name, or to a default string when there is no bug
	 * type.
	 */
	void fillPacket(FeedbackPacket packet) {
		commitStartTime = System.currentTimeMillis();
		UserSettings userModel = UserSettings.getInstance(this);
		packet.account = userModel.getAccount();
		packet.userName = userModel.getUserName();
		packet.email = userModel.getEmail();
		packet.phone = userModel.getPhone();
		packet.content = contentEdit.getEditableText().toString();
		if (TextUtils.isEmpty(packet.content)) {
			if (bugType == null) {
				packet.content = getString(R.string.fb_def_submit_content);
			} else {
				packet.content = bugType.name;
			}
		}
		// bugModuleType from the intent takes precedence over the bug type; with neither, type
		// keeps its previous value.
		if (!TextUtils.isEmpty(bugModuleType)) {
			packet.type = bugModuleType;
		} else {
			if (bugType != null) {
				packet.type = bugType.type;
			}
		}
		packet.packageName = this.pkgName;
		packet.appName = this.appName;
		packet.versionCode = this.versionCode;
		packet.versionName = this.versionName;
		packet.model = Build.MODEL;
		packet.display = Build.DISPLAY;
		packet.time = System.currentTimeMillis();
		packet.entry = this.entry;
		packet.sourcePackage = this.currentPackage;
		packet.builtIn = this.builtInApp;

		packet.extras = new HashMap<String, String>();
		if (!TextUtils.isEmpty(this.versionType)) {
			packet.extras.put("vertype", versionType);
		}

		if (progressDialog == null) {
			progressDialog = DialogHelper.createProgressDialog(mContext);
			progressDialog.setMessage(getString(R.string.fb_submiting));
		}

		// Reset so that isCommitted reads false until a reply closes the dialog.
		committed = false;
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		feedbackManager.commit(packet, packetCallback);
	}

	/**
	 * DialogHelper.checkWarning gates the flow under the "isNoWarnFlow" key; only onContinue moves
	 * on to checkUserInfo.
	 */
	private void submitPacket(FeedbackPacket packet) {
		DialogHelper dialogHelper = new DialogHelper(mContext);
		dialogHelper.checkWarning("isNoWarnFlow", new DialogHelper.DialogListener() {

			@Override
			public void onWarn() {
			}

			@Override
			public void onContinue() {
				checkUserInfo(packet);
			}
		});

	}

	/**
	 * Commits directly once the contact tip has been shown or any contact field is set. Otherwise
	 * it marks the tip as shown and asks once. Choosing to add contacts opens settings with
	 * request 20; choosing anonymity commits the packet as it is.
	 */
	private void checkUserInfo(final FeedbackPacket packet) {

		UserSettings userModel = UserSettings.getInstance(this);
		String userName = userModel.getUserName();
		String userPhone = userModel.getPhone();
		String userEmail = userModel.getEmail();
		String userQQ = userModel.getQQ();
		if (userModel.isInfoTipShown() || !(TextUtils.isEmpty(userName) && TextUtils.isEmpty(userPhone) && TextUtils.isEmpty(userEmail) && TextUtils.isEmpty(userQQ))) {
			fillPacket(packet);
		} else {
			DialogHelper helper = new DialogHelper(mContext);

			AlertDialog.Builder builder = helper.createBuilder();
			builder.setMessage(R.string.fb_addinfo_tip);
			builder.setNegativeButton(R.string.fb_addinfo, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(FeedbackActivity.this, SettingsActivity.class);
					intent.putExtra("ADD_CONTACTS", "1");
					FeedbackActivity.this.startActivityForResult(intent, 20);
				}
			});

			builder.setPositiveButton(R.string.fb_anonymity, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					fillPacket(packet);
				}
			});
			builder.show();
			userModel.markInfoTipShown();
		}
	}

	/**
	 * The add tile opens image selection. An image opens a preview, where a long press opens the
	 * editor for that grid position so the edited result replaces it.
	 */
	private void onPhotoClick(final PhotoItem item, final int id) {
		Logger.debug(tag, "onClickPhoto");

		if (item.type == PhotoItem.TYPE_ADD) {
			IntentPathUtil.selectPicture(this);

		} else if (item.type == PhotoItem.TYPE_IMAGE) {
			final ImageDialog imageDialog = new ImageDialog(FeedbackActivity.this, item.filePath);
			imageDialog.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					editImageAt(item.filePath, id);
					imageDialog.dismiss();
					return true;
				}
			});
			imageDialog.show();
		}
	}

	/**
	 * Removes the item by identity and appends an add tile when the last entry is not one, e.g.
	 * removing b from [a,b,c,d,e] gives [a,c,d,e,ADD].
	 */
	private void removePhoto(PhotoItem item) {
		Logger.debug(tag, "onDelPhoto");

		photos.remove(item);
		if (photos.size() == 0 || photos.get(photos.size() - 1).type != PhotoItem.TYPE_ADD) {
			photos.add(new PhotoItem(PhotoItem.TYPE_ADD));
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns null without mounted storage (after unchecking the box and showing a toast) or when
	 * the log directory is empty. Otherwise it deletes any old catchlog file first so the
	 * collector writes a fresh one.
	 */
	private String createLogPath() {
		String path = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Logger.debug(tag, "SD card not found");
			Toast.makeText(this, getString(R.string.fb_error_sdnotfound), Toast.LENGTH_SHORT).show();
			if (logCheckBox != null) {
				logCheckBox.setChecked(false);
			}
		} else {
			String dir = PathUtils.getLogDir();
			if (!TextUtils.isEmpty(dir)) {
				path = dir + "/catchlog";
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return path;
	}

	/**
	 * getHandler gives the collector this activity's MessageHandler; completion only logs here,
	 * and a log path is applied in MessageHandler's case 1.
	 */
	private final class LogCallback implements LogCollector.LogCollectorCallback {
		@Override
		public void onLogComplete(String filePath) {
			Logger.debug(tag, "onGetLogComplete");
		}

		@Override
		public Handler getHandler() {
			return handler;
		}
	}

	/**
	 * Holds the activity through a WeakReference so pending messages do not keep a destroyed
	 * screen reachable.
	 */
	static class MessageHandler extends Handler {

		WeakReference<FeedbackActivity> activityRef;

		public MessageHandler(FeedbackActivity fragment) {
			this.activityRef = new WeakReference<FeedbackActivity>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// what 1 carries a "filepath" string, which replaces logPath if non-empty. The handler
			// then hides the spinner, marks the log ready and recomputes the size.
			switch (msg.what) {
			case 1:
				if (activityRef != null) {
					FeedbackActivity self = activityRef.get();
					if (self != null) {
						String filepath = msg.getData().getString("filepath");
						if (filepath != null && !filepath.isEmpty()) self.logPath = filepath;

						if (self.progressBar != null) {
							self.progressBar.setVisibility(View.GONE);
						}

						self.logReady = true;
						self.updateDataUsage();
						break;
					}
				}
				// the activity is gone: skip the default handling
				return;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the tag. A bitmap item shows the
		 * photo with its delete button; the add tile shows only the background. Each branch sets
		 * every visibility, because a recycled row may have shown the other kind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PhotoItem item = (PhotoItem) getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(FeedbackActivity.this, R.layout.fb_item_photo, null);
				viewHolder = new ViewHolder();
				viewHolder.photoView = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.backgroundView = (ImageView) convertView.findViewById(R.id.imageViewBackground);
				viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.del);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// show the photo with its delete button
			if (item.bitmap != null) {
				viewHolder.deleteView.setVisibility(View.VISIBLE);
				viewHolder.deleteView.setImageBitmap(deleteIcon);
				viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removePhoto(item);
					}
				});

				viewHolder.backgroundView.setVisibility(View.GONE);
				viewHolder.photoView.setVisibility(View.VISIBLE);
				viewHolder.photoView.setImageBitmap(item.bitmap);

				// pad the image by a quarter of the delete icon size
				int hpadding = deleteIconWidth / 4;
				int vpadding = deleteIconHeight / 4;
				// e.g. a 48 by 48 delete icon gives padding of 12 on every side.
				viewHolder.photoView.setPadding(hpadding, vpadding, hpadding, vpadding);
			} else {
				viewHolder.deleteView.setVisibility(View.GONE);
				viewHolder.photoView.setVisibility(View.GONE);
				viewHolder.backgroundView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView photoView;
			ImageView backgroundView;
			ImageView deleteView;

		}
	}

	/**
	 * One grid entry: TYPE_ADD has no bitmap or path, and TYPE_IMAGE has both.
	 */
	private class PhotoItem {
		static final int TYPE_ADD = 0;
		static final int TYPE_IMAGE = 1;

		int type; // 0：添加按钮 |1：实际图片
		Bitmap bitmap;
		String filePath;

		PhotoItem(int type) {
			this(type, null, null);
		}

		PhotoItem(int type, Bitmap bitmap, String filePath) {
			this.type = type;
			this.bitmap = bitmap;
			this.filePath = filePath;
		}
	}

	/**
	 * Pasting while the text is at or over 140 characters shows the too-long toast; other menu
	 * items and shorter text are ignored.
	 */
	private ListenMenuEditText.TextContextMenuItemListener menuItemListener = new ListenMenuEditText.TextContextMenuItemListener() {
		@Override
		public void onTextContextMenuItem(int id) {
			if (contentEdit.length() >= maxTextLength) {
				if (android.R.id.paste == id) {
					Toast.makeText(FeedbackActivity.this, R.string.fb_error_fb_texttolong, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Remaining characters, clamped at zero, e.g. 130 typed shows 10.
	 */
	private void updateTextCount() {
		int count = maxTextLength - contentEdit.length();
		if (count < 0) {
			count = 0;
		}
		this.textCountView.setText(String.valueOf(count));
	}

	/**
	 * Each callback refreshes the counter and the size. warned makes the too-long toast show once
	 * each time the limit is crossed, and afterTextChanged resets it when the text drops below the
	 * limit.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Runs before the edit, so these values reflect the old text; onTextChanged recomputes
			// them with the new text.
			updateTextCount();
			updateDataUsage();
		}

		// whether the "text too long" toast was already shown
		private boolean warned = false;

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			updateTextCount();
			updateDataUsage();
			if (contentEdit.length() >= maxTextLength) {
				if (!warned) {
					warned = true;
					Toast.makeText(FeedbackActivity.this, R.string.fb_error_fb_texttolong, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitButton();
			if (contentEdit.length() < maxTextLength) {
				warned = false;
			}
		}
	};

	/**
	 * The -1 id makes the editor result append as a new image instead of replacing one.
	 */
	private void editImage(String imagePath) {
		Intent intent = new Intent(this, ImageEditActivity.class);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("imageId", -1);
		startActivityForResult(intent, 200);
	}

	private void editImageAt(String imagePath, int Id) {
		Intent intent = new Intent(this, ImageEditActivity.class);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("imageId", Id);
		startActivityForResult(intent, 200);
	}

	/**
	 * Closes at once when the text is empty and the grid holds only the add tile; otherwise it
	 * asks before abandoning the draft.
	 */
	@Override
	public void onBackPressed() {
		String content = contentEdit.getEditableText().toString();
		if (TextUtils.isEmpty(content) && photos.size() <= 1) {
			finish();
		} else {
			DialogHelper helper = new DialogHelper(mContext);
			AlertDialog.Builder builder = helper.createBuilder();
			builder.setMessage(R.string.fb_abandon_edit);
			builder.setPositiveButton(R.string.fb_sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FeedbackActivity.this.finish();
					FeedbackActivity.super.onBackPressed();
				}
			});
			builder.setNegativeButton(R.string.fb_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	List<FeedbackItem> feedbackList = null;

	FeedbackManager feedbackManager = null;

	private String currentPackage = "";

	private String builtInApp = "false";

	/**
	 * Records the commit time and closes the progress dialog. On code 0 it clears the cache, then
	 * either resets the form for the feedback-Apps and feedback-BugType entries or finishes the
	 * tracked activities, returning the new feedback id and packet when launched with MYFB. It
	 * then switches the log setting off and schedules the log file for deletion at VM exit. Any
	 * other code, or a null result, shows a failure toast.
	 */
	private PacketCallback packetCallback = new PacketCallback() {
		@Override
		public void onCommitted(CommitResult packet) {
			FeedbackActivity.this.commitEndTime = System.currentTimeMillis();
			Logger.debug(tag, "onCommitedFeedback, take time：" + (commitEndTime - commitStartTime) + "ms");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				// committed only turns true when the dialog was still showing.
				committed = true;
			}

			if (packet != null && packet.code == 0) {
				Toast.makeText(mContext, R.string.fb_submit_ok, Toast.LENGTH_SHORT).show();

				feedbackManager.clearCache();

				if ("feedback-Apps".equals(entry) || "feedback-BugType".equals(entry)) {
					// reset the contentEdit and photolist
					bigLogPath = null;
					contentEdit.setText("");
					photos.clear();
					photos.add(new PhotoItem(PhotoItem.TYPE_ADD));
					photoAdapter.notifyDataSetChanged();
				} else {
					// mFeedbackApplication comes from BaseActivity; each activity it lists is
					// finished, and this screen is finished below as well.
					List<Activity> activities = mFeedbackApplication.getActivities();
					for (Activity act : activities) {
						act.finish();
					}

					boolean isFromMyFb = getIntent().getBooleanExtra("MYFB", false);
					if (isFromMyFb) {
						Intent intent = new Intent();
						intent.putExtra(FeedbackQuery.EXTRA_FEEDBACK_ID, packet.feedbackId);
						Bundle data = FeedbackQuery.toBundle(FeedbackActivity.this.packet);
						intent.putExtras(data);
						FeedbackActivity.this.setResult(RESULT_OK, intent);
					}
					FeedbackActivity.this.finish();
				}

				LogSettings.getInstance().setLogEnabled(false);

				if (logPath != null && !logPath.isEmpty()) {
					File file = new File(logPath);
					if (file != null && file.exists()) {
						file.deleteOnExit();
					}
				}

				// The PathUtils cache is kept when the screen was launched with MYFB.
				boolean isFormMyFb = FeedbackActivity.this.getIntent().getBooleanExtra("MYFB", false);
				if (!isFormMyFb) {
					PathUtils.clearCache();
				}
			} else {
				Toast.makeText(mContext, R.string.fb_submit_fail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public boolean isCommitted() {
			return committed;
		}
	};
}

/*
 * Hosts the storage-cleaning screen: a tabbed pager of clean fragments, one shared data factory,
 * and the background scan workers whose progress drives the fragments. Worker callbacks never
 * touch views; they call sendMsg, which posts a Bundle holding one key to mHandler, and the
 * handler routes by that key to update every fragment that exists. A scan starts when an
 * UpdateStartScan message finds the shared clean state idle, after a 500 ms delay. The sdcard
 * worker runs first, its end report starts the installed-app worker, and the scan is declared
 * finished once the end reports add up to 3. onDestroy cancels both workers and saves the cleaned
 * size.
 */
package com.lenovo.cleanmode.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.cleanmode.CleanUtil;
import com.lenovo.cleanmode.FileCleanDataFactory;
import com.lenovo.cleanmode.FileScanInstallAppWorker;
import com.lenovo.cleanmode.FileScanSdcardWorker;
import com.lenovo.common.ui.BaseFragmentActivity;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.MountReceiver;
import com.lenovo.common.util.Util;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.util.Locale;

public class FileCleanMainActivity extends BaseFragmentActivity implements
        FileCleanBaseFragment.FileCleanInterface, CleanUtil.ScanCrashListener,
        MountReceiver.MountListener {
    /**
     * Pager positions, used both to pick which fragment field an instance is stored in and to
     * choose tab titles.
     */
    private static final int TAB_INDEX_CTRASH = 0;

    private static final int TAB_INDEX_LARGEFILE = 1;

    private static final int TAB_INDEX_APPLICATION = 2;

    private ViewPager mViewPager;

    private ViewPagerAdapter mTabsAdapter;

    private ImageView mActionbarBack;

    private TextView mTitleTextView;

    private PagerTabStrip mPagerTitleStrip;

    private Resources mResources;

    private FileCleanCrashFragment mFileCleanCrashFragment;

    private FileCleanLargeFileFragment mFileCleanLargeFileFragment;

    private FileCleanAppFragment mFileCleanAppFragment;

    /**
     * Page last reported by onPageSelected; instantiateItem uses it to choose the first current
     * fragment.
     */
    private int mCurrentIndex = 0;

    private FileCleanDataFactory mFileCleanDataFactory = null;

    private MountReceiver mMountReceiver = null;

    public ImageView mImageViewMulSel = null;

    private String nativePath = null;

    private String externelPath = null;

    /**
     * Fragment that receives the title-bar multi-select click and the select-icon refreshes; it
     * follows the selected page.
     */
    private FileCleanBaseFragment mCurrentFragment;

    private Locale mLocale;

    /**
     * Created in initCom on the thread running onCreate, so all fragment updates run on that
     * thread's looper and not on the scan threads.
     */
    private Handler mHandler;

    private FileScanInstallAppWorker mFileScanInstallAppWorker;

    private FileScanSdcardWorker mFileScanSdcardWorker;

    /**
     * Running sum of the scan-type values passed to onsUpdateScanEnd; the scan counts as finished
     * only when it equals 3.
     */
    private int mScanFileType = 0;

    /**
     * Set first thing in onDestroy so that handler messages and end callbacks arriving after
     * teardown are dropped.
     */
    private boolean bIsDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the window feature cannot be requested once content is
        // set.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Log.v("FileBrowser", "FileCleanMainActivity onCreate ");
        setContentView(R.layout.fileclean_main);
        initCom();

        FileGlobal.SettingFactory.newInstance(this);
        
        if (FileGlobal.bISCANCONNECTNET) {
            AnalyticsTracker.getInstance().initialize(this);
            AnalyticsTracker.getInstance().trackEvent(
                    "CleanActivity",
                    "Enter",
                    null,
                    0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the language is compared, so a change of country alone leaves the views as they
        // are.
        if (!newConfig.locale.getLanguage().equals(mLocale.getLanguage())) {
            // 语言发生改变
            mLocale = newConfig.locale;

            if (mFileCleanCrashFragment != null) {
                mFileCleanCrashFragment.updateAllView();
            }

            if (mFileCleanLargeFileFragment != null) {
                mFileCleanLargeFileFragment.updateAllView();
            }
            mTitleTextView.setText(R.string.File_CleanTitle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (FileGlobal.bISCANCONNECTNET) {
            AnalyticsTracker.getInstance().trackPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (FileGlobal.bISCANCONNECTNET) {
            AnalyticsTracker.getInstance().trackResume(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        // Set before the workers are cancelled, so results they still post are ignored by
        // handleMessage and onsUpdateScanEnd.
        bIsDestroyed = true;
        if (mFileScanInstallAppWorker != null) {
            mFileScanInstallAppWorker.onCancel();
        }

        if (mFileScanSdcardWorker != null) {
            mFileScanSdcardWorker.onCancel();
        }
        super.onDestroy();

        // Drops a pending delayed scan so startScan cannot run after the activity is gone.
        mHandler.removeCallbacks(scanRunnable);
        Util.unregisterSdcardStatusReceiver(this, mMountReceiver, this);
        long cleanSize = mFileCleanDataFactory.getHasCleanCrashSize();
        // The last-clean size and time are stored only when something was actually cleaned; a zero
        // size leaves the earlier record.
        if (cleanSize > 0) {
            FileGlobal.mSETTING.setLastCleanSize(cleanSize);
            FileGlobal.mSETTING.setLastCleanTime(System.currentTimeMillis());
        }

        // Runs after the settings writes above, since those go through FileGlobal.mSETTING.
        FileGlobal.SettingFactory.freeCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initCom() {
        Util.initStatusbar(FileCleanMainActivity.this, null, false);
        mLocale = this.getResources().getConfiguration().locale;
        mFileCleanDataFactory = FileCleanDataFactory.getInstance();

        mTitleTextView = (TextView) findViewById(R.id.title);
        mActionbarBack = (ImageView) findViewById(R.id.actionbarBackImage);
        mImageViewMulSel = (ImageView) findViewById(R.id.selAllImage);

        mTitleTextView.setText(R.string.File_CleanTitle);

        mActionbarBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        mImageViewMulSel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mCurrentFragment != null) {
                    // The click is forwarded to whichever tab is showing; before any fragment
                    // exists it does nothing.
                    mCurrentFragment.multi_sel_click();
                }
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mPagerTitleStrip = (PagerTabStrip) findViewById(R.id.pagertabstrip);
        mPagerTitleStrip
                .setTabIndicatorColorResource(R.color.clean_sub_tab_indicatorcolor);
        mTabsAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mTabsAdapter);
        // The adapter doubles as the page listener, so page selection and fragment bookkeeping
        // share the same fields.
        mViewPager.setOnPageChangeListener(mTabsAdapter);

        mResources = this.getResources();

        // Both roots are kept so scan paths can be shown in shortened form by
        // onsUpdateScanProgress.
        nativePath = Util.getNativeSdCardPath(this);
        externelPath = Util.getExternelSdCardPath(this);
        mMountReceiver = Util.registerSdcardStatusReceiver(this, this);

        // Each message carries a Bundle with exactly one key, and the key alone picks the branch;
        // a value of "" still counts as present because getString returns it rather than null.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();

                if (bIsDestroyed) {
                    return;
                }

                if (data.getString("sUpdateScanProgress") != null) {
                    String szFileFullPath = data
                            .getString("sUpdateScanProgress");
                    updateHeadView(szFileFullPath);
                } else if (data.getString("sUpdateScanEnd") != null) {
                    // Marks the shared state as ended before the fragments refresh, so they read
                    // the final state.
                    CleanUtil.sCleanState = CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END;

                    if (mFileCleanCrashFragment != null)
                        mFileCleanCrashFragment.updateScanEnd();

                    if (mFileCleanLargeFileFragment != null) {
                        mFileCleanLargeFileFragment.updateScanEnd();
                    }

                    if (mFileCleanAppFragment != null) {
                        mFileCleanAppFragment.updateScanEnd();
                    }

                    if (mCurrentFragment != null) {
                        mCurrentFragment.updateMulSetImageView();
                    }

                    mFileCleanDataFactory.initScanCrashSize();
                    Util.initStatusbar(FileCleanMainActivity.this,
                            null, true);
                } else if (data.getString("sUpdateScanDataSize") != null) {
                    String sScanFileType = data
                            .getString("sUpdateScanDataSize");
                    // The value is the fbScanFileType ordinal written by onUpdateScanSize; for
                    // example SCAN_FILE_LARGE goes to the large-file list and any other type goes
                    // to the crash list.
                    int nScanFileType = Integer.valueOf(sScanFileType);
                    if (nScanFileType != CleanUtil.fbScanFileType.SCAN_FILE_LARGE
                            .ordinal()) {
                        if (mFileCleanCrashFragment != null) {
                            mFileCleanCrashFragment.updataListView();
                        }
                    } else if (nScanFileType == CleanUtil.fbScanFileType.SCAN_FILE_LARGE
                            .ordinal()) {
                        if (mFileCleanLargeFileFragment != null) {
                            mFileCleanLargeFileFragment.updataListView();
                        }
                    }
                } else if (data.getString("UpdateStartScan") != null) {
                    // Only the idle state starts a scan, so repeated requests from tab switches or
                    // the scan button during or after a scan are ignored.
                    if (CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_IDLE
                            .ordinal()) {
                        CleanUtil.sCleanState = CleanUtil.fbCleanState.CLEAN_STATE_SCANING;

                        if (mFileCleanCrashFragment != null) {
                            mFileCleanCrashFragment
                                    .updataListView();
                        }

                        if (mFileCleanAppFragment != null) {
                            mFileCleanAppFragment.updataListView();
                        }
                        updataFootView();

                        // Scanning starts 500 ms later via scanRunnable instead of at once, after
                        // the lists and footers have been redrawn for the scanning state.
                        prepareScan();
                    }
                }
            }
        };

    }

    private void updateHeadView(String szDirFullPath) {
        // Empty paths are skipped, and every fragment that exists gets the same text whichever tab
        // is showing.
        if (!TextUtils.isEmpty(szDirFullPath)) {
            if (mFileCleanCrashFragment != null) {
                mFileCleanCrashFragment.updataHeadView(szDirFullPath);

            }

            if (mFileCleanLargeFileFragment != null) {
                mFileCleanLargeFileFragment.updataHeadView(szDirFullPath);
            }

            if (mFileCleanAppFragment != null) {
                mFileCleanAppFragment.updataHeadView(szDirFullPath);
            }

        }

    }

    private void updataFootView() {
        if (mFileCleanCrashFragment != null) {
            mFileCleanCrashFragment.updataFootView();

        }

        if (mFileCleanLargeFileFragment != null) {
            mFileCleanLargeFileFragment.updataFootView();
        }

        if (mFileCleanAppFragment != null) {
            mFileCleanAppFragment.updataFootView();
        }
    }

    /**
     * Builds and caches one fragment per tab in the activity's fields and also tracks the selected
     * page.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter implements

    ViewPager.OnPageChangeListener {
        /**
         * Starts at 2, so only the crash and large-file pages are shown unless setPageSize raises
         * it.
         */
        private int mPageSize = 2;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter can hand back an instance the FragmentManager restored itself
         * without calling getItem, so the fields are re-pointed at whatever instance is actually
         * returned.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            switch (position) {
                case TAB_INDEX_CTRASH:
                    mFileCleanCrashFragment = (FileCleanCrashFragment) fragment;
                    break;
                case TAB_INDEX_LARGEFILE:
                    mFileCleanLargeFileFragment = (FileCleanLargeFileFragment) fragment;
                    break;
                case TAB_INDEX_APPLICATION:
                    mFileCleanAppFragment = (FileCleanAppFragment) fragment;
                    break;
                default:
                    break;
            }

            // The current fragment is filled only once, from the page matching mCurrentIndex, so a
            // later instantiation cannot replace the user's selection.
            if (mCurrentFragment == null && position == mCurrentIndex) {
                mCurrentFragment = (FileCleanBaseFragment) fragment;
            }
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // The position is the stable id, which FragmentPagerAdapter uses to find an
            // already-added fragment for that page.
            return position;
        }

        @Override
        public Fragment getItem(int position) {
            Log.v("FileBrowser", "getItem position = " + position);
            FileCleanBaseFragment fragment;
            switch (position) {
                case TAB_INDEX_LARGEFILE:
                    if (mFileCleanLargeFileFragment == null) {
                        mFileCleanLargeFileFragment = FileCleanLargeFileFragment
                                .newInstance(0);
                    }
                    fragment = mFileCleanLargeFileFragment;
                    break;
                case TAB_INDEX_APPLICATION:
                    if (mFileCleanAppFragment == null) {
                        mFileCleanAppFragment = FileCleanAppFragment
                                .newInstance(0);
                    }
                    fragment = mFileCleanAppFragment;
                    break;
                case TAB_INDEX_CTRASH:
                    if (mFileCleanCrashFragment == null) {
                        mFileCleanCrashFragment = FileCleanCrashFragment
                                .newInstance(0);
                        mCurrentFragment = mFileCleanCrashFragment;
                    }
                    fragment = mFileCleanCrashFragment;
                    break;
                default:
                    throw new IllegalStateException("No fragment at position "
                            + position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mPageSize;
        }

        public void setPageSize(int pagesize) {
            this.mPageSize = pagesize;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            // With a single page every title is null; otherwise the position picks the string
            // resource, and an unknown position also yields null.
            if (mPageSize != 1) {
                int resourceId = 0;
                if (position == TAB_INDEX_CTRASH) {
                    resourceId = R.string.File_CleanCrash;
                } else if (position == TAB_INDEX_LARGEFILE) {
                    resourceId = R.string.File_CleanLargeFile;
                } else if (position == TAB_INDEX_APPLICATION) {
                    resourceId = R.string.File_CleanApp;
                }
                if (resourceId != 0) {
                    title = getResources().getText(resourceId);
                }
            }
            return title;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.v("FileBrowser", "onPageSelected enter position = " + position);
            // Only the large-file and application tabs request a scan on selection; the handler's
            // idle check means this starts at most one scan.
            mCurrentIndex = position;
            if (position == TAB_INDEX_CTRASH) {
                mCurrentFragment = mFileCleanCrashFragment;

            } else if (position == TAB_INDEX_LARGEFILE) {
                mCurrentFragment = mFileCleanLargeFileFragment;

                sendMsg("UpdateStartScan", "");

            } else if (position == TAB_INDEX_APPLICATION) {
                mCurrentFragment = mFileCleanAppFragment;

                sendMsg("UpdateStartScan", "");
            } else {
                Log.e("FileBrowser", "FileCleanMainActivity onPageSelected error position = " + position);
            }

            // Null when the selected page has not been instantiated yet.
            if (mCurrentFragment != null) {
                mCurrentFragment.updateMulSetImageView();
            }
        }

    }

    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("FileBrowser", "devuser startScan");
            startScan();
        }
    };

    /**
     * Removing before posting makes rapid repeat requests collapse into one scan that runs 500 ms
     * after the last request.
     */
    private void prepareScan() {
        if (mHandler != null) {
            mHandler.removeCallbacks(scanRunnable);
            mHandler.postDelayed(scanRunnable, 500);
        }
    }

    private void startScan() {
        // Results are reset on every call, but the sdcard worker is created and started only once
        // per activity.
        mFileCleanDataFactory.reInitData();

        if (mFileScanSdcardWorker == null) {
            mFileScanSdcardWorker = new FileScanSdcardWorker();
            mFileScanSdcardWorker.attachHandler(mHandler);
            // FBProgressDialog is used as the thread that runs the worker; minimum priority keeps
            // the scan from competing with the UI thread.
            FBProgressDialog thread = new FBProgressDialog(this,
                    mFileScanSdcardWorker);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();

            if (FileGlobal.bISCANCONNECTNET) {
                AnalyticsTracker.getInstance().trackEvent(
                        "CleanActivity",
                        "StartScan",
                        null,
                        0);
            }
        }
    }

    @Override
    public void onCleanButtonClicked(CleanUtil.fbCleanMode mode) {

    }

    @Override
    public void onScanButtonClicked(CleanUtil.fbCleanMode mode) {
        // Goes through the handler so the idle check and the delayed start apply here too.
        sendMsg("UpdateStartScan", "");
    }

    @Override
    public void onsUpdateScanProgress(int nScanType, String szDirFullPath) {
    	// Called from a scan worker; the text is built here and only shown when the handler runs,
    	// for example a prefix followed by the path shortened against the native and external
    	// roots.
    	String sPrefixScanInfo = mResources.getString(R.string.File_Scaning)
                + ": ";
    	String szCmPath = Util.getCommonPath(this, szDirFullPath,
                nativePath, externelPath);

        if (!TextUtils.isEmpty(szCmPath)) {
            sendMsg("sUpdateScanProgress", sPrefixScanInfo + szCmPath);
        }
    }

    @Override
    public void onUpdateScanSize(CleanUtil.fbScanFileType nFileType, long nScanSize,
            int nNode) {
        
        // Only the file type crosses to the handler, as its ordinal in text form; the handler uses
        // it just to pick which list to redraw.
        sendMsg("sUpdateScanDataSize", String.valueOf(nFileType.ordinal()));
       
    }

    @Override
    public synchronized void onsUpdateScanEnd(int nScanType) {
        if (bIsDestroyed) {
            return;
        }

        mScanFileType += nScanType;
        if (mFileScanInstallAppWorker == null) {
            mFileScanInstallAppWorker = new FileScanInstallAppWorker();
            mFileScanInstallAppWorker.attachHandler(mHandler);

            FBProgressDialog thread = new FBProgressDialog(this,
                    mFileScanInstallAppWorker);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }

        // Scan is over once the accumulated scan types reach 3
        if (mScanFileType == 3) {
            String szTmp = mResources.getString(R.string.File_CleanScanPre);
            sendMsg("sUpdateScanEnd", szTmp);
        }
    }

    private void sendMsg(String msg, String data) {
        Bundle bundle = new Bundle();
        // The message name becomes the Bundle key and the text its value, matching the key lookups
        // in handleMessage.
        bundle.putString(msg, data);
        Message msgObj = mHandler.obtainMessage();
        msgObj.setData(bundle);
        mHandler.sendMessage(msgObj);
    }

    @Override
    public void onMountStateChangeReceiver(String szExternalSdCard,
            String szUsbDisk, Intent intent) {
        // The screen closes only when both the external card and the USB disk are reported empty.
        if (TextUtils.isEmpty(szExternalSdCard)
                && TextUtils.isEmpty(szUsbDisk)) {
            finish();
        }
    }
}

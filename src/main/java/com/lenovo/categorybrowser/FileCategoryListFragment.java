/*
 * Shows a file browser's home category screen: nine category rows (recent, apps, images,
 * documents, audio, video, archives, bookmarks, history) plus FTP and storage-info entries.
 * initCom, run from onCreateView, binds each row to a slot index that FileListName, FileListType
 * and the three view arrays share. Clicking a row maps its tag back to a mode and passes it to the
 * host activity through FileBrowserInterface. updateCategory fills the count and new-file badges,
 * then refreshCategoryInfo broadcasts a refresh and shows summed free and total storage.
 * updateSdCardState posts a message to the handler, which disables rows in directory-selection
 * mode and can send the host back to the card list.
 */
package com.lenovo.categorybrowser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.FileBrowser.BookMark;
import com.lenovo.FileBrowser.History;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.storageInfo.FileBrowserStorageInfoActivity;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.ui.LinearLayoutCategory;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;
import com.lenovo.ftp.FTPActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileCategoryListFragment extends Fragment implements View.OnClickListener{

    /**
     * Host callback set in onAttach; it stays null when the activity does not implement
     * FileBrowserInterface.
     */
    private BaseFragment.FileBrowserInterface mFileBrowserInterface;
    /**
     * Mode chosen by the last category row click; it starts as FB_CARD until a row is clicked.
     */
    private FileGlobal.fTypeMode mMode = FileGlobal.fTypeMode.FB_CARD;
    /**
     * When non-null, the handler checks that this mount is still present. A row click resets it to
     * null.
     */
    private String mMountPath = null;

    private Activity mActivity;
    private View mView;

    /**
     * bIsDetached lets the handler and refreshCategoryInfo do nothing between onDetach and the
     * next onAttach. bIsSelDirMode is set through setSelDirMode and applied in onResume.
     */
    private boolean bIsFinishing = false;
    private boolean bIsDetached = false;
    private boolean bIsSelDirMode = false;
    
    private Handler mHandler;

    /**
     * The three view arrays are indexed by slot, in the same order as FileListName. They stay null
     * until initCom runs.
     */
    private LinearLayoutCategory[] mLinearLayout;
    private TextView[] mTextViewNum;
    private TextView[] mTextViewNewFile;

    /**
     * Parallel to FileListType: a row tagged FileListName[i] opens FileListType[i]; for example
     * "doc" at index 3 maps to FB_DOC. updateCategory relies on slots 7 and 8 being bookmark and
     * history.
     */
    static final String[] FileListName = {"recent", "app", "image", "doc", "audio", "video", "compression","bookmark","history"};
    static final FileGlobal.fTypeMode[] FileListType = {FileGlobal.fTypeMode.FB_RECENTFILE, FileGlobal.fTypeMode.FB_APP, FileGlobal.fTypeMode.FB_IMAGE, FileGlobal.fTypeMode.FB_DOC, FileGlobal.fTypeMode.FB_MUSIC, FileGlobal.fTypeMode.FB_VIDEO, FileGlobal.fTypeMode.FB_COMPRESS, FileGlobal.fTypeMode.FB_BOOKMARK, FileGlobal.fTypeMode.FB_HISTORY};

    private LinearLayout mLlFTP;
    private LinearLayout mLlStoreInfo;
    public static FileCategoryListFragment newInstance() {
        return new FileCategoryListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

        try {
            mFileBrowserInterface = (BaseFragment.FileBrowserInterface) activity;
        } catch (final ClassCastException e) {
            mFileBrowserInterface = null;
            Log.v("FileBrowser", "onAttach the activity is not implement the OnHomeListSelectedListener");
        }
        // Clearing the flag lets a fragment that is attached again process handler messages once
        // more.
        bIsDetached = false;
        Log.v("FileBrowser", "FileDirListFragment onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bIsDetached = true;
        Log.v("FileBrowser", "FileDirListFragment onDetach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mView = inflater.inflate(R.layout.category_list, container, false);

        initCom();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only disables rows here; they are enabled again only when something calls
        // enterSelDirMode(false).
        if (FileGlobal.bISGETDOWNLOADPATH||bIsSelDirMode == true) {
            enterSelDirMode(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The temporary directory is removed before the fragment's own teardown in
        // super.onDestroy().
        Util.deleteFolder(FileGlobal.temporaryDirPath);
        super.onDestroy();
    }

    public static FileDirListFragment newInstance(long accountId) {
        final FileDirListFragment fragment = new FileDirListFragment();
        return fragment;
    }

    public void setSelDirMode(boolean b) {
        bIsSelDirMode = b;
    }

    /**
     * Each block below binds one slot with the same steps: row, count view, new-file view, click
     * listener, tag. The slot order must match FileListName, because the click listener maps a
     * row's tag to a mode by index.
     */
    private void initCom() {

        int i=0;

        mLinearLayout = new LinearLayoutCategory[FileListName.length];
        mTextViewNum = new TextView[FileListName.length];
        mTextViewNewFile = new TextView[FileListName.length];

        mLinearLayout[i] = (LinearLayoutCategory) mView.findViewById(R.id.filelistrecent);
        mTextViewNum[i] = (TextView) mView.findViewById(R.id.recentNum);
        mTextViewNewFile[i] = (TextView) mView.findViewById(R.id.recentNewFile);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(FileListName[i]);
        mLinearLayout[i].setFocusable(true);
        // Gives the recent row initial focus, then advances i to the app slot.
        mLinearLayout[i++].requestFocus();

        mLinearLayout[i] = (LinearLayoutCategory) mView.findViewById(R.id.filelistapp);
        mTextViewNum[i] = (TextView) mView.findViewById(R.id.appNum);
        mTextViewNewFile[i] = (TextView) mView.findViewById(R.id.appNewFile);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(FileListName[i]);
        mLinearLayout[i].setFocusable(true);
        i++;

        mLinearLayout[i] = (LinearLayoutCategory) mView.findViewById(R.id.filelistpicture);
        mTextViewNum[i] = (TextView) mView.findViewById(R.id.pictureNum);
        mTextViewNewFile[i] = (TextView) mView.findViewById(R.id.pictureNewFile);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(FileListName[i]);
        mLinearLayout[i].setFocusable(true);
        i++;

        mLinearLayout[i] = (LinearLayoutCategory) mView.findViewById(R.id.filelistdoc);
        mTextViewNum[i] = (TextView) mView.findViewById(R.id.docNum);
        mTextViewNewFile[i] = (TextView) mView.findViewById(R.id.docNewFile);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(FileListName[i]);
        mLinearLayout[i].setFocusable(true);
        i++;

        mLinearLayout[i] = (LinearLayoutCategory) mView.findViewById(R.id.filelistmusic);
        mTextViewNum[i] = (TextView) mView.findViewById(R.id.musicNum);
        mTextViewNewFile[i] = (TextView) mView.findViewById(R.id.musicNewFile);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(FileListName[i]);
        mLinearLayout[i].setFocusable(true);
        i++;

        mLinearLayout[i] = (LinearLayoutCategory) mView.findViewById(R.id.filelistvideo);
        mTextViewNum[i] = (TextView) mView.findViewById(R.id.videoNum);
        mTextViewNewFile[i] = (TextView) mView.findViewById(R.id.videoNewFile);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(FileListName[i]);
        mLinearLayout[i].setFocusable(true);
        i++;

        mLinearLayout[i] = (LinearLayoutCategory) mView.findViewById(R.id.filelistcompression);
        mTextViewNum[i] = (TextView) mView.findViewById(R.id.compressionNum);
        mTextViewNewFile[i] = (TextView) mView.findViewById(R.id.compressionNewFile);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(FileListName[i]);
        mLinearLayout[i].setFocusable(true);
        i++;

        mLinearLayout[i] = (LinearLayoutCategory) mView.findViewById(R.id.filelistbookmark);
        mTextViewNum[i] = (TextView) mView.findViewById(R.id.bookmarkNum);
        mTextViewNewFile[i] = (TextView) mView.findViewById(R.id.bookmarkNewFile);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(FileListName[i]);
        mLinearLayout[i].setFocusable(true);
        i++;

        mLinearLayout[i] = (LinearLayoutCategory) mView.findViewById(R.id.filelisthistory);
        mTextViewNum[i] = (TextView) mView.findViewById(R.id.historyNum);
        mTextViewNewFile[i] = (TextView) mView.findViewById(R.id.historyNewFile);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(FileListName[i]);
        mLinearLayout[i].setFocusable(true);
        i++;


        // The no-argument Handler binds to the Looper of the thread running onCreateView, so
        // messages sent by updateSdCardState from any thread are handled there.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Drops messages that arrive after detach, when getActivity() would no longer
                // return the host.
                if (bIsDetached == true) return;
                Bundle b = msg.getData();
                if (b.getString("update_dirlist") != null) {
                    if (FileGlobal.bISGETDOWNLOADPATH) enterSelDirMode(true);
                    Log.v("FileBrowser", "FileDirListFragment bIsFinishing = " + bIsFinishing);
                    // Goes back to the card list only while not finishing, with a mount path
                    // recorded, and when that path is no longer mounted.
                    if (bIsFinishing == false&&mMountPath != null &&
                            Util.checkExternelCardMount(getActivity(), mMountPath) == false) {
                        ((BaseFragment.FileBrowserInterface)getActivity()).OnBackToHomeList(FileGlobal.fTypeMode.FB_CARD,false);
                    }
                }
            }
        };

        // These two entries use the fragment's own onClick, unlike the category rows, which use
        // linearLayoutListener.
        mLlFTP = (LinearLayout)mView.findViewById(R.id.ftp_category);
        mLlStoreInfo = (LinearLayout) mView.findViewById(R.id.store_info_category);
        mLlFTP.setOnClickListener(this);
        mLlStoreInfo.setOnClickListener(this);
    }

    /**
     * Passing true disables every category row and false enables them. It must run after initCom,
     * because mLinearLayout is created there.
     */
    public void enterSelDirMode(boolean b) {
        int len = mLinearLayout.length;

        for (int i = 0; i < len; i++) {
            mLinearLayout[i].setEnabledEx(!b);
            Log.v("FileBrowser", "enterSelDirMode b = " + b);
        }
        return;
    }

    /**
     * A count of zero or less hides the badge. Counts up to 99 show the number at 12 sp; 100 or
     * more show "99+". For "99+", the size is divided by the user's font scale when it is 1 or
     * more, so with scale 1.3 it becomes about 9.2 sp and the wider text keeps roughly its
     * unscaled pixel size.
     */
    private void setNewFileSizeText(TextView view,int count){
        float fontSize = 12;
        Configuration config = mActivity.getResources().getConfiguration();
        float scale = config.fontScale;
        if (view == null){
            return;
        }
        if (count <= 0){
            view.setVisibility(View.GONE);
            return;
        }
        if (count >= 100) {
            if (scale >= 1) {
                fontSize = (float) (fontSize / scale);
            }
            view.setText(String.valueOf(99) + "+");
            view.setTextSize(fontSize);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setTextSize(fontSize);
            view.setText(String.valueOf(count));
            view.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Returns early before initCom has built the view arrays. CategoryWorkerFactory supplies
     * counts keyed by the mode's ordinal; slot 0 uses FB_RECENTFILE, which is also
     * FileListType[0].
     */
    public void updateCategory(){
        if (mTextViewNum == null){
            return;
        }
        String size;
        int file_size;
        size = String.valueOf(CategoryWorkerFactory.getListNum(FileGlobal.fTypeMode.FB_RECENTFILE.ordinal()));
        setNumText(mTextViewNum[0],size);
        file_size = CategoryWorkerFactory.getNewFileSize(FileGlobal.fTypeMode.FB_RECENTFILE.ordinal());
        setNewFileSizeText(mTextViewNewFile[0],file_size);
        for (int slot = 1; slot <= 6; slot++) {
            int i = FileListType[slot].ordinal();
            size = String.valueOf(CategoryWorkerFactory.getListNum(i));
            // Slots 1..6 (app, image, doc, audio, video, compression) take the counts of the modes
            // FileListType holds at the same index.
            setNumText(mTextViewNum[slot],size);
            file_size = CategoryWorkerFactory.getNewFileSize(i);
            setNewFileSizeText(mTextViewNewFile[slot],file_size);
        }

        // Bookmarks and history are counted here rather than by CategoryWorkerFactory. Only
        // entries whose key path still exists on disk are counted, so a stored bookmark to a
        // deleted file adds nothing.
        int num = 0;
        BookMark bm = new BookMark(mActivity);
        if (bm != null) {
            bm.init();
            HashMap<String, String> bookmarkList = bm.getList();
            Iterator iter = bookmarkList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if (FileOperation.isExists(key)) {
                    num++;
                }
            }
        }
        size = String.valueOf(num);
        setNumText(mTextViewNum[7],size);
        // Bookmarks always pass 0, which hides their new-file badge.
        setNewFileSizeText(mTextViewNewFile[7],0);

        num = 0;
        History history = new History(mActivity);
        if (history != null) {
            history.init();
            HashMap<String, String> historyList = history.getList();
            Iterator iter = historyList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if (FileOperation.isExists(key)) {
                    num++;
                }
            }
        }
        size = String.valueOf(num);
        setNumText(mTextViewNum[8],size);
        // History likewise never shows a new-file badge.
        setNewFileSizeText(mTextViewNewFile[8],0);
        // Storage totals are refreshed on every category update.
        refreshCategoryInfo();
    }
    /**
     * Shows the count in parentheses, so "12" becomes "(12)". A null view or an empty string
     * leaves the text unchanged.
     */
    private void setNumText(TextView textView,String str){
        if (textView == null ||TextUtils.isEmpty(str)){
            return;
        }

        textView.setText("(" + str + ")");
    }

    /**
     * Sends a message instead of touching views directly, so it can be called off the UI thread.
     * The handler acts only when the "update_dirlist" key is present, and an empty string value
     * counts as present.
     */
    public void updateSdCardState() {
        Log.v("FileBrowser", "updateSdCardState enter");
        // Does nothing before onCreateView has created the handler.
        if (mHandler == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("update_dirlist", "");
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Sets a ListView's height to fit all rows. Each row is built with no recycled view, measured
     * with unspecified width and height, and summed, then divider gaps are added between rows. For
     * example, three 48 px rows with a 2 px divider give 144 + 2 × 2 = 148 px. An empty adapter
     * gives 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) 
    {  
        ListAdapter listAdapter = listView.getAdapter();   
        if(listAdapter == null) {  
            return;  
        }  

        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
            View listItem = listAdapter.getView(i, null, listView);  
            if (listItem != null) {
                listItem.measure(0,0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);  
        listView.setLayoutParams(params);   
    } 

    /**
     * Broadcasts a "data_refresh" action, then sums free and total bytes over the internal card,
     * the external card and at most the first two OTG mounts; any further USB mounts are left out.
     * The label reads free/total.
     */
    public void refreshCategoryInfo() {
        if (bIsDetached == true) return;

        Intent intent = new Intent();
        intent.setAction("data_refresh");
        mActivity.sendBroadcast(intent);

        long availableSize = 0;
        long totalSize = 0;

        String card_path = Util.getNativeSdCardPath(mActivity);
        if (card_path != null) {
            availableSize += Util.getAvailableSize(card_path);
            totalSize += Util.getTotalSize(card_path);
        }

        card_path = Util.getExternelSdCardPath(mActivity);
        if (card_path != null){
            availableSize += Util.getAvailableSize(card_path);
            totalSize += Util.getTotalSize(card_path);
        }

        List<String> usb_path = Util.getOtgMountPath(mActivity);
        // Set FirstUsbItem
        if(usb_path != null && usb_path.size() > 0){
            String usbpath = usb_path.get(0);
            availableSize += Util.getAvailableSize(usbpath);
            totalSize += Util.getTotalSize(usbpath);
        }
        // Set SecondUsbItem
        if(usb_path != null && usb_path.size() > 1){
            String usbpath = usb_path.get(1);
            availableSize += Util.getAvailableSize(usbpath);
            totalSize += Util.getTotalSize(usbpath);
        }

        FileStr.getFileSizeStr(mActivity,availableSize);
        // The label is looked up from mView on each call, so this needs onCreateView to have run.
        TextView tv = (TextView) mView.findViewById(R.id.tvStoreInfo);
        tv.setText(FileStr.getFileSizeStr(mActivity,availableSize) + "/" + FileStr.getFileSizeStr(mActivity,totalSize));
    }

    /**
     * Finds the row's mode by matching its tag against FileListName. A tag that matches nothing
     * leaves the previous mMode in place.
     */
    private View.OnClickListener linearLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof LinearLayout){
                String tag = (String) v.getTag();
                int tmpLen = FileListName.length;
                for (int i = 0; i < tmpLen; i++) {
                    if (tag.equals(FileListName[i])) {
                        mMode = FileListType[i];
                    }
                }
                // The global flag is set before the host is notified, so the host sees it when it
                // handles the selection.
                FileGlobal.isCategoryToDetail = true;
                mFileBrowserInterface.onHomeListSelected(mMode, null);
                // Clearing the path stops the handler from checking a mount for this list.
                mMountPath = null;
            }
        }
    };

    /**
     * Opens the FTP screen or the storage-info screen as a separate activity; any other view id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ftp_category:
                Intent ftp = new Intent(mActivity, FTPActivity.class);
                startActivity(ftp);
                break;
            case R.id.store_info_category:
                Intent sctiv  = new Intent(mActivity, FileBrowserStorageInfoActivity.class);
                startActivity(sctiv);
                break;
            default:
                break;
        }
    }
}

/*
 * Lists three tool entries and, on a tap, starts the activity that belongs to the tapped entry.
 * Each row's view tag is a name from toolListName. The shared click listener finds that name's
 * index and takes the class at the same index in toolclassType, so both arrays must stay in the
 * same order. The keytransfer row is hidden when no external storage path exists, and a tap on it
 * is refused with a toast unless both storage paths exist or FileGlobal.bTest is set. mActivity is
 * set in onAttach before onCreateView runs, and every view setup step uses it.
 */
package com.lenovo.FileBrowser.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.cleanmode.activity.FileCleanMainActivity;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;
import com.lenovo.keytransfer.activity.FilekeytransferMainActivity;
import com.lenovo.ftp.FTPActivity;

public class FileToolsMoreFragment extends Fragment {
    /**
     * Index i here pairs with index i in toolclassType and with the i-th row wired in
     * initListDate. Adding a tool means adding it at the same position in all three places.
     */
    static final String[] toolListName = {         //Tags for the items
           "clean",
           "keytransfer",
           "ftp"
     };
      //Activity classes for the items
     static final Class<?>[] toolclassType = {
         FileCleanMainActivity.class,
         FilekeytransferMainActivity.class,
         FTPActivity.class
     };
    private View mView;
    private ImageView mActionbarBack = null;
    private TextView mTitleTextView = null;
    public Activity mActivity;
    private Handler mHandler;
    private LinearLayout[] mLinearLayout;
    private long firstClick;
    private boolean bIsDetached = false;
    private View.OnClickListener linearLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof LinearLayout) {
                String listName = (String) v.getTag();
                Class<?> className = null;
                // Linear search by tag. If no name matches, className stays null.
                for(int i = 0; i < toolListName.length; i++) {
                    if (listName.equals(toolListName[i])) {
                        className = toolclassType[i];
                        break;
                    }
                }
                // keytransfer needs both the internal and the external path. When FileGlobal.bTest
                // is true the missing-storage check is skipped, and the activity starts anyway.
                if (listName.equals("keytransfer")) {
                    String nativelPath = Util.getNativeSdCardPath(mActivity);
                    String externelPath = Util.getExternelSdCardPath(mActivity);
                    if (TextUtils.isEmpty(nativelPath) || TextUtils.isEmpty(externelPath)) {
                        if (!FileGlobal.bTest) {
                            Util.ToastFactory.getToast(mActivity,
                                    R.string.File_NoExternalStorage);
                            return;
                        }
                    }
                }
                Intent intent = new Intent(mActivity, className);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("FileBrowser", "FileToolsMoreFragment onCreate ");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that click handlers and initCom can reach the host activity; onAttach runs
        // before onCreateView, so the field is set before initCom uses it.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent, so layout parameters from a container are not
        // applied to its root.
        mView = inflater.inflate(R.layout.filetoolsmore_fragment, null);
        initCom();

        return mView;
    }

    private void initCom(){
        Util.initStatusbar(mActivity, mView, false); // change statusbar color
        mActionbarBack = (ImageView)mView.findViewById(R.id.actionbarBackImage);
        mTitleTextView = (TextView)mView.findViewById(R.id.title);
        mTitleTextView.setText(R.string.File_Tools);
        mActionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole host activity, not just this fragment.
                FileToolsMoreFragment.this.mActivity.finish();
            }
        });

        // Must run after mView is inflated, because it looks the rows up inside mView.
        initListDate();
    }

    private void initListDate() {
        // The array is sized from toolListName, and the code below fills exactly three slots by
        // incrementing i. A longer name array would leave extra slots null.
        mLinearLayout = new LinearLayout[toolListName.length];

        int  i = 0;
        mLinearLayout[i] = (LinearLayout)mView.findViewById(R.id.toolsmore_clean);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(toolListName[i]);

        ++i;
        mLinearLayout[i] = (LinearLayout)mView.findViewById(R.id.toolsmore_keytransfer);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(toolListName[i]);
        String externelPath = Util.getExternelSdCardPath(mActivity);
        // With no external storage, the row is removed from the layout (GONE) rather than just
        // made invisible.
        if (TextUtils.isEmpty(externelPath)) {
            mLinearLayout[i].setVisibility(View.GONE);
        }

        ++i;
        mLinearLayout[i] = (LinearLayout)mView.findViewById(R.id.toolsmore_ftp);
        mLinearLayout[i].setOnClickListener(linearLayoutListener);
        mLinearLayout[i].setTag(toolListName[i]);
    }

    @Override
    public void onDestroy() {
        Log.v("FileBrowser", "FileToolsMoreFragment onDestroy ");
        bIsDetached = true;
        super.onDestroy();
    }
}

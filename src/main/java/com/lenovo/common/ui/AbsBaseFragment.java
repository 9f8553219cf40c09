/*
 * Base for fragments that show a row of directory buttons in the host activity's action bar, one
 * button per level of the current path. After attach, onActivityCreated looks up the activity's
 * views, wires the seven buttons and then calls the subclass's initMainCom. subDirListPrepare
 * rebuilds mSubDirList from a new path, deepest directory first and root last, and carries over
 * the position value kept for each level. showSubDirBtnTitle labels the buttons from that list,
 * root first. A button tap is mapped back to a list entry and handed to OnButtonClickListener,
 * unless bIsSelMode is set.
 */
package com.lenovo.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseFragment extends Fragment {
    protected Activity mActivity;

    protected View mView;
    protected BaseFragment.FileBrowserInterface mFileBrowserInterface;

    protected String mRootPath = null;
    protected String mRootDisStr = null;

    /**
     * Path chain for the current directory: index 0 is the deepest directory and the last index is
     * the root (mRootPath, or a mount path when mRootPath is empty). initCom creates it empty, so
     * it is null until onActivityCreated.
     */
    protected List<subDirPara> mSubDirList;
    /**
     * Value given to the parent entry by the next subDirListPrepare that goes deeper, then reset
     * to 0.
     */
    protected int mSelPosition;
    /**
     * False from onAttach until onDetach, so subclasses can tell whether the fragment still has
     * its activity.
     */
    protected boolean bIsDetached = false;
    protected HorizontalScrollView mDirButton;
    protected ImageView mButtonRoot;
    /**
     * Parallel seven-element arrays filled by initCom; text i and image i belong to the same
     * button.
     */
    protected TextView[] mSubDirText;
    protected ImageView[] mSubDirImage;

    protected FrameLayout mActionbarNormal;
    protected TextView mTitleTextView;
    protected ImageView mActionbarBack;

    /**
     * While true, button taps only show a toast asking to leave multi-select mode.
     */
    protected boolean bIsSelMode = false;

    /**
     * One level of the path: its directory and the position value remembered for it.
     */
    public final class subDirPara {
        public String path;
        public int selPos;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        bIsDetached = false;
        // If the activity does not implement FileBrowserInterface, the cast fails, the field is
        // set to null and the attach still completes.
        try {
            mFileBrowserInterface = (BaseFragment.FileBrowserInterface) activity;
        } catch (ClassCastException e) {
            mFileBrowserInterface = null;

            Log.v("FileBrowser", "onAttach the activity is not implement the OnHomeListSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initCom runs first so subclass setup already sees the action bar views and the empty
        // mSubDirList; both depend on mActivity from onAttach.
        initCom();
        initMainCom();
    }

    private void initCom() {
        // Views are looked up in the activity's layout, not this fragment's view, so the host
        // layout must contain these ids.
        mActionbarNormal = (FrameLayout) mActivity.findViewById(R.id.actionbar_normal);
        mTitleTextView = (TextView) mActivity.findViewById(R.id.title);
        mActionbarBack = (ImageView) mActivity.findViewById(R.id.actionbarBackImage);
        mDirButton = (HorizontalScrollView) mActivity.findViewById(R.id.dirPosbutton);
        mDirButton.setVisibility(View.VISIBLE);
        setHasOptionsMenu(true);
        // The back arrow finishes the whole activity rather than leaving just this fragment.
        mActionbarBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();

            }
        });

        mSubDirList = new ArrayList<subDirPara>();
        mSubDirText = new TextView[]{
                (TextView) mActivity.findViewById(R.id.dirbtn1),
                (TextView) mActivity.findViewById(R.id.dirbtn2),
                (TextView) mActivity.findViewById(R.id.dirbtn3),
                (TextView) mActivity.findViewById(R.id.dirbtn4),
                (TextView) mActivity.findViewById(R.id.dirbtn5),
                (TextView) mActivity.findViewById(R.id.dirbtn6),
                (TextView) mActivity.findViewById(R.id.dirbtn7)
        };

        mSubDirImage = new ImageView[]{
                (ImageView) mActivity.findViewById(R.id.dirbtnimage1),
                (ImageView) mActivity.findViewById(R.id.dirbtnimage2),
                (ImageView) mActivity.findViewById(R.id.dirbtnimage3),
                (ImageView) mActivity.findViewById(R.id.dirbtnimage4),
                (ImageView) mActivity.findViewById(R.id.dirbtnimage5),
                (ImageView) mActivity.findViewById(R.id.dirbtnimage6),
                (ImageView) mActivity.findViewById(R.id.dirbtnimage7)
        };

        int subDirLen = mSubDirText.length;
        // All buttons share one listener, which tells them apart by the Integer tag that
        // showSubDirBtnTitle sets.
        for (int i = 0; i < subDirLen; i++) {
            mSubDirText[i].setOnClickListener(subDirButtonListener);
        }

        // With the list still empty, this hides all seven buttons until a path is prepared.
        showSubDirBtnTitle();

        // The analytics event is sent only when FileGlobal.bISCANCONNECTNET allows network use.
        if (FileGlobal.bISCANCONNECTNET) {
            AnalyticsTracker.getInstance().trackEvent("ToolsActivity",
                    "Enter", null, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onDetach() {
        super.onDetach();
        bIsDetached = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener subDirButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (bIsSelMode) {
                Util.ToastFactory.getToast(mActivity, R.string.File_quit_mulcheck_mode);
                return;
            }
            if (v instanceof TextView) {
                // The tag counts from the root side, so it maps to list entry size - 1 - tag. With
                // a list of 3 (deep, middle, root), button 0 gives get(2), the root, and button 1
                // gives get(1). Button 2 is the current directory, fails the size - 1 check and
                // does nothing.
                int buttonNum = (Integer) v.getTag();
                Util.hideInputKeyboard(getActivity());
                if (buttonNum < mSubDirList.size() - 1) {
                    subDirPara dirPara = mSubDirList.get(mSubDirList.size() - 1 - buttonNum);
                    OnButtonClickListener(dirPara.path, 0);
                }
            }
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Goes back to the home list in tools mode only when the subclass's root handler
            // returns true.
            if (OnRootButtonClickListener())
                mFileBrowserInterface.OnBackToHomeList(FileGlobal.fTypeMode.FB_TOOLS, true);

        }
    };

    /**
     * @param path   the path
     * @param selPos unused
     */
    protected void subDirListPrepare(String path, int selPos) {
        path = FileOperation.redusePathPrefix(path);
        // mSubDirList must already exist (initCom creates it); the old list is kept so its
        // per-level values can be copied.
        List<subDirPara> oldDirList = mSubDirList;
        mSubDirList = new ArrayList<subDirPara>();

        // add the path node to the list
        while (true) {
            // Each pass adds the path, then cuts off its last component, until the path equals
            // mRootPath (when set) or is a mount path (when not). With mRootPath "/a" and the path
            // "/a/b/c" after prefix reduction, the list becomes "/a/b/c", "/a/b", "/a".
            subDirPara tmp = new subDirPara();
            tmp.path = path;
            tmp.selPos = 0;
            mSubDirList.add(tmp);
            if (!TextUtils.isEmpty(mRootPath) ? mRootPath.equals(path) : FileStr.isMountPath(path))
                break;

            int pos = path.lastIndexOf('/');
            // A slash at index 0, or no slash at all, means there is no parent left. For example
            // "/a" stops here, so "/" itself is never added.
            if (pos <= 0)
                break;
            path = path.substring(0, pos);
        }

        // copying the called buttons pos information
        int itemSize;
        // Both lists end at the root, so they are matched from that end: entry size-1-i in each
        // list is the same depth from the root. Only the shorter length is copied.
        if (mSubDirList.size() < oldDirList.size())
            itemSize = mSubDirList.size();
        else
            itemSize = oldDirList.size();

        if (itemSize > 0) {
            for (int i = 0; i < itemSize; i++) {
                subDirPara itemNew = mSubDirList.get(mSubDirList.size() - i - 1);
                subDirPara itemOld = oldDirList.get(oldDirList.size() - i - 1);
                itemNew.selPos = itemOld.selPos;
            }
        }

        // add more path
        if (mSubDirList.size() > oldDirList.size()) {
            // When the new path is deeper, its immediate parent (index 1) takes mSelPosition, and
            // the value is cleared for the next use.
            if (mSubDirList.size() > 1) {
                mSubDirList.get(1).selPos = mSelPosition;
                mSelPosition = 0;
            }
        }

    }

    /**
     * Handles a tap on the root button; returning true makes buttonListener go back to the home
     * list.
     */
    protected abstract boolean OnRootButtonClickListener();

    /**
     * called when a subBuuton clicked
     *
     * @param path    the subbutton path
     * @param buttons button flag
     */
    protected abstract void OnButtonClickListener(String path, int buttons);

    /**
     * Subclass setup hook, called from onActivityCreated after initCom.
     */
    protected abstract void initMainCom();

    /**
     * Show sub dir title
     */
    protected void showSubDirBtnTitle() {
        int i;
        String subDir = null;
        HorizontalScrollView dirScroll = (HorizontalScrollView) mActivity.findViewById(R.id.dirPosbutton);
        // This branch runs when the list has no more entries than buttons. Button i shows list
        // entry size-1-i, so button 0 is the root and the last visible button is the current
        // directory.
        if (mSubDirList.size() <= FileGlobal.SUBDIRBTNTOTEL) {
            int subDirLen = mSubDirList.size();
            for (i = 0; i < subDirLen; i++) {
                String path = mSubDirList.get(subDirLen - 1 - i).path;
                // The root entry gets a storage name instead of its last path component. With no
                // mRootPath, a mount path is named by the storage constant it matches; otherwise
                // mRootDisStr is used.
                if ((TextUtils.isEmpty(mRootPath) && FileStr.isMountPath(path))
                        || (!TextUtils.isEmpty(mRootPath) && mRootPath.equals(path))) {
                    if (TextUtils.isEmpty(mRootPath) && FileStr.isMountPath(path)) {
                        // When the internal storage path is /mnt/sdcard, sROOTFOLDER is labelled
                        // native and sROOTFOLDER2 external; otherwise the two labels swap. The two
                        // OTG paths get the OTG label with 1 or 2 appended.
                        if (Util.getEmmcPath().equals("/mnt/sdcard")) {
                            if (path.equals(FileGlobal.sROOTFOLDER)) {
                                subDir = getString(R.string.File_NativeMMC);
                            } else if (path.equals(FileGlobal.sROOTFOLDER2)) {
                                subDir = getString(R.string.File_ExternelMMC);
                            } else if (path.equals(FileGlobal.sROOTOTGPATH)) {
                                subDir = getString(R.string.File_OtgMMC) + "1";
                            } else if (path.equals(FileGlobal.sROOTOTGPATH2)) {
                                subDir = getString(R.string.File_OtgMMC) + "2";
                            }
                        } else {
                            if (path.equals(FileGlobal.sROOTFOLDER)) {
                                subDir = getString(R.string.File_ExternelMMC);
                            } else if (path.equals(FileGlobal.sROOTFOLDER2)) {
                                subDir = getString(R.string.File_NativeMMC);
                            } else if (path.equals(FileGlobal.sROOTOTGPATH)) {
                                subDir = getString(R.string.File_OtgMMC) + "1";
                            } else if (path.equals(FileGlobal.sROOTOTGPATH2)) {
                                subDir = getString(R.string.File_OtgMMC) + "2";
                            }
                        }
                    } else {
                        subDir = mRootDisStr;
                    }
                } else {
                    // Other levels show their last component, e.g. "/a/b/Camera" shows "Camera".
                    subDir = path.substring(path.lastIndexOf('/') + 1, path.length());
                }
                mSubDirText[i].setText(subDir);
                mSubDirText[i].setVisibility(View.VISIBLE);
                mSubDirImage[i].setVisibility(View.VISIBLE);
                // This index is what subDirButtonListener turns back into a list entry.
                mSubDirText[i].setTag(i);
            }

            // Scrolls the bar so the current directory's button is in view.
            if (mSubDirList.size() >= 1) {
                dirScroll.requestChildFocus(mSubDirText[mSubDirList.size() - 1],
                        mSubDirText[mSubDirList.size() - 1]);
            }


            // Buttons beyond the list's length are hidden together with their images.
            for (i = mSubDirList.size(); i < FileGlobal.SUBDIRBTNTOTEL; i++) {
                mSubDirText[i].setVisibility(View.GONE);
                mSubDirImage[i].setVisibility(View.GONE);
            }

        } else {    //more than 7 layers

            // Too many levels: only the first SUBDIRBTNTOTEL list entries are shown, which are the
            // deepest directories. The deepest goes on the last button, and the root is left off.
            for (i = 0; i < FileGlobal.SUBDIRBTNTOTEL; i++) {
                String path = mSubDirList.get(i).path;
                subDir = path.substring(path.lastIndexOf('/') + 1, path.length());
                mSubDirText[FileGlobal.SUBDIRBTNTOTEL - i - 1].setText(subDir);
                mSubDirText[FileGlobal.SUBDIRBTNTOTEL - i - 1].setVisibility(View.VISIBLE);
                mSubDirImage[FileGlobal.SUBDIRBTNTOTEL - i - 1].setVisibility(View.VISIBLE);
                mSubDirText[i].setTag(mSubDirList.size() - FileGlobal.SUBDIRBTNTOTEL + i);
            }
            // Scrolls to index 6, the last of the seven buttons.
            dirScroll.requestChildFocus(mSubDirText[6], mSubDirText[6]);
        }

    }

}

/*
 * Base fragment for folder views that binds the host activity's action bar and a breadcrumb bar of
 * seven path buttons. onAttach keeps the activity and its FileBrowserInterface; onActivityCreated
 * runs initCom to find and wire the shared views, then the subclass's initMainCom.
 * subDirListPrepare rebuilds mSubDirList from a path, and showSubDirBtnTitle labels the buttons
 * from that list. A button click maps its tag back to a list entry and passes that path to
 * OnButtonClickListener.
 */
package com.lenovo.FileBrowser.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.common.FileGlobal;
import com.lenovo.FileBrowser.common.FileOperation;
import com.lenovo.FileBrowser.common.FileStr;
import com.lenovo.FileBrowser.common.Util;
import com.lenovo.safebox.SafeBoxCommon;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseFragment extends Fragment {
    protected Activity mActivity;
    protected BaseFragment.FileBrowserInterface mFileBrowserInterface;
    protected View mView;
    protected LinearLayout mDirButton;
    /**
     * Index 0 is the current folder and the last index is the root. Each entry's selPos holds a
     * list position saved for that folder.
     */
    protected List<subDirPara> mSubDirList;
    protected TextView[] mSubDirText;
    protected ImageView[] mSubDirImage;
    /**
     * List position saved for the parent folder. subDirListPrepare moves it into mSubDirList when
     * the path gets deeper and resets it to 0.
     */
    protected int mSelPosition;
    /**
     * When empty, the breadcrumb stops at a mount path instead, and root labels come from the
     * storage names.
     */
    protected String mRootPath = null;
    protected ImageView mButtonRoot;
    protected FrameLayout mActionbarNormal;
    protected TextView mTitleTextView;
    protected ImageView mActionbarBack;
    protected ImageView mActionbarIcon;
    /**
     * Label of the root button when mRootPath is set.
     */
    protected String mRootDisStr = null;

    /**
     * True from onDetach until the next onAttach.
     */
    protected boolean bIsDetached = false;
    /**
     * While true, breadcrumb clicks only show a toast.
     */
    protected boolean bIsSelMode = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		bIsDetached = false;
        try {
        	// A host that does not implement the interface leaves mFileBrowserInterface null
        	// instead of failing the attach.
        	mFileBrowserInterface = (BaseFragment.FileBrowserInterface)activity;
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
		
        // initCom must run first, because it fills the view fields and arrays that initMainCom and
        // the breadcrumb code use.
        initCom();
        initMainCom();
	}

	private void initCom() {
        // The activity layout must contain every id looked up here. A missing view comes back
        // null, and the setVisibility or setOnClickListener calls below then throw.
        mActionbarNormal = (FrameLayout) mActivity.findViewById(R.id.actionbar_normal);
        mTitleTextView = (TextView) mActivity.findViewById(R.id.title);
        mActionbarBack = (ImageView) mActivity.findViewById(R.id.actionbarBackImage);
        mActionbarIcon = (ImageView) mActivity.findViewById(R.id.actionbar_icon);
		mDirButton = (LinearLayout) mActivity.findViewById(R.id.bar_background);
		
        mDirButton.setVisibility(View.VISIBLE);
		setHasOptionsMenu(true);

        mActionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.finish();
            }
        });

		// The list starts empty, so the showSubDirBtnTitle call below hides all seven buttons.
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

		for (int i=0; i<mSubDirText.length; i++) {
			mSubDirText[i].setOnClickListener(subDirButtonListener);
		}
		showSubDirBtnTitle();
		if (FileGlobal.bIsCanConnectNet){
			AnalyticsTracker.getInstance().trackEvent("ToolsActivity", "Enter", null, 0);
		}
    }

    protected abstract void initMainCom();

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

    public final class subDirPara
    {
    	public String path;
    	public int selPos;
    }

    protected void subDirListPrepare(String path, int dirPos)
    {
    	int listSize;
    	path = FileOperation.redusePathPrefix(path);
    	List<subDirPara> oldlist = mSubDirList;
    	mSubDirList = new ArrayList<subDirPara>();
    	
    	do { // design to put new position info to previous path to record last NextPage of ListView,
    		 // and Remove Extra Off-Folders from Root to here
    		subDirPara tmpPara = new subDirPara();
    		tmpPara.path = new String(path);
    		tmpPara.selPos = 0;
    		mSubDirList.add(tmpPara);
    		
    		// The walk stops at mRootPath when one is set, otherwise at the first mount path. A
    		// path whose last '/' is at index 0, such as "/storage", also ends it. Example: with
    		// mRootPath "/r", the reduced path "/r/a/b" gives ["/r/a/b", "/r/a", "/r"].
    		if (!TextUtils.isEmpty(mRootPath)) {
    			if (mRootPath.equals(path)) { break; }
    		} else {
    			if (FileStr.isMountPath(path)) { break; }
    		}
    		int pos = path.lastIndexOf('/');
    		if (pos <= 0) { break; }
    		path = path.substring(0,  pos);
        } while (true);

    	// Saved positions are copied pairwise from the root end, for the length of the shorter
    	// list. Folders at the same depth therefore keep their positions even after a move
    	// sideways.
    	if (mSubDirList.size() < oldlist.size()) {
    		listSize = mSubDirList.size();
    	} else {
    		listSize = oldlist.size();
    	}
    	if (listSize > 0) {
    		for (int i=0; i<listSize; i++) {
    			subDirPara tmpPara = mSubDirList.get(mSubDirList.size()-i-1);
    			subDirPara tmpParaOrg = oldlist.get(oldlist.size()-i-1);
    			tmpPara.selPos = tmpParaOrg.selPos;
    		}
    	}
    	// A longer list means the new path is deeper, so the parent at index 1 takes mSelPosition.
    	// Example: old ["/r/a", "/r"] and new ["/r/a/b", "/r/a", "/r"]: the copy sets new[1] from
    	// old[0], then this line overwrites it.
    	if ((mSubDirList.size() > (oldlist.size())) && (mSubDirList.size() > 1)) {
    		mSubDirList.get(1).selPos = mSelPosition;
    		mSelPosition = 0;
    	}
    }

	private View.OnClickListener subDirButtonListener = new View.OnClickListener(){
		public void onClick(View v) {
			if(bIsSelMode){
				Util.ToastFactory.getToast(mActivity, R.string.File_quit_mulcheck_mode);
			}else{
			TextView button = (TextView)v;
			// The tag, set in showSubDirBtnTitle, counts from the root side, so the list index is
			// size-1-tag. The highest tag is the current folder, and clicking it does nothing.
			int buttonNum = (Integer) button.getTag();
			Util.hideInputKeyboard(getActivity());

			if (buttonNum < mSubDirList.size()-1){
				subDirPara para = mSubDirList.get(mSubDirList.size()-1-buttonNum);
				OnButtonClickListener(para.path, 0);
			}
			}
		}
	};

    protected void showSubDirBtnTitle() {
    	String btnName = null;
    	HorizontalScrollView hsv = (HorizontalScrollView)mActivity.findViewById(R.id.dirPosbutton);

    	// Up to seven levels, button i shows entry size-1-i, so the root is on the left and the
    	// current folder is last.
    	if (mSubDirList.size()<=7) {
        	for (int i=0; i<mSubDirList.size(); i++) {
        		String path = mSubDirList.get(mSubDirList.size()-1-i).path;
        		// The root entry is named after its storage or mRootDisStr; every other entry
        		// shows its last path segment.
        		if ((TextUtils.isEmpty(mRootPath) && FileStr.isMountPath(path)) ||
        			!TextUtils.isEmpty(mRootPath) && mRootPath.equals(path)) {
        			if (TextUtils.isEmpty(mRootPath) && FileStr.isMountPath(path)) {
        				// When Util.getEmmcPath() returns "/mnt/sdcard", rootFolder gets the
        				// native label and rootFolder2 the external one; otherwise the two labels
        				// swap. OTG roots get the external label followed by "1" or "2".
        				if(Util.getEmmcPath().equals("/mnt/sdcard")){
        					if (path.equals(FileGlobal.rootFolder)) {
        						btnName = getString(R.string.File_NativeMMC);
        					} else if (path.equals(FileGlobal.rootFolder2)) {
        						btnName = getString(R.string.File_ExternelMMC);
        					} else if (path.equals(FileGlobal.rootOtgPath)) {
        						btnName = getString(R.string.File_ExternelMMC) + "1";
        					} else if (path.equals(FileGlobal.rootOtgPath2)) {
        						btnName = getString(R.string.File_ExternelMMC) + "2";
        					}
        				}else{
        					if (path.equals(FileGlobal.rootFolder)) {
        						btnName = getString(R.string.File_ExternelMMC);
        					} else if (path.equals(FileGlobal.rootFolder2)) {
        						btnName = getString(R.string.File_NativeMMC);
        					} else if (path.equals(FileGlobal.rootOtgPath)) {
        						btnName = getString(R.string.File_ExternelMMC) + "1";
        					} else if (path.equals(FileGlobal.rootOtgPath2)) {
        						btnName = getString(R.string.File_ExternelMMC) + "2";
        					}
        				}
        			} else {
            			btnName = mRootDisStr;
        			}
        		} else {
            		btnName = path.substring(path.lastIndexOf('/')+1, path.length());
            		// under the safe box root, show the source file name
            		if (TextUtils.equals(mRootPath, SafeBoxCommon.sSAFEBOXROOTPATH)) {
            			String sourcePath = SafeBoxCommon.getSourcePath(
            					mActivity, path);
            			if (!TextUtils.isEmpty(sourcePath)) {
            				btnName = sourcePath.substring(
            						sourcePath.lastIndexOf('/') + 1, sourcePath.length());
            			}
            		}
        		}
        		mSubDirText[i].setText(btnName);
        		mSubDirText[i].setVisibility(View.VISIBLE);
        		mSubDirImage[i].setVisibility(View.VISIBLE);
        		// This tag drives the index mapping in subDirButtonListener.
        		mSubDirText[i].setTag(Integer.valueOf(i));
        	}
        	
    		if (mSubDirList.size() >=1) {
        		// Focusing the last visible button scrolls the bar to the current folder.
        		hsv.requestChildFocus(mSubDirText[mSubDirList.size()-1], mSubDirText[mSubDirList.size()-1]);
    		}

    		for (int i=mSubDirList.size(); i<7; i++) {
    			mSubDirText[i].setVisibility(View.GONE);
    			mSubDirImage[i].setVisibility(View.GONE);
    		}
    	} else {
        	// For deeper paths, only the seven innermost levels are shown, without storage naming.
        	// Entry i goes to button 6-i, so button 6 is the current folder.
        	for (int i=0; i<7; i++) {
        		String path = mSubDirList.get(i).path;
    			btnName = path.substring(path.lastIndexOf('/')+1, path.length());
        		// under the safe box root, show the source file name
        		if (TextUtils.equals(mRootPath, SafeBoxCommon.sSAFEBOXROOTPATH)) {
        			String sourcePath = SafeBoxCommon.getSourcePath(
        					mActivity, path);
        			if (!TextUtils.isEmpty(sourcePath)) {
        				btnName = sourcePath.substring(
        						sourcePath.lastIndexOf('/') + 1, sourcePath.length());
        			}
        		}
    			mSubDirText[7-i-1].setText(btnName);
    			mSubDirText[7-i-1].setVisibility(View.VISIBLE);
    			mSubDirImage[7-i-1].setVisibility(View.VISIBLE);
        		// Button i gets tag size-7+i, which the click listener maps back to entry 6-i, the
        		// one that button shows. Example with nine entries: button 0 shows entry 6 and has
        		// tag 2, and 9-1-2 is 6.
        		mSubDirText[i].setTag(Integer.valueOf(mSubDirList.size()-7+i));
        	}
    		hsv.requestChildFocus(mSubDirText[6], mSubDirText[6]);
    	}
    }

	/**
	 * Goes back to the tools home list with a refresh when the subclass's root handler returns
	 * true.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (OnRootButtonClickListener()) {
        		mFileBrowserInterface.OnBackToHomeList(FileGlobal.fTypeMode.FB_TOOLS, true);
        	}
        }
	};

	protected abstract boolean OnRootButtonClickListener();
	protected abstract void OnButtonClickListener(String filePath, int position);
}

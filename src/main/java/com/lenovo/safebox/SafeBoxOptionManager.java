/*
 * Runs the multi-select action mode for the safe box list and keeps its title, select-all label
 * and delete item in step with the selection the host reports. show() starts the mode on the host
 * view and locks the action bar fragment, and hide() ends it through the action bar. The host
 * passes state in through setTotalCount, setIsZipFile and setCheckCount. Only the last two refresh
 * the display, so the total should be set before the count changes. Delete and restore clicks
 * reach the listener as numeric codes, while select-all and the end of the mode call the fragment
 * directly.
 */
package com.lenovo.safebox;

import android.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;

import lenovo.app.ActionBar;
import lenovo.app.ActionBarActivity;

public class SafeBoxOptionManager {
    
    //界面对象
    private ActionBarActivity mActivity;
    private ActionBar mActionBar;
    private View mView;
    private Fragment mFragment;
    
    //定义菜单
    private MenuItem menuDelete;
    private MenuItem menuRestore;
    
    //动作接口
    private OnMultiOpeClickListener mOnMultiOpeClickListener = null;
    //动作定义
    public interface OnMultiOpeClickListener {
         public void OnMultiOpeClick(int optype);
    }
    
    //变量
    private boolean bIsZipFile              = false;     //选择文件中是否包含zip文件
    private String mSelOneFilePath          = null;
    private int    mCheckCount              = 0;
    private FileGlobal.fTypeMode mTypeMode  = FileGlobal.fTypeMode.FB_CARD; 
    private boolean mSelAll                 = false;
    //总数
    private int mTotalCount                 = -1;
    
    private SelectionActionModeCallback mSelectionActionModeCallback = new SelectionActionModeCallback();
    
    /**
     * @brief 是否包含zip文件
     */
    public void setIsZipFile(boolean iszip) {
        bIsZipFile = iszip;
        // Refreshes the title and delete state at once; a selection holding a zip file disables
        // delete whatever the count.
        updateOpeMenuState();
    }
    
    public void setMode(FileGlobal.fTypeMode mode) {
        mTypeMode = mode;
    }
    
    public void setOneCheckPath(String filePath) {
        mSelOneFilePath = filePath;
    }
    
    public void setCheckCount(int count) {
        mCheckCount = count;
        updateOpeMenuState();
    }
    
    /**
     * fragmentview must be both a Fragment and an OnMultiOpeClickListener, or these casts throw
     * ClassCastException; the callbacks below also cast it to SafeBoxFragment. getActionBar may
     * yield null, hence the null checks before each action bar call.
     */
    public SafeBoxOptionManager(ActionBarActivity activity, View view, Object fragmentview) {
        mActivity = activity;
        mActionBar = mActivity.getActionBar();
        mView = view;
        mFragment = (Fragment)fragmentview;
        mOnMultiOpeClickListener = (OnMultiOpeClickListener)fragmentview;
    }
    
    /////////////////////////////////////////////////////////////////////
    //public Method
    /////////////////////////////////////////////////////////////////////
    public void show() {
        if(mView != null) {
            mView.startActionMode(mSelectionActionModeCallback);
        }
         
        if(mActionBar != null)
            mActionBar.lockFragment(true);
        
        // Only the empty-selection prompt is set here; with a nonzero count the title stays as the
        // last updateTitle wrote it.
        if(mCheckCount <= 0) {
            if(mActionBar != null)
                mActionBar.setActionModeTitle(mActivity.getString(R.string.File_SelectFile));
        }
    }
    
    public void hide() {
        if(mActionBar != null) {
            mActionBar.finishActionMode();
        }
    }
    
    /////////////////////////////////////////////////////////////////////
    //private Method
    /////////////////////////////////////////////////////////////////////
    private void updateTitle() {
        // Title example: a count of 3 formats File_MultiFileSelNum with 3, while a count of 0 or
        // below shows the select-file prompt.
        if(mCheckCount <= 0) {
            if(mActionBar != null)
                mActionBar.setActionModeTitle(mActivity.getString(R.string.File_SelectFile));
        } else {
            String sFormat = mActivity.getString(R.string.File_MultiFileSelNum);
            String sFinalAge = String.format(sFormat, mCheckCount);
            if(mActionBar != null)
                mActionBar.setActionModeTitle(sFinalAge);
        }
        
        // mSelAll and the label follow an exact match of total and count: total 4 with count 4
        // offers unselect all, count 3 offers select all. A total of 0 with a count of 0 also
        // counts as all selected.
        if(mTotalCount == mCheckCount) {
            mSelAll = true;
            if(mActionBar != null)
                mActionBar.setActionModeSeletedAllTitle(mActivity.getString(R.string.File_unselect_all));
        } else {
            mSelAll = false;
            if(mActionBar != null)
                mActionBar.setActionModeSeletedAllTitle(mActivity.getString(R.string.File_select_all));
        }
    }
    
    /**
     * Menu items stay null until the action mode is prepared, so updates before that are skipped.
     */
    private void setMenuItemEnable(MenuItem menuItem, boolean state) {
        if (menuItem != null)
            menuItem.setEnabled(state);
    }
    
    @SuppressWarnings("unused")
	private void setMenuItemVisible(MenuItem menuItem, boolean state) {
        if (menuItem != null)
            menuItem.setVisible(state);
    }
    
    @SuppressWarnings("unused")
	private void setMenuItemText(MenuItem menuItem, int resid) {
        if (menuItem != null)
            menuItem.setTitle(resid);
    }

    private void updateOpeMenuState() {
        boolean bIsCountZero = (mCheckCount <= 0) ? true : false;
        boolean bIsSingleCheck = (mCheckCount == 1) ? true : false;
        if(bIsSingleCheck) {
            //数目为1
            if(mTypeMode != FileGlobal.fTypeMode.FB_APP) {
            }
        }
        
        updateTitle();
        
        // Example: a count of 2 with no zip enables delete, while a count of 2 with a zip, or a
        // count of 0, disables it.
        setMenuItemEnable(menuDelete, !(bIsCountZero || bIsZipFile)); // if only is zip ,can't operation.
        
    }
    
    /////////////////////////////////////////////////////////////////////
    //Action Mode
    /////////////////////////////////////////////////////////////////////
    private class SelectionActionModeCallback implements ActionMode.Callback {
        
        /**
         * Returning true lets the mode start; without an activity the menu is not inflated and the
         * mode starts with an empty menu.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if(mActivity != null) {
                mActivity.getMenuInflater().inflate(R.menu.safebox_select_mode, menu);
            }
            
            return true;
        }
        
        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // Runs when the mode is destroyed, including after mode.finish() in the click handler
            // below, so the fragment leaves selection mode however the mode ends there.
            if(mFragment != null)
                ((SafeBoxFragment)mFragment).outSelMode();
        }
        
        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            // Delete sends code 8 and restore sends code 20; these values must match what the
            // listener's OnMultiOpeClick handles. Any other item finishes the mode, and every
            // click is reported as handled.
            switch (item.getItemId()) {
                case R.id.safebox_select_mode_delete:
                    if(mOnMultiOpeClickListener != null)
                       mOnMultiOpeClickListener.OnMultiOpeClick(8);
                    break;
                case R.id.safebox_select_mode_restore:
                    if(mOnMultiOpeClickListener != null)
                       mOnMultiOpeClickListener.OnMultiOpeClick(20);
                    break;
                case android.R.id.selectAll:
                    if(mFragment != null)
                        ((SafeBoxFragment)mFragment).selAll();
                    break;
                default:
                    mode.finish();
                    break;
            }
            
            return true;
        }
        
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Captured again on each prepare so the fields refer to the current mode's menu, not
            // one from an earlier show().
            menuDelete = (MenuItem)menu.findItem(R.id.safebox_select_mode_delete);
            menuRestore = (MenuItem)menu.findItem(R.id.safebox_select_mode_restore);
            return true;
        }
    }
    
	/**
	 * Stores the total without refreshing the display; the new value takes effect on the next
	 * setCheckCount or setIsZipFile.
	 */
	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}
    
}

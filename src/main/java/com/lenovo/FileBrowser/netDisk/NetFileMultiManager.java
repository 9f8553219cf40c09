/*
 * Runs the multi-select action mode for the network file list and keeps its title and menu in step
 * with the selection counts. show starts the action mode on the given view, and
 * onPrepareActionMode then captures the four menu items. Until that runs, those fields are null
 * and the enable helpers skip them. setCheckCount and setIsZipFile both rebuild the title and
 * enable state. Taps on menu items pass numeric operation codes to the listener, and select-all
 * and leaving the mode call back into the owning fragment, which must be a
 * NetFileDetailListFragment.
 */
package com.lenovo.FileBrowser.netDisk;

import android.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.FBModeManager;

import lenovo.app.ActionBar;
import lenovo.app.ActionBarActivity;

public class NetFileMultiManager {
	private ActionBarActivity mActivity;
	private Fragment mFragment;
	private ActionBar mActionBar;
	private View mView = null;
	private MenuItem menuDelete;
	private MenuItem menuCopy;
	private MenuItem menuRename;
	private MenuItem menuAttr;
	private FBModeManager.OnMultiOpeClickListener mOnMultiOpeClickListener = null;
	private SelectionActionModeCallback mSelectionActionModeCallback = new SelectionActionModeCallback();
	private boolean bIsZipFile = false;
	private String mSelOneFilePath = null;
	/**
	 * mTotalCount starts at -1, so before setTotalCount is called it never equals a non-negative
	 * check count, and the select-all label reads "select all".
	 */
	private int mTotalCount = -1, mCheckCount = 0;
	private boolean mSelAll = false;



	public NetFileMultiManager( ActionBarActivity context, View wbView, Object obj) {
		mActivity = context;
		mView = wbView;
		// The same object is cast to Fragment and to OnMultiOpeClickListener, so the caller must
		// pass something that is both, or the constructor throws ClassCastException.
		mFragment = (Fragment) obj;
		mOnMultiOpeClickListener = (FBModeManager.OnMultiOpeClickListener) obj;
		mActionBar = mActivity.getActionBar();
		
	}

	public void show() {
		if (mView != null)
			mView.startActionMode(mSelectionActionModeCallback);
		if (mActionBar!= null)
		mActionBar.lockFragment(true);
		if (mActionBar != null)
			mActionBar.setActionModeTitle(mActivity.getString(R.string.File_SelectFile));
	}

	public void hide() {
		if (mActionBar!= null) { 
			mActionBar.lockFragment(false);
			// Ending the action mode leads to onDestroyActionMode, which tells the fragment to
			// leave selection mode.
			mActionBar.finishActionMode();
		}			
	}
	

	public void setIsZipFile(boolean iszip) {
		bIsZipFile = iszip;
		updateOpeMenuState();
	}

	public void setOneCheckPath(String filePath) {
		// Only stored here; it changes neither the title nor the menu.
		mSelOneFilePath = filePath;
	}

	public void setCheckCount(int count) {
		mCheckCount = count;
		updateOpeMenuState();
	}

	public void setTotalCount(int count) {
		// Does not refresh the title; the select-all label changes only on the next setCheckCount
		// or setIsZipFile.
		mTotalCount = count;
	}

	private void updateTitle() {
		if (mCheckCount <= 0) {
			if (mActionBar != null)
				mActionBar.setActionModeTitle(mActivity.getString(R.string.File_SelectFile));
		} else {
			String sFormat = mActivity.getString(R.string.File_MultiFileSelNum);
			String sFinalAge = String.format(sFormat, mCheckCount);
			if (mActionBar != null)
				mActionBar.setActionModeTitle(sFinalAge);
		}

		// For example, total 5 and checked 5 set mSelAll and show the "unselect all" label, and 4
		// of 5 shows "select all". With total 0 and checked 0 the label also reads "unselect all".
		if (mTotalCount == mCheckCount) {
			mSelAll = true;
			if (mActionBar != null)
				mActionBar.setActionModeSeletedAllTitle(mActivity.getString(R.string.File_unselect_all));
		} else {
			mSelAll = false;
			if (mActionBar != null)
				mActionBar.setActionModeSeletedAllTitle(mActivity.getString(R.string.File_select_all));
		}
	}

	private void setMenuItemEnable(MenuItem item, boolean enable) {
		if (item != null)
			item.setEnabled(enable);
	}

	private void setMenuItemVisible(MenuItem item, boolean visible) {
		if (item != null)
			item.setVisible(visible);
	}

	private void setMenuItemText(MenuItem item, int strId) {
		if (item != null)
			item.setTitle(strId);
	}

	private void updateOpeMenuState() {
		// Example: 3 checked gives delete and copy enabled, and rename and attributes disabled; 1
		// checked enables all four; 0 disables all four.
		boolean bIsCountZero = (mCheckCount > 0) ? false:true;
		updateTitle();
		setMenuItemEnable(menuDelete, !bIsCountZero);
		setMenuItemEnable(menuCopy, !bIsCountZero);
		// Parsed as (!bIsCountZero && mCheckCount == 1) ? true : false, so rename and attributes
		// need exactly one checked item.
		setMenuItemEnable(menuRename, !bIsCountZero && (mCheckCount == 1) ? true: false);
		setMenuItemEnable(menuAttr, !bIsCountZero && (mCheckCount == 1) ? true: false);
	}
	

	private class SelectionActionModeCallback implements ActionMode.Callback {
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			if (mActivity != null)
				mActivity.getMenuInflater().inflate(R.menu.network_select_mode, menu);
			return true;
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The items are captured on every prepare, so later calls to updateOpeMenuState act on
			// the live menu.
			menuDelete = menu.findItem(R.id.network_select_mode_delete);
			menuCopy = menu.findItem(R.id.network_select_mode_copy);
			menuRename = menu.findItem(R.id.network_select_mode_rename);
			menuAttr = menu.findItem(R.id.network_select_mode_attr);
			return true;
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.selectAll:
				// The fragment decides what select-all does; this class does not flip mSelAll
				// itself.
				if (mFragment != null)
				((NetFileDetailListFragment)mFragment).selAll();
				break;
			case R.id.network_select_mode_delete:
				if (mOnMultiOpeClickListener != null)
					mOnMultiOpeClickListener.OnMultiOpeClick(8); // delete
				break;
			case R.id.network_select_mode_copy:
				if (mOnMultiOpeClickListener != null)
					mOnMultiOpeClickListener.OnMultiOpeClick(9); // copy
				break;
			case R.id.network_select_mode_rename:
				if (mOnMultiOpeClickListener != null)
					mOnMultiOpeClickListener.OnMultiOpeClick(14); // rename
				break;
			case R.id.network_select_mode_attr:
				if (mOnMultiOpeClickListener != null)
					mOnMultiOpeClickListener.OnMultiOpeClick(15); // attributes
				break;
			default:
				// Any other item, such as the mode's close action, ends the action mode.
				mode.finish();
				break;
			}
			return true;
		}

		public void onDestroyActionMode(ActionMode mode) {
			// Fires whenever the mode ends, through hide or from the system, so the fragment
			// always leaves selection mode.
			if (mFragment != null) {
				((NetFileDetailListFragment)mFragment).outSelMode();
			}
		}
	}

}

/*
 * Runs the contextual action mode shown while files are selected in a list fragment, and keeps its
 * title and menu items in step with the selection. The constructor takes one object that must be
 * both the Fragment and the OnMultiOpeClickListener. show() starts the mode through the view, and
 * the callback inflates the menu and keeps references to its items. setCheckCount and setIsZipFile
 * then recompute the title and each item's enabled, visible and label state. setMode,
 * setOneCheckPath, setTotalCount and setAddBookmark only store values, which take effect at the
 * next one of those two calls.
 */
package com.lenovo.common.ui;

import android.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lenovo.FileBrowser.BookMarkFactory;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.FileDetailListFragment;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;

import java.io.File;
import java.util.HashMap;

import lenovo.app.ActionBar;
import lenovo.app.ActionBarActivity;

public class FBModeManager {
    private ActionBarActivity mActivity;
    private ActionBar mActionBar;
    private View mView;
    private Fragment mFragment;
    /**
     * These item references stay null until onPrepareActionMode runs, and the setMenuItem helpers
     * skip null items, so a refresh before show() changes only the action bar title.
     */
    private MenuItem menuDelete;
    private MenuItem menuCopy;
    private MenuItem menuCut;
    private MenuItem menuSend;
    private MenuItem menuBookMark;
    private MenuItem menuRename;
    private MenuItem menuAttr;
    private MenuItem menuZip;
    private MenuItem menuShortCut;
    private OnMultiOpeClickListener mOnMultiOpeClickListener = null;
    private boolean bIsZipFile = false;
    private String mSelOneFilePath = null;
    private int mCheckCount = 0;
    private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
    private boolean mSelAll = false;
    /**
     * Starts at -1 so that updateTitle does not treat the initial count of 0 as a full selection
     * before setTotalCount is called.
     */
    private int mTotalCount = -1;
    /**
     * Read only when the mode is not FB_BOOKMARK and the count is not 1; a false value makes the
     * bookmark item read as delete-bookmark.
     */
    private boolean mIsAddBookmark = false;
    public interface OnMultiOpeClickListener {
        void OnMultiOpeClick(int nOpeType);
    };

    private class SelectionActionModeCallback implements ActionMode.Callback {

        @Override
         public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // With a null activity the menu stays empty, but true is still returned, so the mode
            // starts without items.
            if (mActivity != null)
                mActivity.getMenuInflater().inflate(R.menu.select_mode, menu);
            return true;
         }

         @Override
         public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The items are looked up again on every prepare pass, so the fields always point at
            // the menu currently shown.
            menuDelete = menu.findItem(R.id.select_mode_delete);
            menuCopy = menu.findItem(R.id.select_mode_copy);
            menuCut = menu.findItem(R.id.select_mode_cut);
            menuSend = menu.findItem(R.id.select_mode_send);
            menuBookMark = menu.findItem(R.id.select_mode_bookmark);
            menuShortCut = menu.findItem(R.id.select_mode_shortcut);
            menuRename = menu.findItem(R.id.select_mode_rename);
            menuAttr = menu.findItem(R.id.select_mode_attr);
            menuZip = menu.findItem(R.id.select_mode_zip);
            return true;
         }

         // The numbers passed to the listener are its operation codes
         @Override
         public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
             switch (item.getItemId()) {
                 // The fragment is cast, so select-all needs it to be a FileDetailListFragment.
                 case android.R.id.selectAll:
                     if (mFragment != null) {
                         ((FileDetailListFragment) mFragment).selAll();
                     }
                     break;
                 case R.id.select_mode_delete:
                     if (mOnMultiOpeClickListener != null)
                         mOnMultiOpeClickListener.OnMultiOpeClick(8);
                     break;
                 case R.id.select_mode_copy:
                     if (mOnMultiOpeClickListener != null)
                         mOnMultiOpeClickListener.OnMultiOpeClick(9);
                     break;
                 case R.id.select_mode_cut:
                     if (mOnMultiOpeClickListener != null)
                         mOnMultiOpeClickListener.OnMultiOpeClick(10);
                     break;
                 case R.id.select_mode_send:
                     if (mOnMultiOpeClickListener != null)
                         mOnMultiOpeClickListener.OnMultiOpeClick(12);
                     break;
                 case R.id.select_mode_rename:
                     if (mOnMultiOpeClickListener != null)
                         mOnMultiOpeClickListener.OnMultiOpeClick(14);
                     break;
                 case R.id.select_mode_attr:
                     if (mOnMultiOpeClickListener != null)
                         mOnMultiOpeClickListener.OnMultiOpeClick(15);
                     break;
                 case R.id.select_mode_bookmark:
                     if (mOnMultiOpeClickListener != null)
                         mOnMultiOpeClickListener.OnMultiOpeClick(13);
                     break;
                 case R.id.select_mode_shortcut:
                     if (mOnMultiOpeClickListener != null)
                         mOnMultiOpeClickListener.OnMultiOpeClick(133);
                     break;
                 case R.id.select_mode_zip:
                     if (mOnMultiOpeClickListener != null)
                         mOnMultiOpeClickListener.OnMultiOpeClick(16);
                     break;
                 // Any unhandled item ends the mode, which in turn runs onDestroyActionMode.
                 default:
                     mode.finish();
                     break;
             }
             return true;
         }

         @Override
         public void onDestroyActionMode(ActionMode mode) {
             // Tells the fragment to leave selection mode whenever the action mode ends, whatever
             // ended it.
             if (mFragment != null)
                 ((FileDetailListFragment) mFragment).outSelMode();
         }
        
    }
    
    private SelectionActionModeCallback mSelectionActionModeCallback = new SelectionActionModeCallback();
    
    /**
     * Fails with a ClassCastException if fragmentview is not both a Fragment and an
     * OnMultiOpeClickListener; activity must be non-null because getActionBar is called on it
     * directly.
     */
    public FBModeManager(ActionBarActivity activity, View view, Object fragmentview) {
        mActivity = activity;
        mActionBar = mActivity.getActionBar();
        mView = view;
        mFragment = (Fragment)fragmentview;
        mOnMultiOpeClickListener = (OnMultiOpeClickListener)fragmentview;
    }
    
    /**
     * The title is set here only for an empty selection; a positive count is shown by the next
     * setCheckCount.
     */
    public void show() {
        if (mView != null)
            mView.startActionMode(mSelectionActionModeCallback);
        if (mActionBar != null)
            mActionBar.lockFragment(true);
        if (mCheckCount <= 0) {
            if (mActionBar != null)
                mActionBar.setActionModeTitle(mActivity.getString(R.string.File_SelectFile));
        }
    }
    
    public void hide() {
        // The fragment stays locked when it was opened from a category; the mode is then finished
        // through the action bar, not the ActionMode object.
        if (mActionBar != null) {
            if (mFragment != null && !((FileDetailListFragment)mFragment).isFromCategory())
                mActionBar.lockFragment(false);
            mActionBar.finishActionMode();
        }
    }
    
    public void setIsZipFile(boolean iszip) {
        bIsZipFile = iszip;
        // Refreshes the menu at once, because a zip-file flag disables most operations.
        updateOpeMenuState();
    }

    public void setMode(FileGlobal.fTypeMode mode) {
        // Stored only; the menu reflects it at the next setCheckCount or setIsZipFile.
        mTypeMode = mode;
    }

    public void setOneCheckPath(String filePath) {
        mSelOneFilePath = filePath;
    }
    
    public void setCheckCount(int count) {
        mCheckCount = count;
        updateOpeMenuState();
    }
    
    private void updateTitle() {
        if (mCheckCount <= 0) {
            if (mActionBar != null)
                mActionBar.setActionModeTitle(mActivity.getString(R.string.File_SelectFile));
        } else {
            String sFormat = mActivity.getString(R.string.File_MultiFileSelNum);
            // For a count of 3, the numeric placeholder in the resource string is filled with 3.
            String sFinalAge = String.format(sFormat, mCheckCount);
            if (mActionBar != null)
                mActionBar.setActionModeTitle(sFinalAge);
        }
        // For example, with a total of 5 and a count of 5, mSelAll becomes true and the select-all
        // entry reads unselect-all; any other count reverts it.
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
        // Any count of zero or below is treated as an empty selection.
        boolean bIsCountZero = (mCheckCount > 0) ? false : true; 
        // Rename needs exactly one item and is never offered in FB_APP mode.
        boolean bRenameEnable = (mCheckCount == 1 && mTypeMode != FileGlobal.fTypeMode.FB_APP) ? true : false;
        updateTitle();
        setMenuItemEnable(menuDelete, (!bIsCountZero && !bIsZipFile) );
        // History mode hides everything except delete; the enable calls below still run but do not
        // make the items visible again.
        if (mTypeMode == FileGlobal.fTypeMode.FB_HISTORY) {
            setMenuItemVisible(menuCopy, false);
            setMenuItemVisible(menuCut, false);
            setMenuItemVisible(menuSend, false);
            setMenuItemVisible(menuBookMark, false);
            setMenuItemVisible(menuAttr, false);
            setMenuItemVisible(menuRename, false);
            setMenuItemVisible(menuZip, false);
            setMenuItemVisible(menuShortCut, false);
        }
        setMenuItemEnable(menuCopy, (!(bIsCountZero || bIsZipFile)));
        setMenuItemEnable(menuCut, (!(bIsCountZero || bIsZipFile)));
        setMenuItemEnable(menuSend, (!(bIsCountZero || bIsZipFile)));
        setMenuItemEnable(menuBookMark, (!(bIsCountZero || bIsZipFile)));
        setMenuItemEnable(menuAttr, (!(bIsCountZero || bIsZipFile)));
        setMenuItemEnable(menuRename, (bRenameEnable && !bIsZipFile));
        // Zip ignores bIsZipFile, so that inside an archive it stays usable as the unzip action.
        setMenuItemEnable(menuZip, (!bIsCountZero));
        // A shortcut is offered only for a single selected path that exists as a directory on
        // disk.
        if (mCheckCount == 1 && mSelOneFilePath != null && new File(mSelOneFilePath).isDirectory()) {
            setMenuItemEnable(menuShortCut, true);
        } else {
            setMenuItemEnable(menuShortCut, false);
        }
        // For example, when one item whose path FileStr treats as a zip or rar archive is
        // selected, or the listing is inside an archive, the item is labelled unzip.
        if (bIsZipFile || (mCheckCount == 1 && (FileStr.isZipFile(mSelOneFilePath) || FileStr.isRarFile(mSelOneFilePath)))) {
            setMenuItemText(menuZip, R.string.File_UnZip);
        } else {
            setMenuItemText(menuZip, R.string.File_zip);
        }
        // True means the bookmark item is labelled delete-bookmark: always in bookmark mode, for a
        // single item when its path is a key of the bookmark map, and otherwise when
        // mIsAddBookmark is false.
        boolean bAddBookmark = false;
        if (mTypeMode == FileGlobal.fTypeMode.FB_BOOKMARK) {
            bAddBookmark = true;
        } else {
            if (mCheckCount == 1 && BookMarkFactory.mBOOKMARK != null) {
                HashMap<String, String> bookMarkList = BookMarkFactory.mBOOKMARK.getList();
                if (bookMarkList != null && bookMarkList.containsKey(mSelOneFilePath)) {
                    bAddBookmark = true;
                }
            } else {
                if (!mIsAddBookmark)
                    bAddBookmark = true;
            }
        }
        if (bAddBookmark)
            setMenuItemText(menuBookMark, R.string.File_DeleteBookmark);
        else 
            setMenuItemText(menuBookMark, R.string.File_Bookmark);
    }

    public void setTotalCount(int count) {
        // Compared with the check count in updateTitle to decide the select-all label.
        mTotalCount = count;
    }

    public void setAddBookmark(boolean add) {
        // Stored only; applied at the next menu refresh.
        mIsAddBookmark = add;
    }
}

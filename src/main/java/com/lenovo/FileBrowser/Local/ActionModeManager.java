/*
 * Drives the contextual action mode shown while files are multi-selected. show() starts the mode,
 * and the inner callback inflates the menu, wraps it in a popup window for select-all and
 * cancel-all, and caches the menu items; hide() finishes the mode. The owning screen feeds in
 * selection state through the setters, and setCheckCount and setIsZipFile then recompute the title
 * and which items are enabled, visible and labelled. Each menu click becomes an integer code for
 * the listener, is logged through TrackManager and ends the mode. However the mode ends, the tab
 * colors are restored and onActionModeOut is called.
 */
package com.lenovo.FileBrowser.Local;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lenovo.FileBrowser.BookMarkFactory;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.track.TrackManager;

import java.io.File;
import java.util.HashMap;

import lenovo.app.ActionModeBackgroundHelper;
import lenovo.app.ActionModeMenuPopupWindow;
import lenovo.support.design.widget.TabLayout;

public class ActionModeManager{

	/**
	 * Created in onCreateActionMode and null before that, so updateTitle skips it until the mode
	 * exists.
	 */
	ActionModeMenuPopupWindow mMenuPopupWindow ;

    private onActionModeClickListener mOnMultiOpeClickListener = null;
    private boolean bIsZipFile = false;
    /**
     * Path of the single checked file; the shortcut, zip-label and bookmark checks read it only
     * when mCheckCount is 1.
     */
    private String mSelOneFilePath = null;
    private int mCheckCount = 0;
    private Activity mActivity;
    private View mView;
    private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
    private boolean mSelAll = false;
    /**
     * -1 means the total is not known yet. A positive check count never equals it, so select-all
     * stays enabled until setTotalCount is called.
     */
    private int mTotalCount = -1 ;

    ActionModeBackgroundHelper mActionModeBackgroundHelper ;
    private SelectionActionModeCallback mSelectionActionModeCallback = new SelectionActionModeCallback();
    public interface onActionModeClickListener {
        public void onActionModeClick(int menu_id);

        public void onActionModeOut();

        public void onFileAllSelected(boolean iSel);
    }
    /**
     * fragmentview must implement onActionModeClickListener or the cast throws ClassCastException.
     * A null fragmentview gives a null listener, and every callback below then skips the listener.
     */
    public ActionModeManager(Activity activity, View view,Object fragmentview) {
        super();
        mActivity = activity;
        mView = view;
        mOnMultiOpeClickListener = (onActionModeClickListener)fragmentview;
        TabLayout mTabLayout =
                (TabLayout)mActivity.findViewById(R.id.tabs);
        mActionModeBackgroundHelper =
                new ActionModeBackgroundHelper(mActivity, mTabLayout);
    }

    public void show() {
        if (mActivity != null) {
        	mActivity.startActionMode(this.mSelectionActionModeCallback);
        }
    }

    public void hide() {
	    if(mSelectionActionModeCallback != null) {
	        ActionMode actionMode = mSelectionActionModeCallback.getMode();
	        if(actionMode != null) {
	        	actionMode.finish();
	        }
	    }
    }

    public void setIsZipFile(boolean bzip) {
        bIsZipFile = bzip;
        updateOpeMenuState();
    }

    /**
     * This only stores the mode and does not refresh the menu; the new mode takes effect on the
     * next setCheckCount or setIsZipFile.
     */
    public void setMode(FileGlobal.fTypeMode mode) {
        mTypeMode = mode;
    }

    /**
     * Nothing is refreshed here, so call this before setCheckCount, which is what reads the path.
     */
    public void setOneCheckPath(String filePath) {
        mSelOneFilePath = filePath;
    }

    public void setCheckCount(int count) {
    	mCheckCount = count;
    	updateOpeMenuState();
    }

    /**
     * The title always shows the count, with 0 for any non-positive value. With a total of 5, a
     * count of 5 disables select-all and enables cancel, and a count of 3 enables both. A count of
     * 0 disables cancel.
     */
    private void updateTitle() {
        String strTitle;
        if (mCheckCount <= 0) {
            String sFormat = mActivity.getString(R.string.File_MultiFileSelNum);
            strTitle = String.format(sFormat,0);
            if(mMenuPopupWindow != null) {
            	mMenuPopupWindow.setSelectedAllEnable(true);
            	mMenuPopupWindow.setCancelSelectedAllEnable(false);
            }
        } else {
        	String sFormat = mActivity.getString(R.string.File_MultiFileSelNum);
            strTitle = String.format(sFormat,mCheckCount);
            if(mCheckCount == mTotalCount) {
            	if(mMenuPopupWindow != null) {
            		mMenuPopupWindow.setSelectedAllEnable(false);
                	mMenuPopupWindow.setCancelSelectedAllEnable(true);
            	}
            } else {
            	if(mMenuPopupWindow != null) {
            		mMenuPopupWindow.setSelectedAllEnable(true);
            		mMenuPopupWindow.setCancelSelectedAllEnable(true);
            	}
            }
        }

        if(mMenuPopupWindow != null) {
        	mMenuPopupWindow.setActionModeTitle(strTitle);
        }
    }


    private void setMenuItemEnable(MenuItem menuItem, boolean bEnable) {
        if (menuItem != null) {
            menuItem.setEnabled(bEnable);
        }
    }

    private void setMenuItemVisible(MenuItem menuItem, boolean visable) {
        if (menuItem != null) {
            menuItem.setVisible(visable);
        }
    }

    private void setMenuItemText(MenuItem menuItem,int strRsc) {
        if (menuItem != null) {
            menuItem.setTitle(strRsc);
        }
    }

    private MenuItem menuDelete;
    private MenuItem menuCopy;
    private MenuItem menuCut;
    private MenuItem menuSend;
    private MenuItem menuShortCut;
    private MenuItem menuRename;
    private MenuItem menuAttr;
    private MenuItem menuBookMark;
    private MenuItem menuZip;
    private boolean mIsAddBookmark = false;
    /**
     * The menu fields stay null until onPrepareActionMode runs and the setters null-check them, so
     * a call before the mode is prepared changes nothing on screen.
     */
    private void updateOpeMenuState() {
        boolean b0Sel = mCheckCount > 0 ? false : true;
        // Rename needs exactly one checked item outside FB_APP. With 1 checked in FB_CARD it is
        // enabled; with 2 checked, or 1 in FB_APP, it is not.
        boolean bEnableRen = mCheckCount == 1 ? (mTypeMode != FileGlobal.fTypeMode.FB_APP ? true : false) : false;

        updateTitle();

        setMenuItemEnable(menuDelete, !b0Sel && !bIsZipFile);

        // In history mode these items are hidden, and no branch here shows them again while this
        // menu lives.
        if(mTypeMode == FileGlobal.fTypeMode.FB_HISTORY) {
        	setMenuItemVisible(menuCopy, false);
            setMenuItemVisible(menuCut, false);
            setMenuItemVisible(menuSend, false);
            setMenuItemVisible(menuAttr, false);
            setMenuItemVisible(menuRename, false);
            setMenuItemVisible(menuZip, false);

            setMenuItemVisible(menuShortCut, false);
        }

        setMenuItemEnable(menuCopy, !b0Sel && !bIsZipFile);
        setMenuItemEnable(menuCut, !b0Sel && !bIsZipFile);
        setMenuItemEnable(menuSend, !b0Sel && !bIsZipFile);
        setMenuItemEnable(menuAttr, !b0Sel && !bIsZipFile);
        setMenuItemEnable(menuRename, bEnableRen && !bIsZipFile);
        // Zip is not gated by bIsZipFile, because inside an archive the same item is relabelled as
        // Unzip below.
        setMenuItemEnable(menuZip, !b0Sel);

        // File.isDirectory checks the file system, so a path that no longer exists counts as not a
        // directory and disables the shortcut.
        if (mCheckCount == 1 && mSelOneFilePath != null) {
             File file = new File(mSelOneFilePath);
             if (file.isDirectory()) {
                 setMenuItemEnable(menuShortCut, true);
             } else {
                 setMenuItemEnable(menuShortCut, false);
             }
        } else {
            setMenuItemEnable(menuShortCut, false);
        }

        // A single checked zip file, or any selection inside an archive, switches the label to
        // Unzip.
        if (bIsZipFile || (mCheckCount == 1 && FileStr.isZipFile(mSelOneFilePath))) {
        	setMenuItemText(menuZip, R.string.File_UnZip);
        } else {
        	setMenuItemText(menuZip, R.string.File_zip);
        }

        if (mTypeMode == FileGlobal.fTypeMode.FB_BOOKMARK) {
        } else {
	        if (mCheckCount == 1 && BookMarkFactory.mBOOKMARK != null) {
	            HashMap<String, String> bookMarkList = BookMarkFactory.mBOOKMARK.getList();
	            if (bookMarkList != null && bookMarkList.containsKey(mSelOneFilePath)) {
	            } else {
	            }
	        } else {
	            if (!mIsAddBookmark) {
	            } else {
	            }
	        }
        }
    }

    /**
     * A single instance is reused for every start, and it keeps the latest mode so that hide() can
     * finish it.
     */
    private class SelectionActionModeCallback implements
    ActionMode.Callback {

		private ActionMode mode ;
		
        public ActionMode getMode() {
			return mode;
		}
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// If there is no activity, the mode is not stored and hide() cannot finish it, yet
			// true is still returned, so the mode starts.
			if(mActivity != null) {
		        mActivity.getMenuInflater().inflate(R.menu.actionbar_select_mode, menu);
		        mActionModeBackgroundHelper.setActionModeColor();
		        mMenuPopupWindow = new ActionModeMenuPopupWindow(mActivity,mode);
		        mMenuPopupWindow.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case android.R.id.selectAll:
                                if (mOnMultiOpeClickListener != null) {
                                    mOnMultiOpeClickListener.onFileAllSelected(true);
                                }
                                break;
                            case android.R.id.empty:
                                if (mOnMultiOpeClickListener != null) {
                                    mOnMultiOpeClickListener.onFileAllSelected(false);
                                }
                                break;
                            default:

                                break;
                        }
                        // The popup is dismissed on every click, including ids that are not
                        // handled.
                        mMenuPopupWindow.dismiss();
                    }
                });
		        this.mode = mode;
            }
	        return true;
		}
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// These cached items are the only ones updateOpeMenuState changes.
			menuDelete = menu.findItem(R.id.select_mode_delete);
			menuCopy = menu.findItem(R.id.select_mode_copy);
			menuCut = menu.findItem(R.id.select_mode_cut);
			menuSend = menu.findItem(R.id.select_mode_send);
			menuShortCut = menu.findItem(R.id.select_mode_shortcut);
			menuRename = menu.findItem(R.id.select_mode_rename);
			menuAttr = menu.findItem(R.id.select_mode_attr);
			menuZip = menu.findItem(R.id.select_mode_zip);
			return true;
		}
		@Override
		public boolean onActionItemClicked(ActionMode mode,
			MenuItem item) {
			// Each case calls the listener first and then finishes the mode, which triggers
			// onDestroyActionMode and onActionModeOut after the operation is requested. With no
			// listener, the item does nothing and the mode stays open.
			switch(item.getItemId()){
			case R.id.select_mode_delete:{
				if(mOnMultiOpeClickListener != null) {
					mOnMultiOpeClickListener.onActionModeClick(8);
					mode.finish();
					TrackManager.track(mActivity, "FileOperation", "deleteFile", 1);
				}
				break;
			}
			case R.id.select_mode_copy:{
				if(mOnMultiOpeClickListener != null) {
					mOnMultiOpeClickListener.onActionModeClick(9);
					mode.finish();
					TrackManager.track(mActivity, "FileOperation", "copyFile", 1);
				}
				break;
			}
			case R.id.select_mode_cut:{
				if(mOnMultiOpeClickListener != null) {
					mOnMultiOpeClickListener.onActionModeClick(10);
					mode.finish();
					TrackManager.track(mActivity, "FileOperation", "cutFile", 1);
				}
				break;
			}	
			case R.id.select_mode_send:{
				if(mOnMultiOpeClickListener != null) {
					mOnMultiOpeClickListener.onActionModeClick(12);
					mode.finish();
					TrackManager.track(mActivity, "FileOperation", "shareFile", 1);
				}
				break;
			}	
			case R.id.select_mode_rename:{
				if(mOnMultiOpeClickListener != null) {
					mOnMultiOpeClickListener.onActionModeClick(14);
					mode.finish();
					TrackManager.track(mActivity, "FileOperation", "renameFile", 1);
				}
				break;
			}
			case R.id.select_mode_attr:{
				if(mOnMultiOpeClickListener != null) {
					mOnMultiOpeClickListener.onActionModeClick(15);
					mode.finish();
					TrackManager.track(mActivity, "FileOperation", "properties", 1);
				}
				break;
			}
			case R.id.select_mode_shortcut:{
				if(mOnMultiOpeClickListener != null) {
					mOnMultiOpeClickListener.onActionModeClick(133);
					mode.finish();
					TrackManager.track(mActivity, "FileOperation", "addToHomeScreen", 1);
				}
				break;
			}
			case R.id.select_mode_zip:{
				if(mOnMultiOpeClickListener != null) {
					mOnMultiOpeClickListener.onActionModeClick(16);
					mode.finish();
					// Unzip is logged only when FileGlobal.mSELFILELIST holds exactly one entry
					// and that entry's path is a zip file. Two zip files, for example, are logged
					// as zip.
					boolean isZip = true;
					if (FileGlobal.mSELFILELIST != null && FileGlobal.mSELFILELIST.size() == 1) {
						String path = FileGlobal.mSELFILELIST.get(0).getCompleteText();
						if (FileStr.isZipFile(path)) {
							isZip = false;
						}
					}
					if(isZip){
						TrackManager.track(mActivity, "FileOperation", "zip", 1);
					}else{
						TrackManager.track(mActivity, "FileOperation", "unzip", 1);
					}
				}
				break;
			}
			// An item with no case here closes the mode without telling the listener.
			default:
				mode.finish();
				break;
			}
			return true;
		}
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// This runs however the mode ends, whether from an item click, hide() or the system
			// back action.
			mActionModeBackgroundHelper.setNormalColor();
			if(mOnMultiOpeClickListener != null) {
		        mOnMultiOpeClickListener.onActionModeOut();
		    }
		}
    	
    }

    /**
     * No refresh happens here; the new total is compared on the next title update.
     */
    public void setTotalCount(int count) {
    	mTotalCount = count;
    }

    public void setAddBookmark(boolean bMark) {
        mIsAddBookmark = bMark;
    }
}

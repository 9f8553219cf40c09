/*
 * Sets the two-way contract between the host and its file fragments. The host implements
 * FileBrowserInterface to learn of home-list choices, multi-select counts and mode, folders
 * entered and returns to the home list. Subclasses supply list refresh, menu, touch, panel,
 * up-level, folder-selection and mode handling, and this class keeps only the panel-open flag.
 */
package com.lenovo.common.ui;

import android.app.Fragment;
import android.view.MotionEvent;

import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.util.FileGlobal;

/**
 * Base for the platform fragments that the host activity drives through FileBrowserInterface.
 */
public abstract  class BaseFragment extends Fragment  {
    /**
     * False until setPanelOpend is called; it is protected so subclasses can read it directly.
     */
    protected boolean bIsPanelOpend = false;

    public interface FileBrowserInterface {
        void onHomeListSelected(FileGlobal.fTypeMode mode,HomeListItem item);
        void OnUpdateMultiSelPara(int count);
        void OnEnterMultiMode(boolean isSelectMode);
        void OnEnterFileDir(String path);
        void OnBackToHomeList(FileGlobal.fTypeMode mode, boolean refresh);
        void OnBackToHomeSelDirMode(boolean isSelDirMode, boolean bNeedFresh, boolean bForceFresh, FileGlobal.fbOpeMode OpeMode);
        /** Opens or closes the host's side menu; a host without one has nothing to toggle. */
        default void OnToggleMenu() {}
    }

    public void setPanelOpend(boolean bopen){
    	bIsPanelOpend = bopen;
    }
    
    public abstract void updateFileList();
    public abstract void refreshFileList(FileGlobal.fTypeMode mode);
    public abstract boolean optionMenuSelect(int itemId);
    public abstract boolean handleTouchEvent(MotionEvent event);
    public abstract void onPanelFunSelect(int resId);
    public abstract boolean upLevel();
    public abstract void updataFileList(FileGlobal.fTypeMode mode, HomeListItem item);
    public abstract void enterSelDirMode(boolean para, FileGlobal.fbOpeMode OpeMode);
    public abstract FileGlobal.fTypeMode getMode();
    public abstract void setMode(FileGlobal.fTypeMode mode);
    public abstract boolean getIsUnZiping();
}

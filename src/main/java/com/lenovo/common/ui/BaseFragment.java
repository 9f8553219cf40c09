package com.lenovo.common.ui;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.lenovo.CategoryBrowser.HomeListItem;
import com.lenovo.FileBrowser.common.FileGlobal;

/**
 * Base for the support-library fragments; AbsBaseFragment extends the platform Fragment instead.
 */
public abstract  class BaseFragment extends Fragment  {
    protected boolean bIsPanelOpend = false;

    /**
     * Callbacks the host activity implements; AbsBaseFragment casts its activity to this.
     */
    public interface FileBrowserInterface {
        void onHomeListSelected(FileGlobal.fTypeMode mode,HomeListItem item);
        void OnUpdateMultiSelPara(int count);
        void OnEnterMultiMode(boolean isSelectMode);
        void OnEnterFileDir(String path);
        void OnBackToHomeList(FileGlobal.fTypeMode mode, boolean refresh);
        void OnBackToHomeSelDirMode(boolean isSelDirMode, boolean bNeedFresh, boolean bForceFresh, FileGlobal.fbOpeMode OpeMode);
    }

    /**
     * Only records the panel state for subclasses to read.
     */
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
}

package com.lenovo.FileBrowser.Local;

import android.app.Fragment;
import android.content.Context;
import android.view.MenuItem;

import com.lenovo.common.ui.FBTypeManager;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.ListItem;

import java.util.List;

/**
 * The file-type filter of the tab screens: FBTypeManager's type dialog and filtering, with the
 * filtered list handed to the fragment's OnTypeClick.
 */
public class TypeManager extends FBTypeManager {

	public interface OnTypeClickListener extends OnUpdateTypeListener {
		void OnTypeClick(List<ListItem> list);

		@Override
		default void OnUpdateType(List<ListItem> srcList) {
			OnTypeClick(srcList);
		}
	}

	/**
	 * The fragment must implement OnTypeClickListener.
	 */
	public TypeManager(Context context, Fragment fragment) {
		super(context, null, fragment);
	}

	/**
	 * Shows the type choices for the mode, chosen from the menu item the user pressed; a new mode
	 * starts at "All".
	 */
	public void initDialog(FileGlobal.fTypeMode typeMode, MenuItem item) {
		initDialog(typeMode, 0);
		showDialog(true);
	}
}

/*
 * Shows a single FileDetailListFragment for the file category given by the "mode" int extra. After
 * a restore, the fragment the manager brought back is reused rather than adding a second one, and
 * the list is filled once creation is over. The home button finishes the activity unless the list
 * is in selection mode. The callback methods from the two interfaces have empty bodies here.
 */
package com.lenovo.FileBrowser.activities;

import com.lenovo.FileBrowser.FileDetailListFragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;

import lenovo.app.ActionBarActivity;

public class FileCategoryActivity extends ActionBarActivity implements
		BaseFragment.FileBrowserInterface, FileDetailListFragment.OnBackToHomeListListener {
	FileDetailListFragment de = null;

	FileGlobal.fTypeMode mMode = FileGlobal.fTypeMode.FB_NULL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started on its own it finds no storage roots set yet (FileBrowserActivity does the same).
		Util.initFirmware(this);
		setContentView(R.layout.file_category_activity);
		// A missing extra gives 0, which fTypeMode.valueOf then converts to a mode.
		int itemMode = getIntent().getIntExtra("mode", 0);

		mMode = FileGlobal.fTypeMode.valueOf(itemMode);
		FragmentManager fragmentManager = getFragmentManager();
		// After a restore, the fragment manager has already re-added the old fragment, so adding
		// another would show two lists.
		if (savedInstanceState != null) {
			de = (FileDetailListFragment) fragmentManager
					.findFragmentById(R.id.file_category_fragment);
		}
		if (de == null) {
			de = FileDetailListFragment.newInstance(mMode, null);
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.file_category_fragment, de);
			fragmentTransaction.commit();
		}

		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// commit() only schedules the add: the fragment has its views only once onCreate is over.
		de.updataFileList(mMode, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// While the fragment is in selection mode, home is passed to the superclass instead of
		// finishing the activity.
		if ((item.getItemId() == android.R.id.home) && (!de.isSelMode())) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * This activity takes no action on any of these fragment callbacks.
	 */
	@Override
	public void OnBackToHomeList(FileGlobal.fTypeMode mCurrentCategory, boolean b) {

	}

	@Override
	public void onHomeListSelected(FileGlobal.fTypeMode mCurrentCategory,
			HomeListItem mCurrentHomeItem) {

	}

	@Override
	public void OnBackToHomeSelDirMode(boolean b, boolean c, boolean d,
			FileGlobal.fbOpeMode currentOperationMode) {

	}

	@Override
	public void OnEnterMultiMode(boolean b) {

	}

	@Override
	public void OnEnterFileDir(String path) {

	}

	@Override
	public void OnUpdateMultiSelPara(int mHasSelectedCount) {

	}

	@Override
	public void OnToggleMenu() {

	}

	@Override
	public void OnBackToHomeList(FileGlobal.fTypeMode mode) {

	}

	@Override
	public void OnEnterPasteMode(boolean pasteMode, boolean isPasteCagegoryFile) {

	}

}

package com.lenovo.FileBrowser.storageInfo;

import android.app.Fragment;
import android.app.FragmentManager;

import com.lenovo.FileBrowser.activities.FragmentAdapter;

import java.util.List;

/**
 * Pages of the storage screen: one FileBrowserStorageInfo per volume, titled by the volume name.
 */
public class StorageFragmentAdapter extends FragmentAdapter {

	public StorageFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm, fragments, titles);
	}
}

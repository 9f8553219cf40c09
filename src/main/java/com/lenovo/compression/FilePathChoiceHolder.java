package com.lenovo.compression;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder chooser dialog. It lists the sub folders of the current folder ("..", first, goes up,
 * except at a storage root); tapping one enters it, OK hands the current folder to the
 * FilePathInterface.
 */
public class FilePathChoiceHolder {

	public interface FilePathInterface {
		void CallBackPath(String path);
		void refreshFiles();
	}

	private Activity mActivity;
	private FilePathInterface mFilePathInterface;
	private String mPath;
	private AlertDialog mDialog;
	private ArrayAdapter<String> mAdapter;

	public FilePathChoiceHolder(Activity activity, Handler handler) {
		mActivity = activity;
	}

	public void setFilePathInterface(FilePathInterface filePathInterface) {
		mFilePathInterface = filePathInterface;
	}

	/**
	 * Opens the chooser at path, or at the first storage root when path is no folder.
	 */
	public void showDialogChoice(String path, int titleId) {
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		ListView listView = new ListView(mActivity);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = mAdapter.getItem(position);
				browse("..".equals(name) ? new File(mPath).getParent() : mPath + "/" + name);
			}
		});
		mDialog = new AlertDialog.Builder(mActivity).setTitle(titleId).setMessage(" ")
				.setView(listView).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mFilePathInterface != null) {
							mFilePathInterface.CallBackPath(mPath);
						}
					}
				}).create();
		mPath = new File(path).isDirectory() ? path : FileGlobal.sROOTFOLDER;
		browse(mPath);
		mDialog.show();
	}

	/**
	 * A folder that cannot be listed is not entered.
	 */
	private void browse(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		mPath = path;
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			if (file.isDirectory()) {
				names.add(file.getName());
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		if (!FileStr.isMountPath(path) && new File(path).getParent() != null) {
			names.add(0, "..");
		}
		mAdapter.clear();
		mAdapter.addAll(names);
		mDialog.setMessage(path);
	}
}

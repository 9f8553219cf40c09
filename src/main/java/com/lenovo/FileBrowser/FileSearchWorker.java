/*
 * Runs a name search in the background and streams each hit back through sendBundle as soon as it
 * is found. work turns the user's term into a regular expression, then either filters a given list
 * of items or walks a directory tree depth first. Cancel and background requests arrive on other
 * calls and are read through atomic flags during the loop, and onFinish drops those flags and
 * reports the end state.
 */
package com.lenovo.FileBrowser;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.FileEx;
import com.lenovo.common.util.FileOperation;

public class FileSearchWorker extends FBProgressWorker {

	private List<ListItem> mItems;
	String mDestDir;
	String mSearchString;
	boolean mAllMatch;
	boolean mCaseSense;
	/**
	 * When true, work matches the items from setWorkItems instead of listing mDestDir.
	 */
	public boolean bIsCategory = false;

	// the flag if the canceled
	private AtomicBoolean mCancelAtomic;
	// the flag if the backgroud
	private AtomicBoolean mBackgroudAtomic;

	public FileSearchWorker() {
		mCancelAtomic = new AtomicBoolean(false);
		mBackgroudAtomic = new AtomicBoolean(false);
	}

	public boolean isBackgroud() {
		boolean bResult = false;
		if (mBackgroudAtomic != null)
			bResult = mBackgroudAtomic.get();
		return bResult;
	}

	public boolean isCancel() {
		boolean bResult = false;
		if (mCancelAtomic != null)
			bResult = mCancelAtomic.get();
		return bResult;
	}

	@Override
	public void onBackgroud() {
		if (mBackgroudAtomic != null)
			mBackgroudAtomic.set(true);
	}

	@Override
	public void onCancel() {
		if (mCancelAtomic != null)
			mCancelAtomic.set(true);
	}

	@Override
	public void onFinish() {
		// After this the flags are null, so isCancel and isBackgroud report false.
		mCancelAtomic = null;
		mBackgroudAtomic = null;
		super.sendOverState();
	}

	public void setIsCategory(boolean b) {
		bIsCategory = b;
	}

	public void setWorkItems(List<ListItem> items) {
		mItems = items;
	}

	public void setDestDir(String dir) {
		mDestDir = dir;
	}

	public void setSearchPara(String expr, boolean allMatch, boolean caseSense) {
		mSearchString = expr;
		mAllMatch = allMatch;
		mCaseSense = caseSense;
	}

	public void updateSearchItem(String path) {
		// Reads the flag without a null check, so this must only run before onFinish; while
		// backgrounded, hits are not sent.
		if (!mBackgroudAtomic.get())
			sendBundle("search_path_item", path);
	}

	public void updateSearchDir(String path) {
		if (!mBackgroudAtomic.get())
			sendBundle("search_dir", path);
	}

	@Override
	public void work(Context context) {
		String exprs;
		// A term without "*" becomes a substring match, e.g. "doc" turns into ".*doc.*". A term
		// like "*.txt" turns into ".*\.txt", where the dot is matched literally. With all-match
		// on, the whole name must equal the term literally.
		if (!mAllMatch) {
			if (!mSearchString.contains("*"))
				exprs = ".*" + escapeLiteral(mSearchString) + ".*";
			else
				exprs = escapeLiteral(mSearchString).replace("\\*", ".*");
		} else {
			exprs = escapeLiteral(mSearchString);
		}
		if (bIsCategory) {
			doSearchList(mDestDir, exprs, mCaseSense);
		} else {
			doSearchFile(mDestDir, exprs, mCaseSense);
		}
	}

	/**
	 * Backslash-escapes regex metacharacters so the term matches literally, e.g. "a.b" gives
	 * "a\.b"; "*" becomes "\*", which work then rewrites to ".*".
	 */
	private static String escapeLiteral(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if ("\\.[]{}()*+?^$|".indexOf(c) >= 0)
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	private void doSearchList(String dir, String expr, boolean caseSense) {
		if (mItems != null) {
			int length = mItems.size();
			// Lowering both the pattern and each name gives a case-insensitive match, and the
			// backslash escapes are not letters, so they survive the change.
			if (!caseSense) {
				expr = expr.toLowerCase();
			}
			for (int i = 0; i < length; i++) {
				ListItem item = mItems.get(i);
				if(isCancel())
					break;
				String name = item.getText();
				if (!caseSense) {
					name = name.toLowerCase();
				}
				if (name.matches(expr)) {
					updateSearchItem(item.getCompleteText());
				}
			}
		}
	}
	
	/**
	 * Recurses into every visible subdirectory, while hidden entries are neither matched nor
	 * entered. The progress text shows each directory as it is listed, and a cancel stops the
	 * current level's loop and then each caller's loop in turn.
	 */
	private void doSearchFile(String dir, String expr, boolean caseSense) {
		List<FileEx.fileInfo> fileInfos = FileOperation.list2(dir, false);
		if (fileInfos != null) {
			int length = fileInfos.size();
			if (!caseSense) {
				expr = expr.toLowerCase();
			}
			updateProgressText(dir);
			for (int i = 0; i < length; i++) {
				FileEx.fileInfo item = fileInfos.get(i);
				String path = "";
				String name = "";
				if (isCancel())
					break;
				if (!item.bIsHidden) {
					name = item.fileName;
					if (!caseSense) {
						name = name.toLowerCase();
					}
					if (name.matches(expr)) {
						path = item.filePath;
						updateSearchItem(path);
					}
					if (item.bIsDir) {
						doSearchFile(item.filePath, expr, caseSense);
					}

				}
			}
		}
	}
}

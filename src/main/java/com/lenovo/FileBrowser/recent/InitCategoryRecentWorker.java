/*
 * Builds the "recent files" category and a set of per-type side lists of files that the media
 * database does not index. For the recent-files ordinal, initRecent_media runs a MediaStore query:
 * newest first, at most 100 rows, narrowed to media rows plus app, document and archive
 * extensions, with excluded volumes removed. From those rows it keeps up to 50 existing files,
 * then appends successful downloads at least as new as the oldest kept entry. It then sends an
 * update bundle. work() resets the per-type buckets before each scan, and reading a list through
 * getFileList or getFileListEx clears that list's new-file counter.
 */
package com.lenovo.FileBrowser.recent;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.Downloads;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lenovo.FileBrowser.SortMode.Util.FileSortUtil;
import com.lenovo.categorybrowser.InitCategoryWorker;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FilePathManager;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Worker for one category ordinal, extending InitCategoryWorker; it reads and writes the inherited
 * mFileList, fileSize, newFileSize and newFileTime fields.
 */
public class InitCategoryRecentWorker extends InitCategoryWorker {

	/**
	 * Set by getRecentFileEx from FilePathManager; findRecentFile returns 0 for any path that is a
	 * key here, and a null map disables that check.
	 */
	private HashMap cachePathMap = null;

	/**
	 * Per-type buckets, one slot per type ordinal from FB_IMAGE through FB_DOC inclusive, indexed
	 * by ordinal minus the FB_IMAGE ordinal; if FB_IMAGE were ordinal 3 and FB_DOC 7, there would
	 * be 5 slots and ordinal 5 would use slot 2.
	 */
	private List<ListItem>[] mListEx = null;
	/**
	 * Total bytes of the files added to each bucket by addRecentListEx.
	 */
	private long[] fileSizeEx = null;
	/**
	 * Per bucket, how many added files are newer than that bucket's newFileTimeEx threshold;
	 * cleared when getFileListEx reads the bucket.
	 */
	private int[] newFileSizeEx = null;
	/**
	 * Per-type "new file" threshold, loaded from FileGlobal.mSETTING in work().
	 */
	private long[] newFileTimeEx = null;

	public InitCategoryRecentWorker(boolean at, int ordinal) {
		super(at, ordinal);
		// Inclusive range, hence the +1, so that the slot for FB_DOC exists.
		int TypeModeSize = FileGlobal.fTypeMode.FB_DOC.ordinal() - FileGlobal.fTypeMode.FB_IMAGE.ordinal() + 1;
		fileSizeEx = new long[TypeModeSize];
		newFileSizeEx = new int[TypeModeSize];
		newFileTimeEx = new long[TypeModeSize];
		// Only the array is made here; work() creates each list, so getListNumEx guards against
		// null slots until then.
		mListEx = new List[TypeModeSize];
	}

	@Override
	public void work(Context context) {

		int arrayIndex = 0;
		int begin = FileGlobal.fTypeMode.FB_IMAGE.ordinal();
		int end = FileGlobal.fTypeMode.FB_DOC.ordinal();

		// Resets every bucket before a scan; if mSETTING is null, the thresholds keep their
		// previous values, which start at 0.
		for (int i = begin; i <= end; i++) {
			arrayIndex = i - begin;
			mListEx[arrayIndex] = new ArrayList<ListItem>();
			fileSizeEx[arrayIndex] = 0;
			newFileSizeEx[arrayIndex] = 0;
			if (FileGlobal.mSETTING != null) {
				newFileTimeEx[arrayIndex] = FileGlobal.mSETTING.getNewFileTime(FileGlobal.fTypeMode.valueOf(i));
			}
		}

		// Runs the scan that refills both the main list and, through the download and folder
		// scans, the per-type buckets.
		initRecent_media(context);

	}

	@Override
	public StringBuilder addFilterCondition(Context mContext, StringBuilder where, String fileColumns) {
		SharedPreferences sp = mContext.getSharedPreferences("file_filter_pre", Context.MODE_PRIVATE);
		// Each volume's key is the prefix plus the enum constant's string form; the default of
		// true means a volume stays included unless it was explicitly switched off.
		boolean sdcard = sp.getBoolean("file_filter_key" + FileGlobal.fTypeMode.FB_CARD, true);

		boolean sdcard2 = sp.getBoolean("file_filter_key" + FileGlobal.fTypeMode.FB_CARD2, true);

		boolean otg1 = sp.getBoolean("file_filter_key" + FileGlobal.fTypeMode.FB_OTG1, true);

		boolean otg2 = sp.getBoolean("file_filter_key" + FileGlobal.fTypeMode.FB_OTG2, true);
		// A clause is added only when at least one volume is excluded, so with all four enabled
		// the where clause is returned unchanged.
		if (!(sdcard && sdcard2 && otg1 && otg2)) {
			where.append(" AND ");
			where.append("(");
			// Each excluded volume appends a "not like root%" test followed by AND, so the group
			// always ends with a dangling AND.
			if (!sdcard) {
				where.append(fileColumns + " not like ");
				DatabaseUtils.appendEscapedSQLString(where, FileGlobal.sROOTFOLDER + "%");
				where.append(" AND ");
			}
			if (!sdcard2) {
				where.append(fileColumns + " not like ");
				DatabaseUtils.appendEscapedSQLString(where, FileGlobal.sROOTFOLDER2 + "%");
				where.append(" AND ");
			}
			if (!otg1) {
				where.append(fileColumns + " not like ");
				DatabaseUtils.appendEscapedSQLString(where, FileGlobal.sROOTOTGPATH + "%");
				where.append(" AND ");
			}
			if (!otg2) {
				where.append(fileColumns + " not like ");
				DatabaseUtils.appendEscapedSQLString(where, FileGlobal.sROOTOTGPATH2 + "%");
				where.append(" AND ");
			}
			where.append(")");
			// With only the first card excluded, the group reads " AND (_data not like 'root%' AND
			// )"; lastIndexOf finds the trailing AND, which is the last one because the keyword
			// inside is lowercase "not like", and removing it leaves " AND (_data not like 'root%'
			// )".
			LogUtils.d("FileBrowser", "before where = " + where);
			// drop the trailing " AND " left inside the parentheses
			int indexOf = where.lastIndexOf("AND");
			where.replace(indexOf, indexOf + "AND".length(), "");
			LogUtils.d("FileBrowser", "after where = " + where);
		}
		return where;
	}

	protected void initRecent_media(Context context) {

		// The inherited counters are reset here because the scan adds to them rather than
		// assigning them.
		this.newFileTime = 0;
		this.newFileSize = 0;
		this.fileSize = 0;
		if (FileGlobal.mSETTING != null) {
			this.newFileTime = FileGlobal.mSETTING.getNewFileTime(FileGlobal.fTypeMode.valueOf(this.mOrdinal));
		}
		final String mPicCursorCols[] = { "_data", "date_modified", "_size", "mime_type" };

		LogUtils.d("FileBrowser", "initHome_media begin ");
		this.bIsUpdating = true;
		this.mFileList = new ArrayList<ListItem>();
		// The query fetches up to 100 rows while at most 50 are kept, so rows for deleted files or
		// directories can be skipped without shrinking the result at once.
		String mSortOrderRecent = "date_modified" + " DESC" + " LIMIT 100";

		// positions in mPicCursorCols
		int DATA_INDEX = 0;
		int DATE_INDEX = 1;
		int MIME_TYPE_INDEX = 3;

		/** RecentFiles */
		if (this.mOrdinal == FileGlobal.fTypeMode.FB_RECENTFILE.ordinal()) {
			// A cancelled run clears bIsUpdating and returns without sending an update or clearing
			// bIsDirty.
			if (isCancel()) {
				this.bIsUpdating = false;
				return;
			}

			StringBuilder where = new StringBuilder();
			where.append("( ");
			where.append("media_type > 0");
			// When the media database has a file_name column, extension matching uses it instead
			// of the full path.
			String type = MediaStore.Files.FileColumns.DATA;
			if (FileGlobal.bHASMEDIASTOREFILENAME) {
				type = "file_name";
			}
			for (int i = 0; i < appExt.length; i++) {
				where.append(" or ");
				where.append(type + " like ");
				DatabaseUtils.appendEscapedSQLString(where, "%" + appExt[i]);
			}
			for (int i = 0; i < docExt.length; i++) {
				where.append(" or ");
				where.append(type + " like ");
				DatabaseUtils.appendEscapedSQLString(where, "%" + docExt[i]);
			}
			for (int i = 0; i < compressionExt.length; i++) {
				where.append(" or ");
				where.append(type + " like ");
				DatabaseUtils.appendEscapedSQLString(where, "%" + compressionExt[i]);
			}
			where.append(" )");

			// The inherited log clauses are added before addFilterCondition, so the volume
			// exclusion is appended last and wraps nothing.
			addLogFolder(where, context);

			addLogFile(where, context);

			where = addFilterCondition(context, where, MediaStore.Files.FileColumns.DATA);

			List<ListItem> list = null;
			Cursor recentCursor = null;
			Uri uri = MediaStore.Files.getContentUri("external");
			try {
				recentCursor = context.getContentResolver().query(uri, mPicCursorCols, where.toString(), null,
						mSortOrderRecent);
				if (null != recentCursor) {
					// moveToFirst is called twice; the first call only sits before getCount for
					// logging.
					synchronized (recentCursor) {
						recentCursor.moveToFirst();
						int newNum = recentCursor.getCount();
						mFileList.clear();
						list = this.mFileList;
						LogUtils.d("FileBrowser", "initHome_media mFileList = " + newNum);

						recentCursor.moveToFirst();
						// Rows for missing files or directories are skipped, but they still count
						// against the 100-row limit.
						while (!recentCursor.isAfterLast()) {
							if (isCancel()) {
								break;
							}
							String filePath = recentCursor.getString(DATA_INDEX);
							File file = new File(filePath);
							if (file != null && file.exists()) {
								if (!file.isDirectory()) {
									long tempSize = file.length();
									this.fileSize += tempSize;
									// MediaStore date_modified holds seconds; it goes through
									// Util.multiplication1000 before it is compared with
									// newFileTime and stored as the item time.
									long dateModifiedSeconds = recentCursor.getInt(DATE_INDEX);
									ListItem item = new ListItem(filePath, FileBrowserIcon.getInstance(context)
											.getDefaultDrawable(filePath));

									long lastModified = Util.multiplication1000(dateModifiedSeconds);
									if (lastModified > this.newFileTime) {
										this.newFileSize++;
									}
									String mimeTypeString = recentCursor
											.getString(MIME_TYPE_INDEX);
									item.setMimeType(mimeTypeString);
									item.setTime(lastModified);
									item.setText(file.getName());
									item.setSortLetters(FileSortUtil.getFirstLetter(file.getName()));
									item.setSize(tempSize);
									list.add(item);
									// Stops at 50 kept items even if more rows remain.
									if (list.size() >= 50) {
										break;
									}
								}
							}
							recentCursor.moveToNext();
						}
						LogUtils.d("FileBrowser", "initHome_media music recentCursor() = " + list.size());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (recentCursor != null) {
					recentCursor.close();
				}
			}
			// list stays null if the query threw or returned no cursor, and findRecentInDownload
			// then returns immediately.
			findRecentInDownload(context, list);
		}

		this.bIsUpdating = false;
		// bIsUpdating is cleared even on cancel, but only a finished run marks the data clean and
		// broadcasts.
		if (!isCancel()) {
			LogUtils.d("FileBrowser", "initHome_media end ");
			this.bIsDirty = false;
			updateRecent();
		}
	}

	public void updateRecent() {
		if (!isCancel()) {
			// The category's ordinal travels as a string with the update_category_recent_media
			// key.
			super.sendBundle("update_category_recent_media", String.valueOf(mOrdinal));
		}
	}

	@Override
	public int getListNum() {
		int result = 0;
		if (mFileList != null) {
			int size = mFileList.size();
			// Downloads appended after the query can push the list past 50, so the reported count
			// is capped.
			result = size > 50 ? 50 : size;
		}
		return result;
	}

	@Override
	public int getNewFileSize() {
		// Capped at 50 like getListNum, although the download scan can count more new files.
		return newFileSize <= 50 ? newFileSize : 50;
	}

	@Override
	public List<ListItem> getFileList() {
		// Reading the list clears the new-file counter, so a later getNewFileSize returns 0 until
		// the next scan.
		this.newFileSize = 0;
		return mFileList;
	}

	public long getSizeEx(int mOrdinal) {
		int begin = FileGlobal.fTypeMode.FB_IMAGE.ordinal();
		int end = FileGlobal.fTypeMode.FB_DOC.ordinal();
		// Ordinals outside the FB_IMAGE..FB_DOC range have no slot and report 0.
		if (mOrdinal < begin || mOrdinal > end)
			return 0;
		return fileSizeEx[mOrdinal - begin];
	}

	public int getListNumEx(int mOrdinal) {
		int begin = FileGlobal.fTypeMode.FB_IMAGE.ordinal();
		int end = FileGlobal.fTypeMode.FB_DOC.ordinal();
		// Also returns 0 before work() has created the lists.
		if (mOrdinal < begin || mOrdinal > end || mListEx == null || mListEx[mOrdinal - begin] == null)
			return 0;
		return mListEx[mOrdinal - begin].size();
	}

	public int getNewFileSizeEx(int mOrdinal) {
		int begin = FileGlobal.fTypeMode.FB_IMAGE.ordinal();
		int end = FileGlobal.fTypeMode.FB_DOC.ordinal();
		if (mOrdinal < begin || mOrdinal > end)
			return 0;
		return newFileSizeEx[mOrdinal - begin];
	}

	public List<ListItem> getFileListEx(int mOrdinal) {
		int begin = FileGlobal.fTypeMode.FB_IMAGE.ordinal();
		int end = FileGlobal.fTypeMode.FB_DOC.ordinal();
		if (mOrdinal < begin || mOrdinal > end)
			return null;
		// As with getFileList, handing out a bucket clears its new-file count.
		newFileSizeEx[mOrdinal - begin] = 0;
		return mListEx[mOrdinal - begin];
	}

	/**
	 * Scans the installed apps' folders for files newer than the last entry of the list.
	 * 
	 * @param entryList
	 * @param context
	 * @param newfiletime
	 * @return number of new files found
	 */
	private int getRecentFileEx(List<ListItem> entryList, Context context, long newfiletime) {
		// The last entry's time is the cut-off; for a list built newest-first by the MediaStore
		// query, that is the oldest kept time.
		int newFileSizeTemp = 0;

		if (entryList == null || entryList.size() <= 0 || context == null)
			return 0;

		ListItem item = entryList.get(entryList.size() - 1);
		long MaxTime = item.getTime();

		HashMap pathMap = FilePathManager.getPathListMap(context);
		// Stored in the field so every recursive findRecentFile call can skip cache paths.
		cachePathMap = FilePathManager.getCachePathListMap(context);
		Iterator iPIter = pathMap.entrySet().iterator();
		while (iPIter.hasNext()) {
			Map.Entry<String, FilePathManager.installPathItem> iPItem = (Map.Entry<String, FilePathManager.installPathItem>) iPIter
					.next();
			String filePath = iPItem.getKey();
			FilePathManager.installPathItem pathItem = iPItem.getValue();
			// Only install paths with a non-empty packageName are scanned; their counts of new
			// files are summed.
			if (!TextUtils.isEmpty(pathItem.packageName)) {
				newFileSizeTemp += findRecentFile(context, entryList, filePath, MaxTime, newfiletime);
			}

		}

		return newFileSizeTemp;
	}

	/**
	 * Matches by substring anywhere in the path, so a folder whose path merely contains a
	 * CACHEFOLDERLIST entry is also treated as cache.
	 */
	private boolean bIsCacheDir(String filePath) {
		boolean bResult = false;
		String path = filePath;
		int itemsSize = Util.CACHEFOLDERLIST.length;
		for (int i = 0; i < itemsSize; i++) {
			if (path.contains(Util.CACHEFOLDERLIST[i])) {
				bResult = true;
				break;
			}
		}

		return bResult;
	}

	/**
	 * Recursively walks path, adding qualifying files to the per-type buckets and, when newer than
	 * MaxTime, to entryList; returns how many added entries are newer than newfiletime.
	 */
	public int findRecentFile(Context context, List<ListItem> entryList, String path, long MaxTime, long newfiletime) {
		int newFileSizeTemp = 0;

		// A cut-off of 0 or less stops the walk, so an empty or timeless entry list yields
		// nothing.
		if (entryList == null || TextUtils.isEmpty(path) || MaxTime <= 0)
			return 0;

		if (cachePathMap != null) {
			if (cachePathMap.containsKey(path)) {

				return 0;
			}
		}

		File f = new File(path);
		// Hidden folders, cache folders and folders for which bHasNoMedia is true are pruned with
		// their whole subtree.
		if (f.isHidden())
			return 0;

		if (bIsCacheDir(path)) {
			return 0;
		}
		if (FileStr.bHasNoMedia(path)) {
			return 0;
		}
		LogUtils.d("FileBrowser", "findRecentFile path = " + path);

		if (f != null) {
			// listFiles returns null for an unreadable path or one that is not a directory, and
			// both end the walk here.
			File[] files = f.listFiles();
			if (files == null || files.length <= 0) {
				return 0;
			}
			int modlity = FileGlobal.fTypeMode.FB_NULL.ordinal();

			for (int i = 0, iLen = files.length; i < iLen; i++) {
				f = files[i];
				String filePath = f.getAbsolutePath();
				if (!f.isDirectory()) {
					// Files of 51200 bytes (50 KiB) or less, and hidden files, are ignored.
					if (f.length() > 51200L && !f.isHidden()) {
						String nameExt = FileStr.getFileNameExt(filePath);
						if (TextUtils.isEmpty(nameExt)) {
							continue;
						}
						modlity = bIsCareFileType(context, filePath, f, nameExt);
						if (modlity == FileGlobal.fTypeMode.FB_NULL.ordinal())
							continue;

						// Files already known to the media or download databases are left to the
						// MediaStore query and the download scan, so they are not listed twice.
						if (isIncludeInMediaProvider(context, filePath, modlity))
							continue;

						if (isIncludeInDownloadProvider(context, filePath))
							continue;

						// The bucket gets every qualifying file regardless of age; only the
						// entryList addition below is limited by MaxTime.
						addRecentListEx(context, filePath, f, modlity);

						if (f.lastModified() <= MaxTime)
							continue;

						ListItem item = new ListItem(filePath, FileBrowserIcon.getInstance(context)
								.getDefaultDrawable(filePath));
						if (f.lastModified() > newfiletime) {
							newFileSizeTemp++;
						}
						item.setTime(f.lastModified());
						item.setText(f.getName());
						item.setSize(f.length());
						entryList.add(item);

					}

				} else {
					// Visible subfolders recurse with the same cut-off and add their counts of new
					// files.
					if (!f.isHidden()) {
						newFileSizeTemp += findRecentFile(context, entryList, filePath, MaxTime, newfiletime);
					}

				}
			}
		}

		return newFileSizeTemp;

	}

	/**
	 * The type comes from the MIME type first (audio, image, video); only if none of those match
	 * are the doc, app and archive extension lists tried. No MIME type means FB_NULL.
	 */
	protected int bIsCareFileType(Context context, String filePath, File info, String nameExt) {
		int modlity = FileGlobal.fTypeMode.FB_NULL.ordinal();
		String mimeTypeString = FileStr.getMimeTypeFromExt(context, filePath, nameExt);

		if (!TextUtils.isEmpty(mimeTypeString)) {
			if (FileStr.isAudioFile(mimeTypeString)) {
				modlity = FileGlobal.fTypeMode.FB_MUSIC.ordinal();
			} else if (FileStr.isImageFile(mimeTypeString)) {
				modlity = FileGlobal.fTypeMode.FB_IMAGE.ordinal();
			} else if (FileStr.isVideoFile(mimeTypeString)) {
				modlity = FileGlobal.fTypeMode.FB_VIDEO.ordinal();
			} else if (FileStr.isFileType(filePath, docExt)) {
				modlity = FileGlobal.fTypeMode.FB_DOC.ordinal();
			} else if (FileStr.isFileType(filePath, appExt)) {
				modlity = FileGlobal.fTypeMode.FB_APP.ordinal();
			} else if (FileStr.isFileType(filePath, compressionExt)) {
				modlity = FileGlobal.fTypeMode.FB_COMPRESS.ordinal();
			}
		}
		return modlity;
	}

	/**
	 * With a File, time, size and name come from it; with null, a File is built from filePath. The
	 * item then goes into the bucket for modlity, which adds its size and counts it as new against
	 * that type's threshold.
	 */
	protected void addRecentListEx(Context context, String filePath, File info, int modlity) {

		ListItem item = new ListItem(filePath, FileBrowserIcon.getInstance(context).getDefaultDrawable(filePath));
		long lastModified = 0;
		long length = 0;
		String text = null;
		if (info != null) {
			lastModified = info.lastModified();
			length = info.length();
			text = info.getName();
		} else {
			File recentFile = new File(filePath);
			if (recentFile != null) {
				lastModified = recentFile.lastModified();
				length = recentFile.length();
				text = recentFile.getName();
			}
		}
		item.setTime(lastModified);
		item.setText(text);
		item.setSize(length);

		int begin = FileGlobal.fTypeMode.FB_IMAGE.ordinal();
		mListEx[modlity - begin].add(item);
		fileSizeEx[modlity - begin] += length;
		if (lastModified > newFileTimeEx[modlity - begin]) {
			newFileSizeEx[modlity - begin]++;
		}
	}

	/**
	 * True when at least one row has a path equal to filePath, ignoring case; a null cursor or a
	 * thrown exception gives false.
	 */
	public static boolean isIncludeInMediaProvider(Context context, String filePath, int modlity) {
		boolean bResult = false;

		final String mCursorCols[] = { "_id", "title" };

		StringBuilder where = new StringBuilder();
		where.append(MediaStore.Files.FileColumns.DATA + " == ");
		DatabaseUtils.appendEscapedSQLString(where, filePath);
		where.append(" COLLATE NOCASE");

		Cursor mediaCursor = null;
		Uri uri = MediaStore.Files.getContentUri("external");
		// Audio, image and video files are checked against their own MediaStore tables; other
		// types use the generic files table.
		if (modlity == FileGlobal.fTypeMode.FB_MUSIC.ordinal()) {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else if (modlity == FileGlobal.fTypeMode.FB_IMAGE.ordinal()) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else if (modlity == FileGlobal.fTypeMode.FB_VIDEO.ordinal()) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}
		try {
			mediaCursor = context.getContentResolver().query(uri, mCursorCols, where.toString(), null, null);
			if (null != mediaCursor) {
				mediaCursor.moveToFirst();
				int newNum = mediaCursor.getCount();
				if (newNum > 0) {
					bResult = true;
				} else {
					bResult = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != mediaCursor) {
				mediaCursor.close();
			}
		}

		return bResult;
	}

	/**
	 * Same exact, case-insensitive path match as isIncludeInMediaProvider, run against the
	 * download provider's table.
	 */
	public static boolean isIncludeInDownloadProvider(Context context, String filePath) {
		boolean bResult = false;

		final String mCursorCols[] = {
				MediaStore.MediaColumns.TITLE, };

		StringBuilder where = new StringBuilder();
		where.append(MediaStore.Files.FileColumns.DATA + " == ");
		DatabaseUtils.appendEscapedSQLString(where, filePath);
		where.append(" COLLATE NOCASE");

		Cursor downloadCursor = null;
		Uri uri = Downloads.Impl.CONTENT_URI;
		try {
			downloadCursor = context.getContentResolver().query(uri, mCursorCols, where.toString(), null, null);
			if (null != downloadCursor) {
				downloadCursor.moveToFirst();
				int newNum = downloadCursor.getCount();
				if (newNum > 0) {
					bResult = true;
				} else {
					bResult = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != downloadCursor) {
				downloadCursor.close();
			}
		}

		return bResult;
	}

	/**
	 * Appends completed downloads to entryList and files every qualifying download into the
	 * per-type buckets, using the last entry's time as the cut-off.
	 */
	protected void findRecentInDownload(Context context, List<ListItem> entryList) {
		if (entryList == null || entryList.size() <= 0 || context == null)
			return;

		ListItem item = entryList.get(entryList.size() - 1);
		long MaxTime = item.getTime();
		DownloadManager dmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query q = new DownloadManager.Query();
		// Only successful downloads are considered.
		q.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

		Cursor downloadCursor = null;
		try {
			downloadCursor = dmanager.query(q);
			if (null != downloadCursor) {

				synchronized (downloadCursor) {
					downloadCursor.moveToFirst();
					int TOTAL_SIZE_INDEX = -1;
					int LAST_MODIFY_INDEX = -1;
					int DATA_INDEX = -1;
					int modlity = FileGlobal.fTypeMode.FB_NULL.ordinal();

					// Columns are looked up by name because the DownloadManager cursor's column
					// order is not fixed.
					DATA_INDEX = downloadCursor.getColumnIndex("local_filename");
					LAST_MODIFY_INDEX = downloadCursor.getColumnIndex("last_modified_timestamp");
					TOTAL_SIZE_INDEX = downloadCursor.getColumnIndex("total_size");

					downloadCursor.moveToFirst();
					while (!downloadCursor.isAfterLast()) {
						if (isCancel())
							break;
						String filePath = downloadCursor.getString(DATA_INDEX);
						// DownloadManager reports this time in milliseconds, the same unit as the
						// item times built from MediaStore.
						long lastModified = downloadCursor.getLong(LAST_MODIFY_INDEX);
						File recentFile = filePath != null ? new File(filePath) : null;
						modlity = FileGlobal.fTypeMode.FB_NULL.ordinal();

						if (recentFile != null && recentFile.exists()) {

							String nameExt = FileStr.getFileNameExt(filePath);
							if (!TextUtils.isEmpty(nameExt)) {

								// Passing null makes addRecentListEx read time, size and name from
								// the file path.
								modlity = bIsCareFileType(context, filePath, null, nameExt);
								// skip unknown types and files already listed by the media database
								if (modlity != FileGlobal.fTypeMode.FB_NULL.ordinal()
										&& !isIncludeInMediaProvider(context, filePath, modlity)) {

									addRecentListEx(context, filePath, null, modlity);

									// Uses >= where findRecentFile uses >, so a download whose
									// time equals the cut-off is still listed.
									if (lastModified >= MaxTime) {
										// The size shown comes from the download's total_size
										// column, not from the file on disk.
										long tempSize = downloadCursor.getLong(TOTAL_SIZE_INDEX);
										ListItem item2 = new ListItem(filePath, FileBrowserIcon.getInstance(context)
												.getDefaultDrawable(filePath));

										if (lastModified > newFileTime) {
											newFileSize++;
										}
										item2.setTime(lastModified);
										item2.setText(recentFile.getName());
										item2.setSize(tempSize);
										entryList.add(item2);
									}
								}
							}
						}
						downloadCursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != downloadCursor) {
				downloadCursor.close();
			}
		}
	}

}

/*
 * Serves a bundled SQLite database of known app storage paths. The database is copied from a raw
 * resource into the app's data directory, and lookups are answered from its path table and its
 * cache table. Insert and each lookup that opens the database first call initDBFile, which
 * recopies the file when it is missing or the saved version name differs; they then query and
 * release the cursor and database through close. The list and map readers load once into static
 * fields and later return copies. freeRes clears those fields, and the map readers prefix each
 * stored path with the internal and external storage roots, keeping only paths that exist.
 */
package com.lenovo.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.lenovo.FileBrowser.FileSharedPreference;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilePathManager {
	final public static String PACKAGE_NAME = "com.lenovo.FileBrowser";
	final public static  String DATABASE_FILENAME = "filepath.db";
	/**
	 * Built from the platform data directory. For example, if that directory is /data, the result
	 * is /data/data followed by a slash and the package name.
	 */
	final public static String DB_DIR_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath()+"/" + PACKAGE_NAME;
	final public static String DB_FILE_PATH = DB_DIR_PATH + "/"  + DATABASE_FILENAME;
	
	
	final public static String STR_TABLE_NAME = "commonFilePath";
	final public static String STR_FIELD_CHINESENAME = "chinesename";
	final public static String STR_FIELD_ENGLISHNAME = "englishname";
	final public static String STR_FIELD_PACKAGENAME = "packagename";
	final public static String STR_FIELD_FILEPATH = "filepath";
	
	final public static String STR_CACHE_TABLE_NAME = "cache";
	

	/**
	 * Static caches shared by every caller: null means not yet loaded, and freeRes sets them back
	 * to null. The two maps are keyed by the full on-disk path.
	 */
	private static HashMap mInstallFilePathMap = null;
	private static HashMap mInstallCacheFilePathMap = null;
	private static List<installPathItem> mInstallFilePathList = null;
	private static List<installCachePathItem> mInstallCacheFilePathList = null;
	
	/**
	 * The shown code sets only filePath on this type. clone is the shallow Object.clone, which
	 * copies the String references; since Strings are immutable, a copy cannot change the cached
	 * item.
	 */
	public static class installCachePathItem implements Cloneable {
		public String filePath;
		public String packageName;
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	
	public static class installPathItem implements Cloneable{
		public String englishName;
		public String chineseName;
		public String packageName;	
		public String filePath;
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
		
	}
	
	// Copies the bundled database out of the raw resources when it is missing or the app version changed
	private static void initDBFile(Context mContext){	
		
		
		// mkdir creates only the last directory level and its result is ignored. If it fails, the
		// FileOutputStream below throws FileNotFoundException, which is printed and swallowed.
		File dirItem = new File(DB_DIR_PATH);
		if(!dirItem.exists()){
			dirItem.mkdir();
		}
		
		String currentVersionName = Util.getVersionName(mContext);
		new FileSharedPreference(mContext);
		String lastVersionName = FileSharedPreference.getLastVersion(mContext);
		
		File fileItem = new File(DB_FILE_PATH);
		
		// Overwrites the file whenever it is missing or the version changed. For example, with a
		// saved version of 1.0 and a current one of 1.1, the file is copied and the saved value
		// becomes 1.1. The version is saved only after a full copy, so a failed copy is retried on
		// the next call.
		if(!fileItem.exists() || !lastVersionName.equals(currentVersionName)){
			InputStream iFS = mContext.getResources().openRawResource(
					R.raw.filepath);
			try {
				FileOutputStream fOS = new FileOutputStream(DB_FILE_PATH);
				byte[] buf = new byte[8192];
				int readSize = 0;
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				while ((readSize = iFS.read(buf)) > 0) {
					fOS.write(buf, 0x0, readSize);
				}
				fOS.close();
				iFS.close();
				FileSharedPreference.setLastVersion(mContext, currentVersionName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	public static void CreateDB(Context mContext) {
		// Opens the database file, creating it if needed, and issues a plain CREATE TABLE with
		// four text columns. SQLite rejects this if the table already exists, and the resulting
		// SQLException is not caught here.
		SQLiteDatabase db = mContext.openOrCreateDatabase(DB_FILE_PATH,
				Context.MODE_PRIVATE, null);

		String mycmd = String.format("CREATE TABLE %s (%s text, %s text , %s text , %s text )", STR_TABLE_NAME,
				STR_FIELD_CHINESENAME, STR_FIELD_ENGLISHNAME,STR_FIELD_PACKAGENAME, STR_FIELD_FILEPATH );

		db.execSQL(mycmd);

	}

	public static long Insert(String strText, Context mContext) {
		// Starts at -1, the same value SQLiteDatabase.insert returns on failure. Only the
		// chinesename column is filled, and the other three are left null.
		long lID = -1;
		
		initDBFile(mContext);
		SQLiteDatabase db = mContext.openOrCreateDatabase(DB_FILE_PATH,
				Context.MODE_PRIVATE, null);
		ContentValues cv = new ContentValues();
		cv.put(STR_FIELD_CHINESENAME, strText);
		lID = db.insert(STR_TABLE_NAME, null, cv);
		db.close();

		return lID;
	}
	
	/**
	 * Returns the first row whose filepath equals strText exactly. It returns null when no row
	 * matches or when opening or querying threw, because that exception is swallowed and leaves
	 * query null.
	 */
	public static installPathItem getInstallPathItem(String strText, Context mContext){
		installPathItem item = null;
			
		initDBFile(mContext);
		Cursor query = null;
		SQLiteDatabase db = null;
		try {
			db = mContext
					.openOrCreateDatabase(DB_FILE_PATH,
							Context.MODE_PRIVATE, null);
			
			query = db.query(
	    		STR_TABLE_NAME, null, STR_FIELD_FILEPATH + "=?", new String[]{strText},
	    		null, null, null, null);
		}
		catch(Exception e){
			
	    }
		
		if(query != null && query.moveToFirst()){
			item = new installPathItem();
			item.chineseName = query.getString(query.getColumnIndex(STR_FIELD_CHINESENAME));
			item.englishName = query.getString(query.getColumnIndex(STR_FIELD_ENGLISHNAME));
			item.packageName = query.getString(query.getColumnIndex(STR_FIELD_PACKAGENAME));
			item.filePath = query.getString(query.getColumnIndex(STR_FIELD_FILEPATH));
		}
		close(query, db);
		return item;
	}
	
	/**
	 * Loads once and then serves the cached list. Rows are kept only if the path was non-empty and
	 * existed at load time, so files deleted later stay listed until freeRes. If the query fails,
	 * the cache stays null, null is returned, and the next call tries again.
	 */
	public static List<installPathItem> getPathList(Context mContext){
		Cursor query = null;
		SQLiteDatabase db = null;
	
		if(mInstallFilePathList == null){
			initDBFile(mContext);		
			try {
			
				db = mContext
						.openOrCreateDatabase(DB_FILE_PATH,
								Context.MODE_PRIVATE, null);
		    
			query = db.query(
		    		STR_TABLE_NAME, null, "filepath != ''", null,
		    		null, null, null, null);
			
			}
			catch(Exception e){
				
		    }

			if (null != query){
				synchronized(query){
					mInstallFilePathList = new ArrayList<installPathItem>();
                    // On an empty result moveToFirst fails and isAfterLast is already true, so an
                    // empty list is cached.
                    query.moveToFirst();
                    while(!query.isAfterLast()){
						String filePath = query.getString(query.getColumnIndex(STR_FIELD_FILEPATH));

						// Here the stored path is checked as-is, while the map readers append it
						// to the storage roots first.
						if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()){				
							installPathItem item = new installPathItem();
							item.chineseName = query.getString(query.getColumnIndex(STR_FIELD_CHINESENAME));
							item.englishName = query.getString(query.getColumnIndex(STR_FIELD_ENGLISHNAME));
							item.packageName = query.getString(query.getColumnIndex(STR_FIELD_PACKAGENAME));
							item.filePath = query.getString(query.getColumnIndex(STR_FIELD_FILEPATH));
							mInstallFilePathList.add(item);
						}
						query.moveToNext();
					}
				}
			}		
		}
		
		close(query, db);
		// Callers get cloned items and may change them without touching the cache.
		return (mInstallFilePathList!= null)?cloneInstallFilePathList(mInstallFilePathList):null;
	}
	
	public static List<installCachePathItem> getCachePathList(Context mContext){
		Cursor query = null;
		SQLiteDatabase db = null;
		
		if(mInstallCacheFilePathList == null){
			initDBFile(mContext);		
			try {
			
				db = mContext
						.openOrCreateDatabase(DB_FILE_PATH,
								Context.MODE_PRIVATE, null);
		    
				query = db.query(
						STR_CACHE_TABLE_NAME, null, "filepath != ''", null,
		    		null, null, null, null);
			
			}
			catch(Exception e){
				
		    }	
			
			if (null != query){
				synchronized(query){
					mInstallCacheFilePathList = new ArrayList<installCachePathItem>();
                    query.moveToFirst();
                    while(!query.isAfterLast()){
						String filePath = query.getString(query.getColumnIndex(STR_FIELD_FILEPATH));
						
						if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()){				
							installCachePathItem item = new installCachePathItem();
							item.filePath = query.getString(query.getColumnIndex(STR_FIELD_FILEPATH));
							mInstallCacheFilePathList.add(item);
						}
						query.moveToNext();
					}
				}
			}		
		}
		
		
		close(query, db);
		return (mInstallCacheFilePathList!= null)?cloneInstallCacheFilePathList(mInstallCacheFilePathList):null;
	}
	
	
	/**
	 * A null source gives an empty list. If cloning throws partway through, the loop stops and the
	 * items copied so far are returned.
	 */
	public static List<installCachePathItem> cloneInstallCacheFilePathList(List<installCachePathItem> srcList){
		List<installCachePathItem> dstList = new ArrayList<installCachePathItem>();
		if(srcList != null){
			try{
				for(int index = 0; index < srcList.size(); index++){
					installCachePathItem iItem = (installCachePathItem) srcList.get(index);
					installCachePathItem sItem = (installCachePathItem)iItem.clone();
					dstList.add(sItem);
				}
			}
			catch(Exception e){
				
			}
		}
		return dstList;
	}
	public static List<installPathItem> cloneInstallFilePathList(List<installPathItem> srcList){
		List<installPathItem> dstList = new ArrayList<installPathItem>();
		if(srcList != null){
			try{
				for(int index = 0; index < srcList.size(); index++){
					installPathItem iItem = (installPathItem) srcList.get(index);
					installPathItem sItem = (installPathItem)iItem.clone();
					dstList.add(sItem);
				}
			}
			catch(Exception e){
				
			}
		}
		return dstList;
	}
	
	
	/**
	 * The map is created before the query runs. If the query fails, an empty map stays cached and
	 * later calls return it without reading the database until freeRes.
	 */
	public static HashMap getPathListMap(Context mContext){
		Cursor query = null;
		SQLiteDatabase db = null;
		
		if(mInstallFilePathMap == null){
			mInstallFilePathMap = new HashMap();
		
			initDBFile(mContext);		
			try {
			
				db = mContext
					.openOrCreateDatabase(DB_FILE_PATH,
								Context.MODE_PRIVATE, null);
		    
			query = db.query(
		    		STR_TABLE_NAME, null, "filepath != ''", null,
		    		null, null, null, null);
			
			}
			catch(Exception e){
				e.printStackTrace();
		    }
			
			if (null != query){
				synchronized(mInstallFilePathMap){
				// Each row can add up to two entries, and the stored value is appended to a root
				// with no separator added. For example, with roots /mnt/sdcard and /mnt/ext and a
				// stored value of /app/data, both /mnt/sdcard/app/data and /mnt/ext/app/data are
				// checked. Each one that exists is added with filePath set to the full path, and a
				// null root is skipped.
				String extSdCard = Util.getNativeSdCardPath(mContext);
				String extExternel = Util.getExternelSdCardPath(mContext);
				query.moveToFirst();
				while(!query.isAfterLast()){
					String filePath = query.getString(query.getColumnIndex(STR_FIELD_FILEPATH));	
					if(extSdCard != null){
						String nativeFilePath = extSdCard + filePath;
						if(!TextUtils.isEmpty(nativeFilePath) && new File(nativeFilePath).exists()){
							installPathItem item = new installPathItem();
							item.chineseName = query.getString(query.getColumnIndex(STR_FIELD_CHINESENAME));
							item.englishName =  query.getString(query.getColumnIndex(STR_FIELD_ENGLISHNAME));
							item.packageName = query.getString(query.getColumnIndex(STR_FIELD_PACKAGENAME));
							item.filePath = nativeFilePath;
							// Keyed by the full path, so one row gives separate entries per root,
							// and a later row with the same resulting path replaces the earlier
							// one.
							mInstallFilePathMap.put(nativeFilePath, item);
						}
					}
					if(extExternel != null){
						String externelFilePath = extExternel + filePath;
						if(!TextUtils.isEmpty(externelFilePath) && new File(externelFilePath).exists()){
							installPathItem item = new installPathItem();
							item.chineseName = query.getString(query.getColumnIndex(STR_FIELD_CHINESENAME));
							item.englishName =  query.getString(query.getColumnIndex(STR_FIELD_ENGLISHNAME));
							item.packageName = query.getString(query.getColumnIndex(STR_FIELD_PACKAGENAME));
							item.filePath = externelFilePath;
							mInstallFilePathMap.put(externelFilePath, item);
						}
					}
					query.moveToNext();
				}
				}
			}
	
		}	
		close(query, db);
		// HashMap.clone is shallow: callers get their own map, but its values are the same
		// installPathItem objects held in the cache.
		synchronized(mInstallFilePathMap){
			return (HashMap)mInstallFilePathMap.clone();
		}
	}
	
	
	/**
	 * Unlike getPathListMap, the map is created only after a query succeeds. On failure it stays
	 * null, an empty map is returned, and the next call retries. Entries carry only filePath.
	 */
	public static  HashMap getCachePathListMap(Context mContext){
		Cursor query = null;
		SQLiteDatabase db = null;
		
		if(mInstallCacheFilePathMap == null){
			initDBFile(mContext);		
			try {
				
				db = mContext
						.openOrCreateDatabase(DB_FILE_PATH,
								Context.MODE_PRIVATE, null);
		    
				query = db.query(
				STR_CACHE_TABLE_NAME, null, "filepath != ''", null,
		    		null, null, null, null);
			
			}
			catch(Exception e){
				e.printStackTrace();
		    }
			
			if (null != query){
				synchronized(query){
					mInstallCacheFilePathMap = new HashMap();
					String extSdCard = Util.getNativeSdCardPath(mContext);
					String extExternel = Util.getExternelSdCardPath(mContext);
					query.moveToFirst();
					while(!query.isAfterLast()){
						String filePath = query.getString(query.getColumnIndex(STR_FIELD_FILEPATH));	
						if(extSdCard != null){
							String nativeFilePath = extSdCard + filePath;
							if(!TextUtils.isEmpty(nativeFilePath) && new File(nativeFilePath).exists()){
								installCachePathItem item = new installCachePathItem();
								item.filePath = nativeFilePath;
								mInstallCacheFilePathMap.put(nativeFilePath, item);
							}
						}
						if(extExternel != null){
							String externelFilePath = extExternel + filePath;
							if(!TextUtils.isEmpty(externelFilePath) && new File(externelFilePath).exists()){
								installCachePathItem item = new installCachePathItem();
								item.filePath = externelFilePath;
								mInstallCacheFilePathMap.put(externelFilePath, item);
							}
						}
						query.moveToNext();
					}
				}
			}	
		}	
		close(query, db);
		return (mInstallCacheFilePathMap != null)?(HashMap)mInstallCacheFilePathMap.clone():new HashMap();
	}

	/**
	 * Either argument may be null, which happens whenever a cached result meant nothing was
	 * opened. The cursor is closed before its database.
	 */
	private static void close(Cursor query, SQLiteDatabase db) {
		if(query != null){
			query.close();
		}
		if(db != null){
			db.close();
		}
	}

	/** Forgets the loaded path tables; the next call reads the database again. */
	public static void freeRes() {
		// Nothing on disk is touched; the next load still passes through initDBFile's version
		// check.
		mInstallFilePathMap = null;
		mInstallCacheFilePathMap = null;
		mInstallFilePathList = null;
		mInstallCacheFilePathList = null;
	}

}

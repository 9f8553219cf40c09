/*
 * Process-wide SQLite helper for transmit.db that creates the download, upload and cut tables and
 * hands the open database and context to classes in this package. Callers must run init() once
 * before getInstance(), which otherwise returns null. Changes are announced through
 * notifyUpdate(), which goes through a BaseObservable, so registered observers receive them on the
 * main thread. AppDao is created lazily and shares this helper's database.
 */
package com.lenovo.FileBrowser.netDownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DbHelper extends SQLiteOpenHelper{

	private static DbHelper sHelper;
	
	/**
	 * Repeated calls keep the first instance and ignore later contexts.
	 */
	public static synchronized void init(Context context) {
		if(sHelper == null) {
			sHelper = new DbHelper(context);
		}
	}

	public static synchronized DbHelper getInstance() {
		return sHelper;
	}
	
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "transmit.db";
	
	public static final String TABLE_DOWNLOAD_INFO = "download_table";
	public static final String TABLE_UPLOAD_INFO = "upload_table";
	public static final String TABLE_UPLOAD_CUT = "cut_table";
	
	private SQLiteDatabase db;
	private Context mContext;
	private BaseObservable mUpdateObservable;
	private AppDao mAppDao;
	
	private DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
		// Opening the writable database here runs onCreate on first use, so the tables exist
		// before any getter returns.
		db = this.getWritableDatabase();
		mUpdateObservable = new BaseObservable();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createDownloadTable(db);
		createUploadTable(db);
		createCutTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
    private void createDownloadTable(SQLiteDatabase db){
    	// The download and upload tables share one column set; SQLite gives the LONG time columns
    	// NUMERIC affinity, which still stores integer values as integers.
    	String sql = "CREATE TABLE " + TABLE_DOWNLOAD_INFO + "("
    			+ DbItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    			+ DbItem.URL + " TEXT,"
    			+ DbItem.FILENAME + " TEXT,"
    			+ DbItem.FILEPATH + " TEXT," 
    			+ DbItem.FILESIZE + " INTEGER,"
    			+ DbItem.DONE_SIZE + " INTEGER,"
    			+ DbItem.PROGRESS + " TEXT,"
    			+ DbItem.STATUS + " INTEGER,"
    			+ DbItem.TIME_START + " LONG,"
    			+ DbItem.TIME_END + " LONG,"
    			+ DbItem.TYPE + " INTEGER" 
    			+ ");";
    	db.execSQL(sql);
    }
	
    private void createUploadTable(SQLiteDatabase db){
    	String sql = "CREATE TABLE " + TABLE_UPLOAD_INFO + "("
    			+ DbItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    			+ DbItem.URL + " TEXT,"
    			+ DbItem.FILENAME + " TEXT,"
    			+ DbItem.FILEPATH + " TEXT," 
    			+ DbItem.FILESIZE + " INTEGER,"
    			+ DbItem.DONE_SIZE + " INTEGER,"
    			+ DbItem.PROGRESS + " TEXT,"
    			+ DbItem.STATUS + " INTEGER,"
    			+ DbItem.TIME_START + " LONG,"
    			+ DbItem.TIME_END + " LONG,"
    			+ DbItem.TYPE + " INTEGER" 
    			+ ");";
    	db.execSQL(sql);
    }
    
	private void createCutTable(SQLiteDatabase db)
    {
		final String COLUMN_FOLDER = "folder";
    	StringBuffer sb = new StringBuffer();
    	sb.append("CREATE TABLE ")
    	  .append(TABLE_UPLOAD_CUT)
    	  .append("(")
    	  .append(DbItem._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
    	  .append(COLUMN_FOLDER).append(" TEXT")
    	  .append(");");
    	db.execSQL(sb.toString());
    }
    
    private void dropDownloadTable(SQLiteDatabase db){
    	String sql = "DROP TABLE " + TABLE_DOWNLOAD_INFO;
    	db.execSQL(sql);
    }
    
    private void dropUploadTable(SQLiteDatabase db){
    	String sql = "DROP TABLE " + TABLE_UPLOAD_INFO;
    	db.execSQL(sql);
    }
    
    private void dropCutTable(SQLiteDatabase db){
    	String sql = "DROP TABLE " + TABLE_UPLOAD_CUT;
    	db.execSQL(sql);
    }
    
    Context getContext(){
    	return mContext;
    }
    
    SQLiteDatabase getDatabase(){
    	return db;
    }
    
    /**
     * Forwards to the observable; the event is dropped if no observer is registered at that
     * moment.
     */
    void notifyUpdate(int opt, Object obj){
    	mUpdateObservable.update(opt, obj);
    }
    
    public void registerObserver(BaseObserver observer){
    	mUpdateObservable.register(observer);
    }
    
    public void unregisterObserver(BaseObserver observer){
    	mUpdateObservable.unregister(observer);
    }
    
    public String getFullDatabaseName() {
        // getExternalFilesDir returns null when external storage is unavailable, in which case the
        // File constructor yields a relative path of just the name.
        File database = mContext.getExternalFilesDir(null);
        File db = new File(database, DbHelper.DATABASE_NAME);
        return db.getAbsolutePath();
    }
    
    public AppDao getAppDao(){
    	// Created once and reused, with this helper passed in so the DAO uses the same database.
    	if(mAppDao == null){
    		mAppDao = new AppDao(this, mContext);
    	}
    	
    	return mAppDao;
    }
}

/*
 * Exposes a read-only content provider that maps ten fixed category names to directories under
 * FileGlobal.sROOTFOLDER. initPath builds the path fields and the parallel sCategory and sPath
 * tables on its first call only. query calls initPath, then either lists every category or looks
 * one up by the selection string. For each matched category it creates the directory if it is
 * missing and returns a row of id, category and path. Insert, update, delete and getType change
 * nothing, and onCreate only logs and calls Util.initFirmware.
 */
package com.lenovo.FileBrowser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;

import java.io.File;

/**
 * This class exports the paths of the directories in a few specific file
 * categories.
 */
public class FileBrowserProvider extends ContentProvider {

    private static final String TAG = "FileManagerProvider";

    // Query result columns
    private static final String ID = BaseColumns._ID;
    private static final String CATEGORY = "category";
    private static final String PATH = "path";

    private static final int CU = 1;
    private static final int GEN = 2;

    // Content URI of this provider
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.lenovo.filemanager.provider");

    /**
     * Category names returned in the category column; the same strings are what a caller passes as
     * the query selection to pick one category.
     */
    private static String sPICTURECATEGORY = "MyPictures";
    private static String sVIDEOCATEGORY = "MyVideos";
    private static String sMUSICCATEGORY = "MyMusic";
    private static String sAUDIOCATEGORY = "MyAudios";
    private static String sCONTACTCATEGORY = "MyContacts";
    private static String sBLUETOOTHCATEGORY = "MyBluetooth";
    private static String sDCIMCATEGORY = "MyDCIM";
    private static String sDOCUMENTCATEGORY = "MyDocument";
    private static String sOTHERSCATEGORY = "MyOthers";
    private static String sDOWNLOADCATEGORY = "MyDownload";
    private static String sDOWNLOADPICTURECATEGORY = "MyDownloadPictures";
    private static String sDOWNLOADVIDEOCATEGORY = "MyDownloadVideos";
    private static String sDOWNLOADAUDIOCATEGORY = "MyDownloadAudios";
    private static String sDOWNLOADAPPLICATIONCATEGORY = "MyDownloadApplications";
    private static String sDOWNLOADOTHERSCATEGORY = "MyDownloadOthers";
    /**
     * Category names in ascending string order; sPathEn and sPath hold each name's directory at
     * the same index, so a new category must go into both arrays at the same position.
     */
    private static String[] sCategory;
    private static String[] sPathEn;
    /**
     * Stays null until initPath runs, and its non-null value is the once-only guard for the whole
     * initialisation.
     */
    private static String[] sPath = null;

    // Paths for each file category
    private static String sPICTURECATEGORYPATH = null;
    private static String sVIDEOCATEGORYPATH = null;
    private static String sMUSICCATEGORYPATH = null;
    private static String sAUDIOCATEGORYPATH = null;
    private static String sCONTACTCATEGORYPATH = null;
    private static String sDOCUMENTCATEGORYPATH = null;
    private static String sDCIMCATEGORYPATH = null;
    private static String sBLUETOOTHCATEGORYPATH = null;
    private static String sOTHERSCATEGORYPATH = null;
    /**
     * The public download paths stay null until initPath has run, so other classes reading them
     * must make sure initPath was called first.
     */
    public static String sDOWNLOADCATEGORYPATH = null;
    public static String sDOWNLOADPICTURECATEGORYPATH = null;
    public static String sDOWNLOADVIDEOCATEGORYPATH = null;
    public static String sDOWNLOADAUDIOCATEGORYPATH = null;
    public static String sDOWNLOADAPPLICATIONCATEGORYPATH = null;
    public static String sDOWNLOADOTHERSCATEGORYPATH = null;

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Writes are not supported: update and delete report zero affected rows and insert returns
        // null, leaving the tables unchanged.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Log.v("FileBrowser", "FileBrowserProvider onCreate");
        Util.initFirmware(getContext());
        // Returning true tells the system the provider loaded; the paths are built lazily on the
        // first query rather than here.
        return true;
    }

	/**
	 * Set to 1 once initPath has built the tables; the shown code only reads it in the query log
	 * line, where 0 means this process has not initialised yet.
	 */
	private static int op = 0;

	/* Initializes the category paths and the category/path tables once,
	 and returns the array of category paths. */
    public static synchronized String[] initPath() {
        // The synchronized modifier plus this null check mean concurrent first callers build the
        // tables exactly once. FileGlobal.sROOTFOLDER is read only here, so a later change to it
        // is never seen. For a root of /mnt/x the picture path becomes /mnt/x/Pictures and the
        // download-video path /mnt/x/Download/Videos.
        if (sPath == null) {
            sPICTURECATEGORYPATH = FileGlobal.sROOTFOLDER + "/Pictures";
            sVIDEOCATEGORYPATH = FileGlobal.sROOTFOLDER + "/Movies";
            sMUSICCATEGORYPATH = FileGlobal.sROOTFOLDER + "/Music";
            sAUDIOCATEGORYPATH = FileGlobal.sROOTFOLDER + "/Audio";
            sCONTACTCATEGORYPATH = FileGlobal.sROOTFOLDER + "/Contact";
            sDOCUMENTCATEGORYPATH = FileGlobal.sROOTFOLDER + "/Document";
            sDCIMCATEGORYPATH = FileGlobal.sROOTFOLDER + "/DCIM";
            sBLUETOOTHCATEGORYPATH = FileGlobal.sROOTFOLDER + "/Bluetooth";
            sOTHERSCATEGORYPATH = FileGlobal.sROOTFOLDER + "/Other";
            sDOWNLOADCATEGORYPATH = FileGlobal.sROOTFOLDER + "/Download";
            sDOWNLOADPICTURECATEGORYPATH = sDOWNLOADCATEGORYPATH + "/Pictures";
            sDOWNLOADVIDEOCATEGORYPATH = sDOWNLOADCATEGORYPATH + "/Videos";
            sDOWNLOADAUDIOCATEGORYPATH = sDOWNLOADCATEGORYPATH + "/Audio";
            sDOWNLOADAPPLICATIONCATEGORYPATH = sDOWNLOADCATEGORYPATH + "/Applications";
            sDOWNLOADOTHERSCATEGORYPATH = sDOWNLOADCATEGORYPATH + "/Others";
            op = 1;
            // Entries are alphabetical (MyAudios, MyBluetooth, ... MyVideos) to match the lookup
            // in query, and each position pairs with the sPathEn entry at the same index.
            sCategory = new String[] {sAUDIOCATEGORY,
                    sBLUETOOTHCATEGORY, sCONTACTCATEGORY,
                    sDCIMCATEGORY, sDOCUMENTCATEGORY,
                    sDOWNLOADCATEGORY, sMUSICCATEGORY, sOTHERSCATEGORY,
                    sPICTURECATEGORY, sVIDEOCATEGORY};
            sPathEn = new String[] {FileGlobal.sROOTFOLDER + "/Audio",
                    FileGlobal.sROOTFOLDER + "/Bluetooth",
                    FileGlobal.sROOTFOLDER + "/Contact",
                    FileGlobal.sROOTFOLDER + "/DCIM",
                    FileGlobal.sROOTFOLDER + "/Document",
                    FileGlobal.sROOTFOLDER + "/Download",
                    FileGlobal.sROOTFOLDER + "/Music",
                    FileGlobal.sROOTFOLDER + "/Others",
                    FileGlobal.sROOTFOLDER + "/Pictures",
                    FileGlobal.sROOTFOLDER + "/Movies"};
            // sPath refers to the same array object as sPathEn, so the two always agree.
            sPath = sPathEn;
        }
        return sPath;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // op is logged before initPath runs, so the first query in a process prints 0.
        Log.v(TAG, "Query operator: " + op + "; selection: " + selection);
        // Every row carries the three columns id, category and path. The uri, projection,
        // selectionArgs and sortOrder arguments are not used.
        MatrixCursor c =
                new MatrixCursor(new String[] {ID, CATEGORY, PATH});
        // a query can come before any screen ran initPath (the provider's process alone)
        initPath();


	// A null selection returns every category, one row each.
	if (selection == null) {
            // Ten rows come back, with ids 0 to 9 in sCategory order.
            for (int i = 0; i < sCategory.length; i++) {
                // Ensure target path exists if specified while querying.
                File target = new File(sPath[i]);
                // mkdir creates only the last directory level, and the row is added whether or not
                // creation succeeds.
                if (!target.exists())
                    target.mkdir();

                c.addRow(new Object[] {new Integer(i),
                        sCategory[i], sPath[i]});
            }
        } else {
            // The selection must equal a category name exactly. For example, "MyMusic" gives index
            // 6 and one row (6, MyMusic, root/Music), while an unknown name gives a negative
            // index.
            int index = FileStr.binarySearch(sCategory, selection);
            Log.v(TAG, "Binary search on category list: " + index);
            if (index >= 0) {
                // Ensure target path exists if specified while querying.
                File target = new File(sPath[index]);
                if (!target.exists())
                    target.mkdir();

                c.addRow(new Object[] {new Integer(index),
                        sCategory[index], sPath[index]});
            } else {
                // No match yields a null cursor rather than an empty one, so callers must check
                // for null; the cursor is closed before it is dropped.
                c.close();
                c = null;
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}

/*
 * Static helpers for the storage folder. encryptDirPath() and decryptDirPath() turn a path into
 * one Base64 string with no '/' or newline, and back again. Rows in the content provider link a
 * stored file's pathdest to its pathsrc and namesrc; deletion and lookup both key on pathdest.
 * bHasFileInSafeBox() tells whether the root folder holds any entry.
 */
package com.lenovo.safebox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;

public class SafeBoxCommon {
	/**
	 * The root lies under external storage with a leading dot, which hides it from normal
	 * listings; tmp lives inside it.
	 */
	public static String sSAFEBOXROOTPATH = Environment.getExternalStorageDirectory().getPath() + "/.FBSafeBox";
	public static String sSAFEBOXTMPPATH = sSAFEBOXROOTPATH + "/tmp";
	
	private SafeBoxCommon(){
		
	}
	
	/**
	 * Returns null for null or empty input. Base64.DEFAULT wraps lines, so each newline becomes
	 * '@' and each '/' becomes '#'. Neither of those characters can occur in Base64 output, which
	 * leaves a single path segment that decodes without ambiguity.
	 */
	public static String encryptDirPath(String path) {
		String strEncryptPath = null;
		if (path == null || path.length() == 0) {
			return strEncryptPath;
		}

		try {
			// Encoding and decoding both use the platform default charset, so a round trip holds
			// on the same device.
			byte[] encryptByte = path.getBytes();
			String strBase64Path = Base64.encodeToString(encryptByte, 0,
					path.getBytes().length, Base64.DEFAULT);
			StringBuilder sAfterEncryptPath = new StringBuilder(strBase64Path);
			int index = sAfterEncryptPath.toString().indexOf("\n");
			while (index != -1) {
				sAfterEncryptPath = sAfterEncryptPath.replace(index, index + 1, "@");
				index = sAfterEncryptPath.toString().indexOf("\n");
			}

			index = sAfterEncryptPath.toString().indexOf("/");
			while (index != -1) {
				sAfterEncryptPath = sAfterEncryptPath.replace(index, index + 1, "#");
				index = sAfterEncryptPath.toString().indexOf("/");
			}
			strEncryptPath = sAfterEncryptPath.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strEncryptPath;
	}

	/**
	 * Undoes encryptDirPath() by restoring the newlines and slashes before decoding. Malformed
	 * Base64 is logged, and the method returns null.
	 */
	public static String decryptDirPath(String path) {
		String strDecryptPath = null;
		if (path == null || path.length() == 0) {
			return strDecryptPath;
		}

		StringBuilder sBeforeDecryptPath = null;

		try {
			sBeforeDecryptPath = new StringBuilder(path);
			int index = sBeforeDecryptPath.toString().indexOf("@");
			while (index != -1) {
				sBeforeDecryptPath = sBeforeDecryptPath.replace(index, index + 1, "\n");
				index = sBeforeDecryptPath.toString().indexOf("@");
			}

			index = sBeforeDecryptPath.toString().indexOf("#");

			while (index != -1) {
				sBeforeDecryptPath = sBeforeDecryptPath.replace(index, index + 1, "/");
				index = sBeforeDecryptPath.toString().indexOf("#");
			}

			try {
				byte[] decodeBase64Path = Base64.decode(sBeforeDecryptPath.toString(), Base64.DEFAULT);
				strDecryptPath = new String(decodeBase64Path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strDecryptPath;
	}
	
	/**
	 * A failure is only logged, so the caller gets no sign that the row was not added.
	 */
	public static void insertToSafeBoxDatabase(Context context,String strSrcDir, String strSrcName,
            String strDstDir) {

        try {
            Uri uri=  SafeBoxProvider.CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put("pathsrc", strSrcDir);
            values.put("namesrc", strSrcName);
            values.put("pathdest", strDstDir);
            context.getContentResolver().insert(uri, values);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }
	
	public static void deleteFromSafeBoxDatabase(Context context,String strPathDest) {
		try {
			Uri uri=  SafeBoxProvider.CONTENT_URI;
			// sqlEscapeString() quotes the value, so a path containing an apostrophe still forms a
			// valid where clause.
			String where = "pathdest=" + DatabaseUtils.sqlEscapeString(strPathDest);
			context.getContentResolver().delete(uri, where, null);
        } catch (Exception e) {
            e.printStackTrace();

        }
	}
	
	/**
	 * Returns the pathsrc of the first matching row. A null cursor leaves the result "". With no
	 * match, getString() throws on the empty cursor; the catch logs it and the result stays "".
	 */
	public static String getSourcePath(Context context, String pathDest) {
        String strPathSrc = "";
        String strDst = pathDest;
        String[] projection = new String[] {
            "pathsrc"
        };
        StringBuilder where = new StringBuilder();
        where.append("pathdest == ");
        DatabaseUtils.appendEscapedSQLString(where, strDst);
        
        Cursor cursor=null;
        Uri uri=  SafeBoxProvider.CONTENT_URI;
        try {
            cursor = context.getContentResolver().query(uri, projection, where.toString(), null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                strPathSrc = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return strPathSrc;
    }
	
	
	
	/**
	 * Returns false when the root is missing (listFiles gives null) or empty. Any entry counts,
	 * including the tmp folder.
	 */
	public static boolean bHasFileInSafeBox() {
		File[] files = null;
		try {
			files = new File(sSAFEBOXROOTPATH).listFiles();
		} catch (Exception e) {
		}
		boolean bResult = files != null && files.length > 0;
		return bResult;
	}
}

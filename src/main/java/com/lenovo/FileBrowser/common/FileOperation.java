/*
 * Routes path-based file operations through a FileEx chosen from the path's scheme prefix. Each
 * public helper calls getFileObject, which first strips the prefix with redusePathPrefix; that
 * call records the detected type in the shared static newFileType, and getFileObject reads it
 * immediately afterwards, so the two steps must run back to back. Only the native type yields an
 * object; for the other prefixes getFileObject returns null. copyFile streams data between two
 * such objects in 8 KB chunks.
 */
package com.lenovo.FileBrowser.common;

import android.net.Uri;

import java.util.List;

public class FileOperation {
	
	public static String PATH_PREFIX_NATIVE = "file:////";
	public static String PATH_PREFIX_WIFI   = "http:////";
	public static String PATH_PREFIX_BT     = "bt:////";
	public static String PATH_PREFIX_FTP    = "ftp:////";
	
	public static  enum menuType
	{
		FILE_TYPE_NATIVE,
        FILE_TYPE_WIFI,
        FILE_TYPE_BT,
        FILE_TYPE_FTP
	};
	public static menuType newFileType = menuType.FILE_TYPE_NATIVE;
	
	public static String addPathPrefix(String filePath, menuType fileType)
	{
		String newPath = null;
		switch(fileType)
		{
		case FILE_TYPE_NATIVE:
			newPath = new String(PATH_PREFIX_NATIVE + filePath);
			break;
		case FILE_TYPE_WIFI:
			newPath = new String(PATH_PREFIX_WIFI + filePath);
			break;
		case FILE_TYPE_BT:
			newPath = new String(PATH_PREFIX_BT + filePath);
			break;
		case FILE_TYPE_FTP:
			newPath = new String(PATH_PREFIX_FTP + filePath);
			break;
		default:
			break;
		}
		return newPath;
	}
	// Strips the scheme prefix and records the detected type in newFileType
	public static  String redusePathPrefix(String filePath)
	{
		String newFilePath = null;
		
		if(filePath.startsWith(PATH_PREFIX_NATIVE))
		{
			newFileType = menuType.FILE_TYPE_NATIVE;
			newFilePath = filePath.substring(PATH_PREFIX_NATIVE.length(),filePath.length());
		}
		else if(filePath.startsWith(PATH_PREFIX_WIFI))
		{
			newFileType = menuType.FILE_TYPE_WIFI;
			newFilePath = filePath.substring(PATH_PREFIX_WIFI.length(),filePath.length());
		}
		else if(filePath.startsWith(PATH_PREFIX_BT))
		{
			newFileType = menuType.FILE_TYPE_BT;
			newFilePath = filePath.substring(PATH_PREFIX_BT.length(),filePath.length());
		}
		else if(filePath.startsWith(PATH_PREFIX_FTP))
		{
			newFileType = menuType.FILE_TYPE_FTP;
			newFilePath = filePath.substring(PATH_PREFIX_FTP.length(),filePath.length());
		}
		else
		{
			// A path with none of the four prefixes is kept unchanged and treated as native; for
			// example, /mnt/sdcard/a.txt is returned as is.
			newFileType = menuType.FILE_TYPE_NATIVE;
			newFilePath = filePath;
		}
		return newFilePath;
	}
	
	public static FileEx getFileObject(String filePath)
	{
		FileEx fileEx = null;
		
		String newFilePath = redusePathPrefix(filePath);
		// Must follow redusePathPrefix directly, because it reads the type that call just stored.
		switch(newFileType)
		{
		case FILE_TYPE_NATIVE:
			fileEx = new FileExNative(newFilePath);
			break;
		default:
			break;
			
		}
		return fileEx;
	}
	
	public static String[] list(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		
		return fileEx.list();
	}
	public static List<FileEx.fileInfo> list2(String dirPath, boolean sdcard2)
	{
		FileEx fileEx = getFileObject(dirPath);
		
		return fileEx.list2(sdcard2);
	}
	public static boolean delete(String filePath)
	{
		FileEx fileEx = getFileObject(filePath);
		return fileEx.delete();
	}
	public static boolean rename(String srcPath, String destPath)
	{
		FileEx fileEx = getFileObject(srcPath);
		// The destination is stripped too, which overwrites newFileType after the source object
		// was built; the native rename then receives a plain filesystem path.
		return fileEx.rename(redusePathPrefix(destPath));
	}
	public static boolean newfile(String filePath)
	{
		FileEx fileEx = getFileObject(filePath);
		return fileEx.newfile();
	}
	public static boolean newDir(String filePath)
	{
		// The recursion stops at the first existing ancestor: for /a/b/c with only /a present, it
		// creates /a/b and then /a/b/c.
		String parentDIr = getParent(filePath);
		// the recursive call creates all missing ancestors
		if(!isExists(parentDIr))
		{
			newDir(parentDIr);
		}
		FileEx fileEx = getFileObject(filePath);
		return fileEx.newDir();
	}
	public static boolean canExecute(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.canExecute();
	}
	public static boolean canRead(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.canRead();
	}
	public static boolean canWrite(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.canWrite();
	}
	public static String getName(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.getName();
	}
	public static String getParent(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.getParent();
	}
	public static String getPath(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.getPath();
	}
	public static boolean isDirectory(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.isDirectory();
	}
	public static boolean isFile(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.isFile();
	}
	public static boolean isExists(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.isExists();
	}
	public static boolean isHidden(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.isHidden();
	}
	public static long lastModified(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.lastModified();
	}
	public static long size(String dirPath)
	{
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.size();
	}
	public static boolean copyFile(String srcPath, String destPath)
	{
		boolean result = false;
		FileEx srcFileEx = getFileObject(srcPath);
		FileEx destFileEx = getFileObject(destPath);
		
		if(srcFileEx.isExists())
		{
			int len = 0;
			// Copies in 8192-byte chunks until read reports -1; both objects open their streams
			// lazily on the first read or write and are closed after the loop.
			byte[] buffer = new byte[8192];
			len = srcFileEx.read(buffer);
		
			while(len!=-1)
			{
				destFileEx.write(buffer,0,len);
				len = srcFileEx.read(buffer);
			}
			srcFileEx.close();
			destFileEx.close();
			// The result depends only on whether the source existed.
			result = true;
		}
		return result;
	}
	public static Uri toURI(String filePath)
	{
		FileEx srcFileEx = getFileObject(filePath);
		
		return srcFileEx.toURI();
	}
	public static void disConnect(String filePath)
	{
		FileEx srcFileEx = getFileObject(filePath);
		srcFileEx.disConnect();
	}
}

package com.lenovo.FileBrowser;

import android.net.Uri;

import java.util.List;

public class FileOperation {
	public static String PATH_PREFIX_NATIVE = "file:////";
	public static String PATH_PREFIX_WIFI = "http:////";
	public static String PATH_PREFIX_BT = "bt:////";
	public static String PATH_PREFIX_FTP = "ftp:////";
	/**
	 * Written by each redusePathPrefix call and read right after by getFileObject, it holds the
	 * type of the last path stripped rather than the type of any particular file.
	 */
	public static menuType newFileType = menuType.FILE_TYPE_NATIVE;
	
	public static enum menuType{
		FILE_TYPE_NATIVE,
		FILE_TYPE_WIFI,
		FILE_TYPE_BT,
		FILE_TYPE_FTP
	}
	
	public static String addPathPrefix(String filePath, menuType fileType) {
		String newPath = null;
		switch (fileType) {
		case FILE_TYPE_NATIVE:
			newPath = new String(PATH_PREFIX_NATIVE+filePath);
			break;
		case FILE_TYPE_WIFI:
			newPath = new String(PATH_PREFIX_WIFI+filePath);
			break;
		case FILE_TYPE_BT:
			newPath = new String(PATH_PREFIX_BT+filePath);
			break;
		case FILE_TYPE_FTP:
			newPath = new String(PATH_PREFIX_FTP+filePath);
			break;
		default:
				break;
		}	
		return newPath;
	}
	
	public static String redusePathPrefix(String filePath) {
		String newFilePath;
		
		if( filePath.startsWith(PATH_PREFIX_NATIVE) ) {
			newFileType = menuType.FILE_TYPE_NATIVE;
			newFilePath = filePath.substring( PATH_PREFIX_NATIVE.length(), filePath.length() );
		} else if ( filePath.startsWith(PATH_PREFIX_WIFI) ) {
			newFileType = menuType.FILE_TYPE_WIFI;
			newFilePath = filePath.substring( PATH_PREFIX_WIFI.length(), filePath.length() );
		} else if ( filePath.startsWith(PATH_PREFIX_BT) ) {
			newFileType = menuType.FILE_TYPE_BT;
			newFilePath = filePath.substring( PATH_PREFIX_BT.length(), filePath.length() );
		} else if ( filePath.startsWith(PATH_PREFIX_FTP) ) {
			newFileType = menuType.FILE_TYPE_FTP;
			newFilePath = filePath.substring( PATH_PREFIX_FTP.length(), filePath.length() );
		} else {
			newFileType = menuType.FILE_TYPE_NATIVE;
			newFilePath = filePath;
		}
		
		return newFilePath;
	}
	
	/**
	 * Returns a FileExNative for native paths and null for WIFI, BT and FTP, since the switch has
	 * only a native case.
	 */
	public static FileEx getFileObject(String filePath) {
		FileEx fileEx = null;
		String newFilePath;
		newFilePath = redusePathPrefix(filePath);
		
		
		switch (newFileType) {
		case FILE_TYPE_NATIVE:
			fileEx = new FileExNative(newFilePath);
			break;
		default:
				break;
		}	
		
		return fileEx;
	}
	
	public static String[] list(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.list();
	}

	public static List<FileEx.fileInfo> list2(String dirPath, boolean sdcard2) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.list2(sdcard2);
	}

	public static boolean delete(String filePath) {
		FileEx fileEx = getFileObject(filePath);
		return fileEx.delete();
	}
	
	public static boolean rename(String srcPath, String destPath) {
		FileEx fileEx = getFileObject(srcPath);
		// The destination is stripped too but passed on as a plain path, so the source object
		// decides how to rename; this call also overwrites newFileType with the destination's
		// type.
		return fileEx.rename(redusePathPrefix(destPath));
	}
	
		
	public static boolean newfile(String filePath) {
		FileEx fileEx = getFileObject(filePath);
		return fileEx.newfile();
	}
			
	public static boolean newDir(String filePath) {
		String parentDIr = getParent(filePath);
		// the recursive call creates all missing ancestors
		if( !isExists(parentDIr) ) {
			newDir(parentDIr);
		}
		
		FileEx fileEx = getFileObject(filePath);
		// Returns only the outcome of creating this directory; the results of the recursive
		// ancestor calls are not checked.
		return fileEx.newDir();
	}
		
	public static boolean canExecute(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.canExecute();
	}

	public static boolean canRead(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.canRead();
	}

	public static boolean canWrite(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.canWrite();
	}

	public static String getName(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.getName();
	}

	public static String getParent(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.getParent();
	}

	public static String getPath(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.getPath();
	}

	public static boolean isDirectory(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.isDirectory();
	}

	public static boolean isFile(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.isFile();
	}
		
	public static boolean isExists(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.isExists();
	}

	public static boolean isHidden(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.isHidden();
	}
		
	public static long lastModified(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.lastModified();
	}

	public static int size(String dirPath) {
		FileEx fileEx = getFileObject(dirPath);
		return fileEx.size();
	}

	public static boolean copyFile(String srcPath, String destPath) {
		boolean iResult = false;
		FileEx fileExSrc = getFileObject(srcPath);
		FileEx fileExDest = getFileObject(destPath);
	
		// A missing source returns false without touching the destination; otherwise the copy
		// counts as done once read returns -1.
		if( fileExSrc.isExists() ) {
			byte[] buffer;
			// Each read fills at most 8 KB (8192 bytes), and each write passes the count actually
			// read, so a short final chunk is not padded.
			buffer = new byte[1024 * 8];
			int len;
			for( len=fileExSrc.read(buffer); len!=-1; len=fileExSrc.read(buffer) ) {
				fileExDest.write(buffer, 0, len);
			}
			fileExSrc.close();
			fileExDest.close();
			iResult = true;
		}

		return iResult;
	}

	public static Uri toURI(String filePath) {
		FileEx fileEx = getFileObject(filePath);
		return fileEx.toURI();
	}
		
	public static void disConnect(String filePath) {
		FileEx fileEx = getFileObject(filePath);
		fileEx.disConnect();
	}
}

/*
 * A local app entry that also acts as a FileFilter, picking the files whose names start with its
 * prefix.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.appv2.model;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class FileAppInfo extends LocalAppInfo implements FileFilter{

	private static final Pattern namePattern = Pattern.compile("([a-zA-Z0-9_\\.]+)");
	
	private String prefix;

	@Override
	public boolean accept(File pathname) {
		String name = pathname.getName();
		// With prefix "com.foo", the file "com.foo_1.apk" passes, and a null prefix rejects every
		// file.
		if(name!=null && prefix!=null && name.startsWith(prefix)){
			return true;
		}else{
			return false;
		}
	}

	protected FileAppInfo() {
	}
}

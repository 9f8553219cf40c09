// Stand-in for java-unrar's de.innosystec.unrar.rarfile.FileHeader; wraps a junrar FileHeader.
package de.innosystec.unrar.rarfile;

import java.util.Date;

public class FileHeader {
	private final com.github.junrar.rarfile.FileHeader mHeader;

	public FileHeader(com.github.junrar.rarfile.FileHeader header) {
		mHeader = header;
	}

	public com.github.junrar.rarfile.FileHeader getHeader() {
		return mHeader;
	}

	public boolean isDirectory() {
		return mHeader.isDirectory();
	}

	public boolean isEncrypted() {
		return mHeader.isEncrypted();
	}

	/** The unicode name; "" when the entry has none. */
	public String getFileNameW() {
		return mHeader.getFileNameW();
	}

	public String getFileNameString() {
		return mHeader.getFileNameString();
	}

	public Date getMTime() {
		return mHeader.getMTime();
	}
}

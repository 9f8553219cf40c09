// Stand-in for java-unrar's de.innosystec.unrar.Archive (not served with Archive(File)); hands on to junrar.
package de.innosystec.unrar;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Archive {
	private final com.github.junrar.Archive mArchive;

	public Archive(File file) throws RarException, IOException {
		try {
			mArchive = new com.github.junrar.Archive(file);
		} catch (com.github.junrar.exception.RarException e) {
			throw new RarException(e);
		}
	}

	/**
	 * Each call wraps junrar's headers in new FileHeader objects, so two calls never give the same
	 * objects, unlike java-unrar, which returns the archive's own headers.
	 */
	public List<FileHeader> getFileHeaders() {
		List<FileHeader> list = new ArrayList<FileHeader>();
		for (com.github.junrar.rarfile.FileHeader header : mArchive.getFileHeaders()) {
			list.add(new FileHeader(header));
		}
		return list;
	}

	/** The next file entry, or null after the last one. */
	public FileHeader nextFileHeader() {
		com.github.junrar.rarfile.FileHeader header = mArchive.nextFileHeader();
		return header == null ? null : new FileHeader(header);
	}

	public boolean isEncrypted() throws RarException {
		try {
			return mArchive.isEncrypted();
		} catch (com.github.junrar.exception.RarException e) {
			throw new RarException(e);
		}
	}

	public void extractFile(FileHeader header, OutputStream os) throws RarException {
		try {
			mArchive.extractFile(header.getHeader(), os);
		} catch (com.github.junrar.exception.RarException e) {
			throw new RarException(e);
		}
	}

	public void close() throws IOException {
		mArchive.close();
	}
}

package com.lenovo.common.util;

/**
 * A file chosen for a cloud-disk transfer (AppDownloadService); the account reads it.
 */
public class FileItem {
}

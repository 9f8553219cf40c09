package com.lenovo.FileBrowser.activities;

/**
 * Adds nothing to FileDetailListFragment; every behavior comes from the parent class.
 */
public class FileDetailRecent extends FileDetailListFragment {

}

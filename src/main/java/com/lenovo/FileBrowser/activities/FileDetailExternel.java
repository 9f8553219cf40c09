package com.lenovo.FileBrowser.activities;

/**
 * Adds nothing to FileDetailListFragment; only the class type differs.
 */
public class FileDetailExternel extends FileDetailListFragment {

}

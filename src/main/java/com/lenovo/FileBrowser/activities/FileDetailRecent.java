/*
 * Adds no members and inherits everything from FileDetailListFragment under its own class name.
 */
package com.lenovo.FileBrowser.activities;

import com.lenovo.FileBrowser.FileDetailListFragment;

public class FileDetailRecent extends FileDetailListFragment {

}

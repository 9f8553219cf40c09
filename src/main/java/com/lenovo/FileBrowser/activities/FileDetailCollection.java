/*
 * Subclasses FileDetailListFragment without adding or overriding any members.
 */
package com.lenovo.FileBrowser.activities;

import com.lenovo.FileBrowser.FileDetailListFragment;

public class FileDetailCollection extends FileDetailListFragment {
}

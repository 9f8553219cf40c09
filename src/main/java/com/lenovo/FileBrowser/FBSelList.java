/*
 * Classifies a selection list as empty, a single file, a single directory, or several items, so
 * callers can choose actions by the shape of the selection.
 */
package com.lenovo.FileBrowser;

import java.util.List;
import com.lenovo.common.util.ListItem;

public class FBSelList {
	private List<ListItem> SelFileList;

	public FBSelList(List<ListItem> sel) {
		this.SelFileList = sel;
	}

	public enum SelType {
		SEL_ZERO,
		SEL_SINGLE_FILE,
		SEL_SINGLE_DIR,
		SEL_MULTI
	}

	public SelType getSelType() {
		if (SelFileList == null || SelFileList.size() == 0){
			return SelType.SEL_ZERO;
		}else if (SelFileList.size() > 1) {
			return SelType.SEL_MULTI;
		}else {
			// With exactly one item, only its directory flag decides the type.
			if (SelFileList.get(0).getIsDir()) {
				return SelType.SEL_SINGLE_DIR;
			}else {
				return SelType.SEL_SINGLE_FILE;
			}
		}
	}
}

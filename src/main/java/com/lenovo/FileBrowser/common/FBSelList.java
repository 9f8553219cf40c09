/*
 * Classifies a list of selected ListItem entries: null or empty is SEL_ZERO, two or more is
 * SEL_MULTI, and a single item is SEL_SINGLE_DIR or SEL_SINGLE_FILE by its getIsDir flag.
 */
package com.lenovo.FileBrowser.common;

import java.util.List;

public class FBSelList {
    public enum SelType {
        SEL_ZERO,
        SEL_SINGLE_FILE,
        SEL_SINGLE_DIR,
        SEL_MULTI
    }

    private List<ListItem> SelFileList;

    public FBSelList(List<ListItem> list) {
        SelFileList = list;
    }

    public SelType getSelType() {
        if (SelFileList == null || SelFileList.size() == 0) {
            return SelType.SEL_ZERO;
        } else if (SelFileList.size()>1) {
            return SelType.SEL_MULTI;
        } else {
            if (SelFileList.get(0).getIsDir()) {
                return SelType.SEL_SINGLE_DIR;
            } else {
                return SelType.SEL_SINGLE_FILE;
            }
        }
    }
}

/*
 * A ListItem with one extra boolean flag, false until setMyRecord changes it.
 */
package com.lenovo.FileBrowser.common;

import android.graphics.drawable.Drawable;

public class ListItemPic extends ListItem {
	private boolean bIsMyRecord = false;
	
	public ListItemPic(String data, Drawable icon) {
		super(data, icon);
	}
	
    public boolean isMyRecord() {
        return bIsMyRecord;
    }

    public void setMyRecord(boolean myRecord) {
        this.bIsMyRecord = myRecord;
    }
}

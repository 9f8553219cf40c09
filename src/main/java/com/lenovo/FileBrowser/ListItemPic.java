/*
 * Adds a "my record" flag to a list item; because of the import, the parent is
 * com.lenovo.common.util.ListItem, not this package's ListItem.
 */
package com.lenovo.FileBrowser;

import android.graphics.drawable.Drawable;
import com.lenovo.common.util.ListItem;

public class ListItemPic extends ListItem {
	private boolean bIsMyRecord = false;
	public ListItemPic(String completetext, Drawable bullet) {
		super(completetext, bullet);
	}
	public boolean isMyRecord(){
		return bIsMyRecord;
	}
	public void setMyRecord(boolean b){
		bIsMyRecord = b;
	}
}

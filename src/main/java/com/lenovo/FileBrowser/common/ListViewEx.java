package com.lenovo.FileBrowser.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose rows may be kept from touches: LinearLayoutEx takes the touches while
 * ListViewDispatchTouch is false, and Panel sets it back once its drag ends.
 */
public class ListViewEx extends ListView {
	public static boolean ListViewDispatchTouch = true;

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

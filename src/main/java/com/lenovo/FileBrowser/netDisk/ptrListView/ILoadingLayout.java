/*
 * Callbacks for customizing a pull-to-refresh loading header's labels, icon and font for its pull,
 * release and refreshing states.
 */
package com.lenovo.FileBrowser.netDisk.ptrListView;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence label);

	public void setRefreshingLabel(CharSequence label);

	public void setReleaseLabel(CharSequence label);
	
	void setLastUpdatedLabel(CharSequence label);
	
	void setLoadingDrawable(Drawable drawable);
	
	void setTextTypeface(Typeface tf);

}

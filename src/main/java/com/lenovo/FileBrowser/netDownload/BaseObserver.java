/*
 * Callback contract for BaseObservable events, filtered by message code.
 */
package com.lenovo.FileBrowser.netDownload;

public interface BaseObserver {

	boolean interest(int what);
	
	void onUpdate(int what, Object obj);
	
}

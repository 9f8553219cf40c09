/*
 * Delivers change events to registered observers on the main thread: update() posts a message to a
 * main-looper Handler, and handleMessage passes it to each observer whose interest() accepts the
 * code. Observer registration is guarded by a lock on the observer set, so callers on any thread
 * can register and unregister while events are pending.
 */
package com.lenovo.FileBrowser.netDownload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BaseObservable{

	private Set<BaseObserver> mObservers = new HashSet<BaseObserver>();
	
	private Handler mHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			synchronized(mObservers){
				// Iterating over a copy lets an observer register or unregister during onUpdate
				// without breaking the iteration.
				Iterator<BaseObserver> iterator = new HashSet<BaseObserver>(mObservers).iterator();
				while(iterator.hasNext()){
					BaseObserver o = iterator.next();
					// The contains check skips any observer removed by an earlier callback in this
					// same dispatch.
					if(mObservers.contains(o) && o.interest(msg.what)){
						o.onUpdate(msg.what, msg.obj);
					}
				}
			}
		}
		
	};
	
	public void register(BaseObserver observer){
		synchronized(mObservers){
			if(!mObservers.contains(observer)){
				mObservers.add(observer);
			}
		}
	}
	
	public void unregister(BaseObserver observer){
		synchronized(mObservers){
			mObservers.remove(observer);
		}
	}
	
	public void unregisterAll(){
		synchronized(mObservers){
			mObservers.clear();
		}
	}
	
	public synchronized void update(int what, Object object){
		// With no observers the event is dropped, not queued, so an observer registered later does
		// not receive it.
		if(observerCount() == 0){
			return;
		}
		
		Message msg = mHandler.obtainMessage(what);
		msg.obj = object;
		mHandler.sendMessage(msg);
	}
	
	public int observerCount(){
		synchronized(mObservers){
			return mObservers.size();
		}
	}
	
}

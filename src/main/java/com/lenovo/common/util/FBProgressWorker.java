/*
 * Base for background jobs that report progress to a UI Handler: each update method puts one
 * string value under one key in a Bundle and posts it as a message. A shared atomic state lets one
 * thread block in waitUntilFinish until another thread calls setState(0) or resumeExecution.
 * Subclasses supply the finish, cancel and background callbacks. work lazily creates a
 * MediaStoreHelper bound to whichever handler is set at that moment.
 */
package com.lenovo.common.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class FBProgressWorker {
	protected Handler mHandler;
	protected MediaStoreHelper mMediaStoreHelper;
	/**
	 * Zero releases waitUntilFinish; any other value keeps it looping.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(0);

	public FBProgressWorker() {
	}

	public FBProgressWorker(Handler han) {
		mHandler = han;
	}

	public void attachHandler(Handler han){
		mHandler = han;
	}
	
	public Handler getHandler(){
		return mHandler;
	}
	
	public void resumeExecution(){
		setState(0);
	}

	protected void sendBundle(String keyStr,String stringValue){
		// Without a handler, every update is silently dropped, so a handler must be attached
		// before progress is reported.
		if(mHandler != null){
			Bundle b = new Bundle();
			b.putString(keyStr, stringValue);
			Message msg = mHandler.obtainMessage();
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
	
	protected void sendItemsSize(int max){
		sendBundle("update_max",Integer.toString(max));
	}
	
	protected void sendMsg(String msg){
		sendBundle("update_msg",msg);
	}

	protected void sendToastMessage(String msg) {
		sendBundle("toast_message", msg);
	}

	protected void sendUpdateView(){
		sendBundle("update_view", " ");
	}

	protected void sendValue(int value){
		sendBundle("update_value",Integer.toString(value));
	}
	
	protected void sendOverState(){
		sendBundle("update_over"," ");
	}
	
	public abstract void onFinish();
	public abstract void onCancel();

	public abstract void onBackgroud();
	
	public void setState(int state){
		mAtomicInteger.set(state);
	}
	
	public void updateProgressMax(int value){
		sendItemsSize(value);
	}
	
	public void updateProgressText(String msg){
		sendMsg(msg);
	}
	
	public void updateProgressValue(int value){
		sendValue(value);
	}

	/**
	 * The long overloads carry values beyond int range and send them under the FileGlobal keys
	 * instead of the literal keys used by the int versions.
	 */
	public void updateProgressMax(long value){
		sendBundle(FileGlobal.UPDATE_MAX, Long.toString(value));
	}

	public void updateProgressValue(long value){
		sendBundle(FileGlobal.UPDATE_VALUE, Long.toString(value));
	}

	public void updateProgressMaxNum(int max){
		sendBundle(FileGlobal.UPDATE_MAX_NUM, Integer.toString(max));
	}

	public void updateCurrentNum(int num){
		sendBundle(FileGlobal.UPDATE_CURRENT_NUM, Integer.toString(num));
	}

	public void updateCurrentSize(long size){
		sendBundle(FileGlobal.UPDATE_CURRENT_SIZE, Long.toString(size));
	}

	public void updateCurrentMaxSize(long max){
		sendBundle(FileGlobal.UPDATE_CURRENT_MAX_SIZE, Long.toString(max));
	}

	public void updateToastMessage(String tMsg) {
		sendToastMessage(tMsg);
	}

	public void updateView(){
		sendUpdateView();
	}
	
	public void waitUntilFinish(){
		// Busy-waits with no sleep, occupying the calling thread until the state is reset to zero.
		while(mAtomicInteger.get() != 0){
			
		}
	}
	
	public void work(Context con) {
		// The helper is created only once, so a handler attached later does not reach an existing
		// helper.
		if(mMediaStoreHelper == null){
			mMediaStoreHelper = new MediaStoreHelper(con, mHandler);
		}
	}
}

package com.lenovo.keytransfer;

import com.lenovo.common.util.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The files the key transfer scan found, per kind (index = fbKeyTransferMode ordinal: 0 pictures,
 * 1 music, 2 videos, 3 others), with the size of each kind and the count and size checked in it.
 */
public class FileKeyTransferDataFactory {
	private static final int KINDS = KeyTransferUtil.keyTransferFileType.length;

	private List<List<ListItem>> mFileLists;
	private long[] mSize;
	private long[] mCheckSize;
	private int[] mCheckCount;

	private static FileKeyTransferDataFactory instance = null;

	public static synchronized FileKeyTransferDataFactory getInstance(){
		if(instance == null){
			instance = new FileKeyTransferDataFactory();
			instance.reInitData();
		}
		return instance;
	}

	/**
	 * Starts a new scan: new lists (lists handed out earlier keep their contents), all totals 0.
	 */
	public synchronized void reInitData(){
		mFileLists = new ArrayList<List<ListItem>>();
		for(int i = 0; i < KINDS; i++){
			mFileLists.add(new ArrayList<ListItem>());
		}
		mSize = new long[KINDS];
		mCheckSize = new long[KINDS];
		mCheckCount = new int[KINDS];
	}

	/**
	 * Returns the live list, which the transfer worker empties as it moves the files.
	 */
	public synchronized List<ListItem> getFileList(int type){
		return mFileLists.get(type);
	}

	public synchronized void addListItem(int type, ListItem item){
		mFileLists.get(type).add(item);
	}

	/**
	 * Called once the scan has ended: each kind's size is summed from its list, and nothing is
	 * checked yet.
	 */
	public synchronized void initScanCrashSize(){
		for(int i = 0; i < KINDS; i++){
			mSize[i] = 0;
			for(ListItem item : mFileLists.get(i)){
				mSize[i] += item.getSize();
			}
			mCheckSize[i] = 0;
			mCheckCount[i] = 0;
		}
	}

	public synchronized long getSize(int type){
		return mSize[type];
	}

	public synchronized long getCheckSize(int type){
		return mCheckSize[type];
	}

	public synchronized void setCheckSize(int type, long size){
		mCheckSize[type] = size;
	}

	public synchronized int getCheckCount(int type){
		return mCheckCount[type];
	}

	public synchronized void setCheckCount(int type, int count){
		mCheckCount[type] = count;
	}
}

/*
 * Shares one History through a count: newInstance creates it on the first call and adds one,
 * freeCache subtracts one and drops it at zero.
 */
package com.lenovo.FileBrowser;

import android.content.Context;

public class HistoryFactory { 
    public static History mHISTORY = null;
    private static int resSize = 0;
    
    public static void newInstance(Context context) {
    	if(mHISTORY==null){
    		mHISTORY = new History(context);
    	}
    	resSize++;
    }
    
    public static void freeCache(){
    	resSize--;
    	if(resSize==0){
    		if(mHISTORY!=null){
    			mHISTORY = null;
    		}
    	}
    }
    
}

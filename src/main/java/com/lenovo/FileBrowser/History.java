/*
 * Keeps a history list as a map from path to its position written as a decimal string, mirrored in
 * the private preference file named FileSharedPreference.HISTORYSHAREDNAME. init loads the map
 * from the file, addItem and deleteItem change only the map, and restore writes the map back
 * sorted by position. Edits are therefore lost unless restore runs after them.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class History {
    private SharedPreferences mSharedPre;
    /**
     * Key is the path, value its position as a string; restore parses these values as ints to
     * order the entries.
     */
    private HashMap<String,String> mHistoryMap = new HashMap<String, String>(50);
	private Context mContext;
    public History(Context context){
    	mContext = context.getApplicationContext();
    	mSharedPre = context.getSharedPreferences(FileSharedPreference.HISTORYSHAREDNAME, android.content.Context.MODE_PRIVATE);
    }
    
    /**
     * init list
     */
    public void init() {
    	int libNum = mSharedPre.getInt(FileSharedPreference.HISTORY_NUM, 0);
    	mHistoryMap.clear();
    	
    	// Reading stops at the stored count, so leftover historyitem keys past it from an earlier,
    	// longer list are never loaded.
    	for (int i = 0; i < libNum; i++) {
    		String libItem = mSharedPre.getString(FileSharedPreference.HISTORY_ITEM + i, null);
    		if (libItem != null) {
    			// skip external card roots that are not mounted
    			if(!((libItem.equals(FileGlobal.sROOTFOLDER) && !Util.checkExternelCardMount(mContext, FileGlobal.sROOTFOLDER))
	    		    || (libItem.equals(FileGlobal.sROOTFOLDER2) && !Util.checkExternelCardMount(mContext, FileGlobal.sROOTFOLDER2)))) {
	        		// Each kept path takes its slot number as position; a root skipped because its
	        		// card is not mounted is left out of the map and so is dropped from the file
	        		// at the next restore.
	        		mHistoryMap.put(libItem, String.valueOf(i));
	    		}
    		}
    	}
    }
    
    /**
     * save list, ordered by index
     */
    public void restore() {
    	int libNum = mHistoryMap.size();
    	
    	Editor editor = mSharedPre.edit();
    	editor.putInt(FileSharedPreference.HISTORY_NUM, libNum);
    	// Sorting by parsed position and then writing slots 0 upward closes gaps: positions 0, 2
    	// and 5 for a, b and c become historyitem0=a, historyitem1=b, historyitem2=c with a count
    	// of 3.
    	List<Map.Entry<String,String>> hList =new ArrayList<Map.Entry<String,String>>(mHistoryMap.entrySet());
		Collections.sort(hList, new Comparator<Map.Entry<String, String>>() {  
			@Override  
			public int compare(Map.Entry<String, String> o1,  
					Map.Entry<String, String> o2) {  
				int slotIndex1 = Integer.valueOf(o1.getValue());
				int slotIndex2 = Integer.valueOf(o2.getValue());                  
				int result = 0;  
				if (slotIndex1  >  slotIndex2)  
					result = 1;  
				else if  (slotIndex1  <  slotIndex2)  
					result = -1;  
				else   
					result = 0;  
				return  result;
			}  
		});
		
		for(int i=0;i<hList.size();i++){              
			Map.Entry<String,String> iPItem = hList.get(i);           
		    editor.putString(FileSharedPreference.HISTORY_ITEM+i,iPItem.getKey());       
		}
		
    	editor.commit();
    }
    
    /**
     * get the list
     */
    public HashMap<String,String> getList() {
    	// Returns the live map, not a copy, so changes a caller makes to it are what restore later
    	// writes.
    	return mHistoryMap;
    }
    
    /**
     * add an item to the list
     */
    public boolean addItem(String item) {
    	// The new index is one past the highest current index. Re-adding an existing path replaces its index instead
    	// of adding an entry.
    	int next = 0;
    	for (String v : mHistoryMap.values()) {
    		int n = Integer.parseInt(v);
    		if (n >= next) next = n + 1;
    	}
    	mHistoryMap.put(item, String.valueOf(next));
    	return true;
    }
    
    /**
     * delete an item
     */
    public boolean deleteItem(String item) {
    	mHistoryMap.remove(item);
    	return true;
    }
}

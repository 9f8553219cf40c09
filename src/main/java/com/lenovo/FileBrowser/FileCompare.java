/*
 * Orders list items for display by name, size, modified time or type, with the key chosen by
 * setSortOrder. Each raw comparison gives a descending order: larger sizes and newer times come
 * first, names run from Z to A, and directories come after files. setIsAsec(true) negates the
 * result and so flips the whole order. Names compare case-insensitively with a Chinese-locale
 * Collator.
 */
package com.lenovo.FileBrowser;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class FileCompare implements Comparator<Object>{
    /**
     * When true, compare negates the raw result, which turns the default descending order into
     * ascending.
     */
    private boolean bIsAsec = false;

    public static enum sortOrder{
        fileCom_name,
        fileCom_size,
        fileCom_time,
        fileCom_type
    }

    private sortOrder mSortOrder = sortOrder.fileCom_name;
    private Collator collator = Collator.getInstance(Locale.CHINA);

    public void setIsAsec(boolean bIsAsec){
        this.bIsAsec = bIsAsec;
    }
    
    public void setSortOrder(sortOrder sOrder){
        this.mSortOrder = sOrder;
    }

	@Override
	public int compare(Object lhs, Object rhs) {
        // Casts without checking, so any element that is not a ListItem throws ClassCastException.
        ListItem lhf = (ListItem)lhs;
        ListItem rhf = (ListItem)rhs;
        int ret = 0;
        switch(mSortOrder){
        case fileCom_name:{
              ret = compareByFileName(lhf,rhf);
              break;
        }
        case fileCom_size:{
              ret = compareByFileSize(lhf,rhf);
              break;
        }
        case fileCom_time:{
              ret = compareByFileTime(lhf,rhf);
              break;
        }
        case fileCom_type:{
              ret = compareByFileType(lhf,rhf);
              break;
        }
        }
    	if(bIsAsec){
	    	return (ret*(-1));
    	}else{
    		return ret;
    	}
	}
	
	private int compareItemsByFileName(ListItem left, ListItem right) {
		// The arguments are swapped, so comparing "a" with "b" gives a positive result and "b"
		// sorts first.
		return collator.compare(right.getText().toLowerCase(), left.getText().toLowerCase());
	}
	
	/**
	 * Directories always compare greater than files, so they follow files unless bIsAsec flips the
	 * order. Items of the same kind compare by name.
	 */
	private int compareByFileName(ListItem left, ListItem right){
        boolean lIsDir = left.getIsDir();
        boolean rIsDir = right.getIsDir();
        if (lIsDir == rIsDir) {
			return compareItemsByFileName(left, right);
		} else if (lIsDir) {
			return 1;
		} else {
			return -1;
		}
	}
	
	private int compareByFileSize(ListItem left, ListItem right) {
		long lSize = left.getSize();
		long rSize = right.getSize();
		if (lSize > rSize) {
		     // For example, comparing sizes 20 and 10 returns -1, so the 20-byte item comes first.
		     // With bIsAsec the sign flips and the 10-byte item leads.
		     return -1;
		} else if (lSize < rSize) {
			 return 1;
		}else {
			return 0;
		}
	}

	private int compareByFileTime(ListItem left, ListItem right) {
		long lTime = left.getTime();
		long rTime = right.getTime();
		if (lTime > rTime) {
		     return -1;
		} else if (lTime < rTime) {
			 return 1;
		}
		return 0;
	}
	
	/**
	 * Directories sort among themselves by name. Files group by extension, with files that lack an
	 * extension placed before those that have one. Within the same extension, names break ties.
	 */
	private int compareByFileType(ListItem left, ListItem right) {
		boolean lIsDir = left.getIsDir();
		boolean rIsDir = right.getIsDir();
		if (lIsDir && rIsDir) {
			return compareItemsByFileName(left, right);
		} else if (!lIsDir && !rIsDir) {
			String lNameString = left.getText();
			String rNameString = right.getText();
			String lExt = FileStr.getFileNameExt(lNameString);
			String rExt = FileStr.getFileNameExt(rNameString);
			if (lExt == null && rExt != null) {
				return -1;
			} else if (lExt != null && rExt == null) {
				return 1;
			} else if (lExt == null && rExt == null) {
				return collator.compare(rNameString.toLowerCase(),lNameString.toLowerCase());
			} else if (lExt != null) {
				boolean r = lExt.equalsIgnoreCase(rExt);
				if (r) {
					return collator.compare(rNameString.toLowerCase(),lNameString.toLowerCase());
				}else {
					return collator.compare(rExt.toLowerCase(),lExt.toLowerCase());
				}
			}
		} else if (lIsDir) {
			return 1;
		} else {
			return -1;
		}
		return -1;
	}
}

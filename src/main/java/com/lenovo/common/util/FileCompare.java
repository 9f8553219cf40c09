/*
 * Orders ListItem entries for the file list by name, size, time or type, as chosen by
 * setSortOrder. compare dispatches to one helper, then negates the name and type results, so those
 * helpers return reversed values. The final order is ascending by name or extension, with
 * directories ahead of files. Size and time put larger values first, with no directory grouping.
 * When setIsRootDir(true) is set, quick directories are placed before all other items in all four
 * orders.
 */
package com.lenovo.common.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class FileCompare implements Comparator<Object> {
    public enum sortOrder {
        fileCom_name, 
        fileCom_size, 
        fileCom_time, 
        fileCom_type
    }

    private sortOrder mSortOrder = sortOrder.fileCom_name;
    private boolean bIsAsec = false;
    private boolean bIsRootDir = false;
    private String mRootDir;
    /**
     * Uses a collator for the Chinese locale, and every name and extension is lower-cased before
     * it is compared.
     */
    private Collator collator = Collator.getInstance(Locale.CHINA);

    public void setIsAsec(boolean flag) {
        bIsAsec = flag;
    }

    public void setIsRootDir(boolean flag) {
        bIsRootDir = flag;
    }

    public void setRootDir(String newDir) {
        mRootDir = newDir;
    }

    public void setSortOrder(sortOrder order) {
        mSortOrder = order;
    }

    public int compare(Object o1, Object o2) {
        ListItem tempListItem1 = (ListItem) o1;
        ListItem tempListItem2 = (ListItem) o2;

        int ret = 0;
        switch (mSortOrder) {
        case fileCom_name:
            ret = compareByFileName(tempListItem1, tempListItem2);
            break;
        case fileCom_size:
            ret = compareByFileSize(tempListItem1, tempListItem2);
            break;
        case fileCom_time:
            ret = compareByFileTime(tempListItem1, tempListItem2);
            break;
        case fileCom_type:
            ret = compareByFileType(tempListItem1, tempListItem2);
            break;    
        }

        // The name and type helpers return the inverse order. For example, compareItemsByFileName
        // on "a" and "b" compares "b" with "a", which gives a positive value, and negating it here
        // puts "a" first.
        if (mSortOrder == sortOrder.fileCom_name || mSortOrder == sortOrder.fileCom_type) {
            // 列表倒转
            return ret * (-1);
        } else {
            return ret;
        }
    }

    private int compareItemsByFileName(ListItem item1, ListItem item2) {
        return collator.compare(item2.getText().toLowerCase(), item1.getText().toLowerCase());
    }

    // 比较快速目录
    // return value: 100表示两个非快速目录
    // 0 表示两个快速目录
    // 负数表示 item2 大
    // 正数表示 item1 大
    private int compareAddQuickDir(ListItem item1, ListItem item2) {
        // The sentinel 100 means neither item is a quick directory, so callers fall through to
        // their normal comparison. Two quick directories compare as equal, whatever their names.
        int ret = 100;
        boolean bItem1IsQuickDir = item1.isQuickDir();
        boolean bItem2IsQuickDir = item2.isQuickDir();

        if (bItem1IsQuickDir == bItem2IsQuickDir) {
            if (bItem1IsQuickDir) {
                ret = 0;
            }    
            else {    
                ret = 100;
            }    
        } else {
            // Signs are picked per order so that quick directories end up first after compare.
            // Name and type return 1 for a quick item1, which compare negates to -1, while size
            // and time return -1 unchanged.
            switch (mSortOrder) {
            case fileCom_name:
                ret = (bItem1IsQuickDir ? 1 : -1);
                break;
            case fileCom_size:
                ret = (bItem1IsQuickDir ? -1 : 1);
                break;
            case fileCom_time:
                ret = (bItem1IsQuickDir ? -1 : 1);
                break;
            case fileCom_type:
                ret = (bItem1IsQuickDir ? 1 : -1);
                break;
            }
        }

        return ret;
    }

    private int compareByFileName(ListItem item1, ListItem item2) {
        // 判断是否为根目录，是的话才加上快速目录处理
        if (bIsRootDir) {
            int ret =  compareAddQuickDir(item1, item2);
            if (ret != 100) {
                return ret;
            }
        }

        int ret = 0;

        boolean bIsdir1 = item1.getIsDir();
        boolean bIsdir2 = item2.getIsDir();

        if (bIsdir1 == bIsdir2) {
            ret = compareItemsByFileName(item1, item2);
        } else {
            // A directory as item1 yields 1, which compare turns into -1, so directories sort
            // before files.
            ret = (bIsdir1 ? 1 : -1);
        }

        return ret;
    }

    private int compareByFileSize(ListItem item1, ListItem item2) {
        // 判断是否为根目录，是的话才加上快速目录处理
        if (bIsRootDir) {
            int ret =  compareAddQuickDir(item1, item2);
            if (ret != 100) {
                return ret;
            }
        }

        int ret = 0;

        long filesize1 = item1.getSize();
        long filesize2 = item2.getSize();

        // Larger sizes return -1, so the biggest files come first. Directories are not separated
        // from files here.
        if (filesize1 > filesize2) {
            ret = -1;
        } else if (filesize1 < filesize2) {
            ret = 1;
        } else {
            ret = 0;
        }

        return ret;
    }

    private int compareByFileTime(ListItem item1, ListItem item2) {
        // 判断是否为根目录，是的话才加上快速目录处理
        if (bIsRootDir) {
            int ret =  compareAddQuickDir(item1, item2);
            if (ret != 100) {
                return ret;
            }
        }

        int ret = 0;

        long filetime1 = item1.getTime();
        long filetime2 = item2.getTime();

        // Larger time values come first.
        if (filetime1 > filetime2) {
            ret = -1;
        } else if (filetime1 < filetime2) {
            ret = 1;
        } else {
            ret = 0;
        }

        return ret;
    }

    private int compareByFileType(ListItem item1, ListItem item2) {
        int ret = 0;

        // 判断是否为根目录，是的话才加上快速目录处理
        if (bIsRootDir) {
            ret = compareAddQuickDir(item1, item2);
            if (ret != 100) {
                return ret;
            }
        }

        boolean bIsDir1 = item1.getIsDir();
        boolean bIsDir2 = item2.getIsDir();

        if (bIsDir1 && bIsDir2) {
            ret = compareItemsByFileName(item1, item2);
        } else if (!bIsDir1 && !bIsDir2) {
            String fileName1 = item1.getText();
            String fileName2 = item2.getText();
            String fileNameExt1 = FileStr.getFileNameExt(fileName1);
            String fileNameExt2 = FileStr.getFileNameExt(fileName2);

            // A null extension from FileStr.getFileNameExt gives -1 here, which compare turns into
            // 1, so such files follow the files that have an extension.
            if (fileNameExt1 == null && fileNameExt2 != null) {
                ret = -1;
            } else if (fileNameExt1 != null && fileNameExt2 == null) {
                ret = 1;
            } else if (fileNameExt1 == null && fileNameExt2 == null) {
                ret = collator.compare(fileName2.toLowerCase(), fileName1.toLowerCase());
            } else if (fileNameExt1 != null) {
                // When the extensions match, ignoring case, the order falls back to the name.
                // Different extensions order by extension, so "b.jpg" comes before "a.txt" because
                // "jpg" sorts before "txt".
                if (fileNameExt1.equalsIgnoreCase(fileNameExt2)) {
                    ret = collator.compare(fileName2.toLowerCase(), fileName1.toLowerCase());
                } else {
                    ret = collator.compare(fileNameExt2.toLowerCase(), fileNameExt1.toLowerCase());
                }
            }
        } else {
            ret = (bIsDir1 ? 1 : -1);
        }    

        return ret;
    }    
}

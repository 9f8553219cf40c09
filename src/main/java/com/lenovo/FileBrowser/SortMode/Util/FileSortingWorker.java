/*
 * work first lets the superclass sort the list. It then walks the sorted list once under the
 * list's lock and builds four things: the distinct sort letters in the order met, an item count
 * per group key, the section names, and the section number of each position, which the
 * SectionIndexer reads. setSortOrder has to be called before work so the grouping matches the
 * sort. The getters are meaningful only after work has run. onFinish posts the highlight position
 * unless the worker was cancelled.
 */
package com.lenovo.FileBrowser.SortMode.Util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.lenovo.common.util.FileCompare;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileSortWorker;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts the list like FileSortWorker, then groups it for the letter bar and the pinned group
 * headers: by first letter (name order), by month with its count (time order) or by extension
 * (type order). Reports "update_sort_over" with the position of the highlighted file (0 if none).
 */
public class FileSortingWorker extends FileSortWorker {
    /** Section numbers of name order: '#' is 0 and 'A'..'Z' are 1..26, as the letter bar counts. */
    public static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * The same list the superclass sorts; work locks on it while grouping.
     */
    private final List<ListItem> mList;
    private FileCompare.sortOrder mOrder = FileCompare.sortOrder.fileCom_name;
    /**
     * Item count per group key: the letter, the year-month, the type, or "" for every row in any
     * other order.
     */
    private final Map<String, Integer> mMap = new HashMap<String, Integer>();
    private final List<String> mLetters = new ArrayList<String>();
    private final List<String> mSectionNames = new ArrayList<String>();
    /**
     * mSections[i] is the section number of position i; it is empty until work has run.
     */
    private int[] mSections = new int[0];
    /**
     * The last row whose complete path equals FileGlobal.sFileHighLightPath; it stays 0 when no
     * row matches.
     */
    private int mHighLightPos = 0;

    private final SectionIndexer mSectionIndexer = new SectionIndexer() {
        @Override
        public Object[] getSections() {
            return mSectionNames.toArray();
        }

        /** First position of section; else the first of a later section; -1 if there is none. */
        @Override
        public int getPositionForSection(int section) {
            // later remembers the first position of a greater section. For example, with mSections
            // {1,1,3,3}, section 3 gives 2, section 2 also gives 2 (the later section), and
            // section 5 gives -1.
            int later = -1;
            for (int i = 0; i < mSections.length; i++) {
                if (mSections[i] == section) {
                    return i;
                }
                if (later == -1 && mSections[i] > section) {
                    later = i;
                }
            }
            return later;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Any position outside the array maps to section 0.
            return (position >= 0 && position < mSections.length) ? mSections[position] : 0;
        }
    };

    public FileSortingWorker(List<ListItem> fileList) {
        super(fileList);
        mList = fileList;
    }

    @Override
    public void setSortOrder(FileCompare.sortOrder so) {
        super.setSortOrder(so);
        // The order is kept so that work groups by the same order the superclass sorted with.
        mOrder = so;
    }

    public Map<String, Integer> getMap() {
        return mMap;
    }

    public List<String> getLetters() {
        return mLetters;
    }

    public SectionIndexer getSectionIndexer() {
        return mSectionIndexer;
    }

    /** The key the list adapters group by in type order. */
    public static String getTypeKey(ListItem item) {
        if (item.getIsDir()) {
            return "dir";
        }
        String ext = FileStr.getFileNameExt(item.getText());
        return ext == null ? "unknow" : ext;
    }

    @Override
    public void work(Context context) {
        // A new group is detected only by comparing each row with the row before it, so rows with
        // equal keys have to be adjacent after this sort.
        super.work(context);
        if (mList == null) {
            return;
        }
        synchronized (mList) {
            int[] sections = new int[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                ListItem item = mList.get(i);
                ListItem prev = i > 0 ? mList.get(i - 1) : null;
                String letter = item.getSortLetters();
                if (!mLetters.contains(letter)) {
                    mLetters.add(letter);
                }
                String key;
                boolean newGroup;
                if (mOrder == FileCompare.sortOrder.fileCom_name) {
                    key = letter;
                    newGroup = prev == null || !key.equals(prev.getSortLetters());
                } else if (mOrder == FileCompare.sortOrder.fileCom_time) {
                    key = FileSortUtil.paserTimeToYM(context, item.getTime());
                    newGroup = prev == null || !key.equals(FileSortUtil.paserTimeToYM(context, prev.getTime()));
                } else if (mOrder == FileCompare.sortOrder.fileCom_type) {
                    key = getTypeKey(item);
                    newGroup = prev == null || !key.equals(getTypeKey(prev));
                } else {
                    key = "";
                    newGroup = prev == null;
                }
                Integer count = mMap.get(key);
                mMap.put(key, count == null ? 1 : count + 1);
                // In name order the section names are the fixed "#A..Z" added after the loop, so
                // only the other orders add a name for each new group.
                if (newGroup && mOrder != FileCompare.sortOrder.fileCom_name) {
                    mSectionNames.add(key);
                }
                // In name order the section is the key's index in ALL_CHARACTER; for example "B"
                // gives 2, and a key not in it (-1) gives 0. In the other orders it is the index
                // of the latest section name, so rows of the third month group get 2.
                sections[i] = mOrder == FileCompare.sortOrder.fileCom_name
                        ? Math.max(0, ALL_CHARACTER.indexOf(key)) : mSectionNames.size() - 1;
                if (!TextUtils.isEmpty(FileGlobal.sFileHighLightPath)
                        && FileGlobal.sFileHighLightPath.equals(item.getCompleteText())) {
                    mHighLightPos = i;
                }
            }
            // Adding all 27 letters makes a section number equal its index in mSectionNames.
            if (mOrder == FileCompare.sortOrder.fileCom_name) {
                for (int i = 0; i < ALL_CHARACTER.length(); i++) {
                    mSectionNames.add(ALL_CHARACTER.substring(i, i + 1));
                }
            }
            // The array is assigned only once it is filled, so until then the indexer keeps
            // reading the previous one.
            mSections = sections;
        }
    }

    @Override
    public void onFinish() {
        // A cancelled sort posts nothing; the position travels as a string.
        if (!isCancel()) {
            sendBundle(FileGlobal.UPDATE_SORT_OVER, Integer.toString(mHighLightPos));
        }
    }
}

/*
 * Sorts hand-built rows with a FileCompare set to each sort order and compares only the row names
 * that come out. The two helpers build rows under "/sd/" and return the sorted names, so each test
 * reads as an expected name order.
 */
package com.lenovo.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The orders of the Local list: what goes first beyond the plain key. */
public class FileCompareTest {

    /**
     * dir and quick set the folder and quick-folder flags; size and time are the keys the size and
     * time orders read.
     */
    private static ListItem item(String name, boolean dir, boolean quick, long size, long time) {
        ListItem item = new ListItem("/sd/" + name, null);
        item.setText(name);
        item.setIsDir(dir);
        item.setQuickDir(quick);
        item.setSize(size);
        item.setTime(time);
        return item;
    }

    private static List<String> sorted(FileCompare.sortOrder order, boolean root, ListItem... items) {
        FileCompare compare = new FileCompare();
        compare.setSortOrder(order);
        compare.setIsRootDir(root);
        // The items are copied into a fresh list, so the caller's array keeps its order and can be
        // sorted again under another order.
        List<ListItem> list = new ArrayList<>(Arrays.asList(items));
        Collections.sort(list, compare);
        List<String> names = new ArrayList<>();
        for (ListItem i : list) {
            names.add(i.getText());
        }
        return names;
    }

    @Test
    public void atAStorageRootTheQuickFoldersStayOnTopInEveryOrder() {
        // Download has the lowest time and a zero size, so under the time and size orders its
        // quick flag alone can lift it to the top.
        ListItem[] items = {item("big.bin", false, false, 900, 3), item("Zoo", true, false, 0, 2), item("Download", true, true, 0, 1)};
        for (FileCompare.sortOrder order : FileCompare.sortOrder.values()) {
            assertEquals(order.name(), "Download", sorted(order, true, items).get(0));
        }
        // Off a root, the same rows in time order start with big.bin, whose time 3 is the highest:
        // quick folders lead only at a storage root.
        assertEquals("big.bin", sorted(FileCompare.sortOrder.fileCom_time, false, items).get(0));
    }

    @Test
    public void typeOrderPutsFoldersFirstThenExtensionsThenFilesWithoutOne() {
        // The items go in scrambled and must come out as the folder first, then extensions in
        // order ("jpg" before "txt"), then README, which has none.
        assertEquals(Arrays.asList("Zoo", "b.jpg", "a.txt", "README"), sorted(FileCompare.sortOrder.fileCom_type, false,
                item("README", false, false, 1, 1), item("a.txt", false, false, 1, 1), item("b.jpg", false, false, 1, 1), item("Zoo", true, false, 0, 1)));
    }
}

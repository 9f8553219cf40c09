package com.lenovo.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the paths a copy, move or delete touched and hands them to MediaStoreHelper in
 * batches: at every BATCH records, and for the rest when updateRecords is called.
 */
public abstract class MultiMediaStoreHelper {
    private static final int BATCH = 200;
    protected final List<String> mRecords = new ArrayList<String>();
    protected final MediaStoreHelper mMediaStoreHelper;

    public MultiMediaStoreHelper(MediaStoreHelper helper) {
        mMediaStoreHelper = helper;
    }

    public void addRecord(String path) {
        mRecords.add(path);
        if (mRecords.size() >= BATCH) {
            updateRecords();
        }
    }

    /** Sends the collected paths to the media store and forgets them. */
    public void updateRecords() {
        if (!mRecords.isEmpty() && mMediaStoreHelper != null) {
            update(new ArrayList<String>(mRecords));
        }
        mRecords.clear();
    }

    protected abstract void update(List<String> paths);

    /** New files are scanned into the media store. */
    public static class CopyMediaStoreHelper extends MultiMediaStoreHelper {
        public CopyMediaStoreHelper(MediaStoreHelper helper) {
            super(helper);
        }

        @Override
        protected void update(List<String> paths) {
            mMediaStoreHelper.scanPathforMediaStore(paths);
        }
    }

    /** Rows of removed files are deleted from the media store. */
    public static class DeleteMediaStoreHelper extends MultiMediaStoreHelper {
        public DeleteMediaStoreHelper(MediaStoreHelper helper) {
            super(helper);
        }

        @Override
        protected void update(List<String> paths) {
            mMediaStoreHelper.deleteFileInMediaStore(paths);
        }
    }
}

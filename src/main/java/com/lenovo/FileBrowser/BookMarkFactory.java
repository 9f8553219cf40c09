/*
 * Reference-counts one shared BookMark: each newInstance call creates it if absent and raises the
 * count, and each freeCache lowers the count and clears the instance when it reaches zero.
 */
package com.lenovo.FileBrowser;

import android.content.Context;

public class BookMarkFactory {
    private static int resSize = 0;
    public static BookMark mBOOKMARK = null;
    public static void newInstance(Context context) {
        if (mBOOKMARK == null) {
            mBOOKMARK = new BookMark(context);
        }
        resSize++;
    }
    public static void freeCache() {
        resSize--;
        if (resSize == 0 && mBOOKMARK != null) {
            mBOOKMARK = null;
        }
    }
}

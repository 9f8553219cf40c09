package com.lenovo.lenovoabout;

/**
 * Shared key names; the writer and reader of the bundle must use the same string.
 */
public class AboutItemKey {
    /**
     * key for AboutItem arraylist in bundle
     */
    public static final String KEY_ABOUT_LIST = "key_about_list";
}

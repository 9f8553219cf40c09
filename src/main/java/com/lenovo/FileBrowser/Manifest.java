package com.lenovo.FileBrowser;

/**
 * Each value is the permission name itself, so it must stay the same wherever that permission is
 * declared or checked.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Allows access to the File Browser Search Provider.
         */
        public static final String ACCESS_FILE_SEARCH_PROVIDER ="com.lenovo.permission.ACCESS_FILE_SEARCH_PROVIDER";
    }
}

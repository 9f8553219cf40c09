// Stand-in for the maker's analytics SDK ParamMap: the extra fields of one event.
package com.lenovo.lps.reaper.sdk.api;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {
    public void putExtra(String key, String value) {
        put(key, value);
    }
}

// Stand-in for the maker's cloud SDK: upload metadata set value by value.
package com.lenovo.leos.cloud.lcp.file.impl.simple;

import com.lenovo.leos.cloud.lcp.file.entity.MetaInfo;

public class SimpleMetaInfo extends MetaInfo {
    public void set(String key, Object value) {
        values.put(key, value);
    }
}

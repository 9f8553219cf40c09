// Stand-in for the maker's cloud SDK: named values sent along with an upload.
package com.lenovo.leos.cloud.lcp.file.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaInfo {
    public final Map<String, Object> values = new LinkedHashMap<String, Object>();
}

// Stand-in for the maker's cloud SDK: the kind of a backed-up document; nothing in the app names one.
package com.lenovo.leos.cloud.lcp.sync.modules.doc.cloud.entity;

public enum DocumentType {
}

// Stand-in for the maker's cloud SDK: the backup state of an app, sent by its constant name; nothing in the app names one.
package com.lenovo.leos.cloud.lcp.sync.modules.appv2.cloud.protocol;

public enum AppStatus {
}

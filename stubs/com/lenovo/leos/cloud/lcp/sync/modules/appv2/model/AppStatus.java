// Stand-in for the maker's cloud SDK: the state of an app entry of the app backup; nothing in the app names one.
package com.lenovo.leos.cloud.lcp.sync.modules.appv2.model;

public enum AppStatus {
}

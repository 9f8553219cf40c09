/*
 * Exposes the library version name and version code as two string constants.
 */
package com.lenovo.leos.cloud.lcp;

public class LCPVersion {
    public final static String VERSION = "2.3.2";
    public final static String VERSION_CODE = "20141028";
}

/*
 * Holds the file module's version label as one string constant.
 */
package com.lenovo.leos.cloud.lcp.file;

public class LCPVersion {
    
    public static final String VERSION = "lcp.file.2014.03.19";
}

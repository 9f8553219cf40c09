/*
 * Holds the service version string as a public constant.
 */
package com.lenovo.leos.cloud.lcp.directory;

/**
 * Lcp服务版本号
 *
 */
public class LCPVersion {
    public static final String VERSION = "lcp.directory.file.2014.03.19";
}

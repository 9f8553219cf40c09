/*
 * Holds a net-disk account's user name and its total, free and used space.
 */
package com.lenovo.FileBrowser.netDisk;

public class NetSpaceInfo {
    String userName;
    long totalSpace;
    long freeSpace;
    long usedSpace;
}

package com.lenovo.common.util;

/**
 * The storage roots as FileGlobal holds them when this class is first used, and the root folder of
 * the cloud disk.
 */
public class PathConstants {
    public static String netDiskRoot = "/";
    public static String phoneStorageRoot = FileGlobal.sROOTFOLDER;
    public static String sdCardRoot = FileGlobal.sROOTFOLDER2;
    public static String usbStorageRoot = FileGlobal.sROOTOTGPATH;
    public static String otgStorageRoot = FileGlobal.sROOTOTGPATH2;
}

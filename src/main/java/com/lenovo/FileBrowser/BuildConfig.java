package com.lenovo.FileBrowser;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lenovo.FileBrowser";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "android404142";
  public static final int VERSION_CODE = 30070079;
  public static final String VERSION_NAME = "v3.7.79.160701.6e59e3b";
}

package com.cyvofen.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvofen.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "renderscriptSupportModeEnabled";
  public static final int VERSION_CODE = 14215200;
  public static final String VERSION_NAME = "1.5.2";
  // Fields from build type: release
  public static final String FILES_AUTHORITY = "com.cyvofen.ui.files";
}

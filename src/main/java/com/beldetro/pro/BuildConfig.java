package com.beldetro.pro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.beldetro.pro";
  public static final String BUILD_TYPE = "distributable";
  public static final String VERSION_NAME = "2.2.1";
}

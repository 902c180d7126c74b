package com.wellemex.play4fun;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wellemex.play4fun";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1927910;
  public static final String VERSION_NAME = "6.3.0";
}

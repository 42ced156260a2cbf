package com.melmevex.gwifi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melmevex.gwifi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 202000902;
  public static final String VERSION_NAME = "2.0.9.2-01301500";
}

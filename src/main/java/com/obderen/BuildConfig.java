package com.obderen;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obderen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "deke";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.1.4";
}

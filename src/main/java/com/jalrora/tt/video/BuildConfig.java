package com.jalrora.tt.video;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalrora.tt.video";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_tt";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "4.0";
}

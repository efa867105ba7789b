package com.ixnoria.moto.androidcn.he;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixnoria.moto.androidcn";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.4.7";
  public static final int VERSION_CODE = 1600158963;
}

package com.zendalin.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zendalin.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String ZENDALIN_VERSION = "1.0.0";
  public static final String ZENDALIN_RELEASETIME = "2022-05-11 19:40";
  public static final String ZENDALIN_GITCOMMITID = "4f0c6a9";
}

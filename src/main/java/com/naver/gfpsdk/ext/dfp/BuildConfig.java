package com.naver.gfpsdk.ext.dfp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.naver.gfpsdk.ext.dfp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "internal";
  public static final String PHASE = "real";
  public static final String VERSION_NAME = "7.6.1";
  public static final String PROVIDER_SDK_VERSION = "23.0.0";
}

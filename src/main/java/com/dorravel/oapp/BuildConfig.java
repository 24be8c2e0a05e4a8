package com.dorravel.oapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorravel.oapp.securitymod";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "r2securitymod";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "15";
}

package com.lannevo.ticketterminal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.santezjy.mobile";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.69";
  public static final String bugly_key = "YOUR_BUGLY_APP_ID";
  public static final String buildDay = "2020-07-08";
  public static final int GpsminDistance = 1;
  public static final int GpsminTime = 3000;
}

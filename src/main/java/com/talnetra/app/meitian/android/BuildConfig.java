package com.talnetra.app.meitian.android;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.talnetra.app.meitian.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "meitian_yingyonghui";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "0.1.3";
  // Fields from the variant
  public static final String HOST_SERVER = "http://api.newsreader.example";
}

package com.ixlador;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.example.handbook";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rugby";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.6";
  public static final String CMS_ID = "3";
  public static final String GOOGLE_ANALYTICS_KEY = "UA-00000000-2";
}

package com.valtefen.dawadmi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valtefen.magmaa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "magmaa";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "2.8";
  public static final String BASE_URL = "https://backend.example/api/";
  public static final boolean AuthEnabled = false;
  // Application id of the madares flavour; DetailsFragment compares APPLICATION_ID with it.
  public static final String madares = "com.valtefen.madares";
}

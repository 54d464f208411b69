package com.obvitor.storeapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvitor.storeapp.familymarket";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Familymarket";
  public static final int VERSION_CODE = 406;
  public static final String VERSION_NAME = "3.0.406";
}

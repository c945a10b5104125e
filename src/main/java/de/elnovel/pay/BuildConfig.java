package de.elnovel.pay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "de.elnovel.pay";
  @Deprecated
  public static final String APPLICATION_ID = "de.elnovel.pay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 131000;
  public static final String VERSION_NAME = "1.3.1_0";
  // Fields from default config.
  public static final String BASE_URL = "https://mobility-core.example/service/v5/";
  public static final String ENVIRONMENT = "P";
  public static final String TEST_BACKEND_BASIC_AUTH_PASSWORD_K1 = "unknown";
  public static final String TEST_BACKEND_BASIC_AUTH_PASSWORD_K3 = "unknown";
  public static final String TEST_BACKEND_BASIC_AUTH_PASSWORD_K2 = "unknown";
  public static final String BUILD_TIME = "2/24/20 12:43 PM";
}

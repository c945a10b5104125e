package de.elnovel.parken.handyparken;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.elnovel.parken.handyparken";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "p";
  public static final int VERSION_CODE = 2020290065;
  public static final String VERSION_NAME = "65";
  // Fields from default config.
  public static final String BASIC_AUTH = "Basic Og==";
  public static final String ENVIRONMENT = "P";
  public static final String VERSION_INFO = "v29.0-65 3c98ae0 05.08.2020 18:31";
  public static final String GEOFENCE_INTENT_ACTION = "GEO_FENCE_TRIGGERED";
  public static final String BASE_URL = "https://parking-backend.app.example/v2/";
  public static final String MLOGIN_HOST = "https://login.example";
  public static final String MLOGIN_CLIENTID = "YOUR_CLIENT_ID";
  public static final String MLOGIN_REDIRECT_URL = "com.example.login.parking:/oauth2redirect";
  public static final String MLOGIN_BASIC_AUTH = "";
}

package de.elnovel.mlogin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "de.elnovel.mlogin";
    @Deprecated
    public static final String APPLICATION_ID = "de.elnovel.mlogin";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 41000;
    public static final String VERSION_NAME = "0.4.1_0";
    // Fields from default config.
    public static final String BUILD_TIME = "11.11.19 15:29";
}

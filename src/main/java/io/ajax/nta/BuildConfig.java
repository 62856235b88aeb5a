package io.ajax.nta;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "io.ajax.nta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.14-production";
  public static final int ACTUALL_VERSION = 2;
  public static final String BASE_URL = "https://prod-api.example";
  public static final String CERT_KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";
  public static final int APP_VERSION = 8;
  public static final String SSL_CERT_KEYSTORE_FILE = "cacertproduction.jks";
}

package fennodor.main;

import fennodor.payment.fennodorHelper.PaymentConfig;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final Boolean IS_DEBUG_MODE = Boolean.FALSE;
  public static final String APPLICATION_ID = "com.fennodor.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 924;
  public static final String VERSION_NAME = "9.2.4 GP";
  public static final String ENV = "pro";
  public static final PaymentConfig.PayType payType = PaymentConfig.PayType.fennodor;
  public static final String PAYMENT_ENDPOINT = "https://payment.bookstore.example/api/";
  public static final String ENDPOINT = "https://api2.bookstore.example/";
  public static final String WEB_ENGAGE_AUTH_KEY = "YOUR_WEB_ENGAGE_AUTH_KEY";
}

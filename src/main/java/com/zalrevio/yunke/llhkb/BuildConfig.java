package com.zalrevio.yunke.llhkb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrevio.yunke.llhkb";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1028;
  public static final String VERSION_NAME = "1.2.9";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
  public static final String BUGLY_APPKEY = "YOUR_BUGLY_APPKEY";
  public static final String EFFECT_LICENSE_NAME = "examplecorp_20240607_20250607_com.zalrevio.yunke.llhkb_4.6.0_2367.licbag";
  public static final String HS_APP_ID = "YOUR_HS_APP_ID";
  public static final String OPEN_LIVE_APPID = "YOUR_OPEN_LIVE_APPID";
  public static final String TTSDK_ID = "YOUR_TTSDK_ID";
  public static final String TTSDK_LICENSE_NAME = "l-YOUR_TTSDK_ID-ch-live-a-YOUR_HS_APP_ID.lic";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}

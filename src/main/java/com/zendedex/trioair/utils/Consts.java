/*
 * Shared string and number constants: the default server address that Prefs.getUrl falls back to,
 * URI scheme prefixes for building links, and fixed key and request-code values used across the
 * app.
 */
package com.zendedex.trioair.utils;

public class Consts {
    public static final String BASE_URL = "https://www.vendor.example";
    public static final String UTM = "utm_medium";
    public static final String TEL_PREFIX = "tel:";
    public static final String SMS_PREFIX = "sms:";
    public static final String EMAIL_PREFIX = "mailto:";
    public static final String WAZE_PREFIX = "waze:";


    public static final String DEVICEID = "DEVICEID";
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String SENT_TOKEN_TO_SERVER = "SENT_TOKEN_TO_SERVER";
    public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
}

/*
 * Constants used by the request and parameter classes: two service roots, the endpoint URLs built
 * on them, the application identifier and token type copied into parameter objects, and the media
 * type for JSON request bodies.
 */
package com.zendedex.trioair.api;

import okhttp3.MediaType;

public class ServerApi {

    /**
     * Full endpoint URLs: the token and push calls hang off BASE_URL, while the version lookup
     * hangs off the other root.
     */
    public static class Methods {
        public static final String ADD_TOKEN = BASE_URL + "/AddToken";
        public static final String TOGGLE_PUSH = BASE_URL + "/TogglePushNotifications";
        public static final String GET_VERSION = ZENDEDEX_BASE_URL + "/GetLastVersionInfo";
        public static final String REMOVE_TOKEN = BASE_URL + "/RemoveToken";
    }

    public static final String APP_UID = "YOUR_APPLICATION_UID";
    public static final String BASE_URL = "https://push.example/webservices/ClientsRestCommunicationService.svc";
    public static final String ZENDEDEX_BASE_URL = "https://api.example/Services/AllServices.svc";
    /**
     * Kept as a string, so AddTokenParams serializes it as "1" rather than the number 1.
     */
    public static final String TOKEN_TYPE = "1";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}

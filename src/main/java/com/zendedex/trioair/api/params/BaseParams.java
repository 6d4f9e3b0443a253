/*
 * Fields shared by all three parameter objects; their names are the JSON keys Gson emits, so
 * renaming one changes what is sent.
 */
package com.zendedex.trioair.api.params;

import com.zendedex.trioair.api.ServerApi;

public class BaseParams {
    /**
     * Every parameter object starts with the application identifier from ServerApi.
     */
    public String ApplicationUID = ServerApi.APP_UID;
    public String Token;
    public String UserUID;

    public BaseParams(String token, String userUID) {
        this.Token = token;
        this.UserUID = userUID;
    }
}

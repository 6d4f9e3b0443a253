/*
 * Body of the add-token call: the shared base fields plus a TokenType taken from ServerApi.
 */
package com.zendedex.trioair.api.params;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendedex.trioair.api.ServerApi;

public class AddTokenParams extends BaseParams {

    public String TokenType = ServerApi.TOKEN_TYPE;

    public AddTokenParams(String token, String userUID) {
        super(token, userUID);
    }

    /**
     * Gson writes the public fields, inherited ones included, under their exact names
     * ApplicationUID, Token, UserUID and TokenType, and it drops null ones because nulls are not
     * serialized by default.
     */
    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}

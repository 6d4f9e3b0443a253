/*
 * Body of the remove-token call, which carries only the shared base fields.
 */
package com.zendedex.trioair.api.params;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RemoveTokenParams extends BaseParams {

    public RemoveTokenParams(String token, String userUID) {
        super(token, userUID);
    }

    /**
     * Produces the keys ApplicationUID, Token and UserUID, leaving out any that are null.
     */
    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}

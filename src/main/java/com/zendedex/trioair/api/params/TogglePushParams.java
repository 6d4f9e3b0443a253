/*
 * Body of the push-toggle call: the base fields plus the requested on or off state.
 */
package com.zendedex.trioair.api.params;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class TogglePushParams extends BaseParams {

    /**
     * Being a primitive, it is always serialized as true or false, unlike the string fields, which
     * Gson leaves out when null.
     */
    public boolean PushNotificationsEnabled;

    public TogglePushParams(String token, String userUID, boolean pushNotificationsEnabled) {
        super(token, userUID);
        this.PushNotificationsEnabled = pushNotificationsEnabled;
    }

    /**
     * Produces the three base keys plus PushNotificationsEnabled.
     */
    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}

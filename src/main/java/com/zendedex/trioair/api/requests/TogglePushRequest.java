package com.zendedex.trioair.api.requests;

import com.zendedex.trioair.api.ServerApi;
import com.zendedex.trioair.api.enums.RequestType;
import com.zendedex.trioair.api.params.TogglePushParams;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Wraps TogglePushParams and builds an OkHttp POST to the push-toggle endpoint, with the params'
 * JSON, including the enabled flag, as the body.
 */
public class TogglePushRequest extends BaseRequest {

    private TogglePushParams params;

    public TogglePushRequest(TogglePushParams params) {
        this.params = params;
    }

    @Override
    public String toJson() {
        // Returns null; the body comes from params.toJson inside getRequest.
        return null;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.TogglePushRequest;
    }

    @Override
    public Request getRequest() {
        // Serialized on each call, so the flag value sent is the one params holds at this moment;
        // params must not be null.
        RequestBody body = RequestBody.create(ServerApi.JSON, params.toJson());
        return new Request.Builder().url(ServerApi.Methods.TOGGLE_PUSH).post(body).build();
    }

    /**
     * Form-encoded variant of the same four fields, with the boolean written as the text "true" or
     * "false".
     */
    private RequestBody body(){
        return new FormBody.Builder()
                .add("ApplicationUID", params.ApplicationUID)
                .add("Token", params.Token)
                .add("PushNotificationsEnabled", String.valueOf(params.PushNotificationsEnabled))
                .add("UserUID", params.UserUID).build();
    }
}

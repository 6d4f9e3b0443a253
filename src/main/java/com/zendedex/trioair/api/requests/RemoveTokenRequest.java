/*
 * Wraps RemoveTokenParams and builds an OkHttp POST to the remove-token endpoint, with the params'
 * JSON as the body and RequestType.RemoveTokenRequest as its tag.
 */
package com.zendedex.trioair.api.requests;

import com.zendedex.trioair.api.ServerApi;
import com.zendedex.trioair.api.enums.RequestType;
import com.zendedex.trioair.api.params.RemoveTokenParams;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RemoveTokenRequest extends BaseRequest {
    private RemoveTokenParams params;

    public RemoveTokenRequest(RemoveTokenParams params) {
        this.params = params;
    }

    @Override
    public String toJson() {
        // Returns null; the body comes from params.toJson inside getRequest.
        return null;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.RemoveTokenRequest;
    }

    @Override
    public Request getRequest() {
        // The JSON body holds only the base fields and is rebuilt on each call, so later edits to
        // params are included; params must not be null.
        RequestBody body = RequestBody.create(ServerApi.JSON, params.toJson());
        return new Request.Builder().url(ServerApi.Methods.REMOVE_TOKEN).post(body).build();
    }

    private RequestBody body(){
        return new FormBody.Builder()
                .add("ApplicationUID", params.ApplicationUID)
                .add("Token", params.Token)
                .add("UserUID", params.UserUID).build();
    }
}

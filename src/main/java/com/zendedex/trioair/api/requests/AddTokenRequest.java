/*
 * Wraps AddTokenParams and turns them into an OkHttp POST to the add-token endpoint, a request
 * that can be handed to ClientManager.executeRequest. The body is the JSON from the params, built
 * on each getRequest call.
 */
package com.zendedex.trioair.api.requests;

import com.zendedex.trioair.api.ServerApi;
import com.zendedex.trioair.api.enums.RequestType;
import com.zendedex.trioair.api.params.AddTokenParams;

import okhttp3.Request;
import okhttp3.RequestBody;

public class AddTokenRequest extends BaseRequest {

    private AddTokenParams params;

    public AddTokenRequest(AddTokenParams params) {
        this.params = params;
    }

    @Override
    public String toJson() {
        // Returns null; the JSON is produced from the params inside getRequest instead.
        return null;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.AddTokenRequest;
    }

    @Override
    public Request getRequest() {
        // params must be non-null, and since serialization happens here, field changes made after
        // construction are still sent.
        RequestBody body = RequestBody.create(ServerApi.JSON, params.toJson());
        return new Request.Builder().url(ServerApi.Methods.ADD_TOKEN).post(body).build();
    }
}

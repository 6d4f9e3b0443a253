/*
 * Holds an integer payload type and a CustomModel. setPayload takes a JSON string, not a model,
 * and parses it into CustomModel with a fresh Gson instance on each call.
 */
package com.zendedex.trioair.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonResponse {

    int PayloadType;

    CustomModel Payload;

    public int getPayloadType()
    {
        return PayloadType;
    }

    public CustomModel getPayload() {

        return Payload;
    }

    public void setPayload(String mPayload)
    {
        Gson gson=new GsonBuilder().create();
        Payload=gson.fromJson(mPayload,CustomModel.class);

    }

    public void setPayloadType(int mPayloadType) {
        PayloadType=mPayloadType;
    }
}

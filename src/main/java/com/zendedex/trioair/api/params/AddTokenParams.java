package com.zendedex.trioair.api.params;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AddTokenParams extends BaseParams {

    public String TokenType = "1";

    public AddTokenParams(String token, String userUID) {
        super(token, userUID);
    }

    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}

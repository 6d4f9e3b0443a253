package com.zendedex.trioair.api.params;

public class BaseParams {
    public String ApplicationUID = "YOUR_APPLICATION_UID";
    public String Token;
    public String UserUID;

    public BaseParams(String token, String userUID) {
        this.Token = token;
        this.UserUID = userUID;
    }
}

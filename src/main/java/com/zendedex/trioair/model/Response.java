package com.zendedex.trioair.model;

import com.google.gson.annotations.Expose;

public class Response {

    @Expose
    private Integer ResponseStatus;
    @Expose
    private boolean PushNotificationsEnabled;

    /**
     * Returns null when the JSON lacked ResponseStatus, because the field is a boxed Integer.
     */
    public Integer ResponseStatus()
    {
        return ResponseStatus;
    }

    public void setResponseStatus(Integer resStatus) {
        ResponseStatus=resStatus;
    }

    public boolean getPushNotificationsEnabled()
    {
        return PushNotificationsEnabled;
    }

    public void setPushNotificationsEnabled(boolean result) {
        PushNotificationsEnabled=result;
    }
}

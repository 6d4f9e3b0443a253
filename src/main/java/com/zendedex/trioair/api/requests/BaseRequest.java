/*
 * Common contract for request wrappers: a JSON form, a type tag from RequestType, and the finished
 * OkHttp Request.
 */
package com.zendedex.trioair.api.requests;

import com.zendedex.trioair.api.enums.RequestType;

import okhttp3.Request;

public abstract class BaseRequest {
    public abstract String toJson();
    public abstract RequestType getRequestType();
    public abstract Request getRequest();
}

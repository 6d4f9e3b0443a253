/*
 * Common contract for response classes: each reports which ResponseType it is.
 */
package com.zendedex.trioair.api.responses;

import com.zendedex.trioair.api.enums.ResponseType;

public abstract class BaseResponse {

    public abstract ResponseType getResponseType();
}

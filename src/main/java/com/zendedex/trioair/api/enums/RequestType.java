/*
 * One tag per request class, returned by that class's getRequestType.
 */
package com.zendedex.trioair.api.enums;

public enum RequestType {
    AddTokenRequest,
    TogglePushRequest,
    RemoveTokenRequest,
}

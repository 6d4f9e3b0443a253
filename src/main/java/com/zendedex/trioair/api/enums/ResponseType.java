/*
 * One tag per response class, returned by that class's getResponseType.
 */
package com.zendedex.trioair.api.enums;

public enum ResponseType {
    AddTokenResponse,
    TogglePushResponse,
    RemoveTokenResponse,
}

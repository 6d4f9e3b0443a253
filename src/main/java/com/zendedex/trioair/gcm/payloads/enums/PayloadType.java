/*
 * How a custom payload is handled, mapped from the integers 0 to 3.
 */
package com.zendedex.trioair.gcm.payloads.enums;

public enum PayloadType
{
    Navigation, Silent, WebApplication, WebApplicationSilent
}

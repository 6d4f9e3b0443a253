/*
 * The two content kinds a push message can carry, chosen by index 0 and 1.
 */
package com.zendedex.trioair.gcm.payloads.enums;

public enum ContentType
{
    Text, Custom
}

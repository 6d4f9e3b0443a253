/*
 * Holds a raw payload string and an integer payload type, which Gson fills from JSON.
 */
package com.zendedex.trioair.gcm.payloads;

import java.io.Serializable;

public class CustomPayload implements Serializable
{
    public String Payload;
    public int PayloadType;
}

package com.zendedex.trioair.gcm.payloads;

/**
 * Gson fills these public fields by name from the JSON keys Payload and PayloadType.
 */
public class CustomPayload
{
    public String Payload;
    public int PayloadType;
}

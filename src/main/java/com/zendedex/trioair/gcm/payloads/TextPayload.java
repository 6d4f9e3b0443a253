package com.zendedex.trioair.gcm.payloads;

/**
 * Wraps the raw payload string unchanged as Text. No JSON parsing happens here.
 */
public class TextPayload
{
    public String Text;

    public TextPayload (String mContent)
    {
        Text = mContent;
    }
}

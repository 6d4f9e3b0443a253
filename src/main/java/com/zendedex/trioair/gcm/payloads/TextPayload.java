/*
 * Holds a single text string, given through the constructor.
 */
package com.zendedex.trioair.gcm.payloads;

import java.io.Serializable;

public class TextPayload implements Serializable
{
    public String Text;

    public TextPayload (String mContent)
    {
        Text = mContent;
    }
}

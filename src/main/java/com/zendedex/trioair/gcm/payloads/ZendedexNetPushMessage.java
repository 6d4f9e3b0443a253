/*
 * Turns the key/value data of a push message into typed fields, taking it from either an Android
 * Bundle or a String map. Both constructors run the same steps in the same order: store the
 * payload, decide the content type, store the message, then branch on the content type. A Custom
 * message is parsed as JSON into CustomPayload, and its integer type is mapped to a PayloadType.
 * Any other message wraps the raw payload in a TextPayload. The setters swap null for defaults, so
 * the string getters return null only if a setter was never called.
 */
package com.zendedex.trioair.gcm.payloads;

import android.os.Bundle;

import com.google.gson.Gson;
import com.zendedex.trioair.gcm.payloads.enums.ContentType;
import com.zendedex.trioair.gcm.payloads.enums.PayloadType;

import java.io.Serializable;
import java.util.Map;

/**
 * The enum fields and both payload classes implement Serializable, so a whole instance can be
 * serialized.
 */
public class ZendedexNetPushMessage implements Serializable
{
	private static final long serialVersionUID = -3692435372203264183L;

	private static final String ARGS_DEFAULT_MESSAGE = "";
	private static final String ARGS_DEFAULT_PAYLOAD = "{}";
	private static final String ARGS_DEFAULT_PAYLOAD_TYPE = "0";

	private static final String ARGS_MESSAGE = "Message";
	private static final String ARGS_PAYLOAD = "Payload";
	private static final String ARGS_PAYLOAD_TYPE = "PayloadType";

	private String mContent;
	private String mPayload;

	public TextPayload payloadText;
	public CustomPayload payloadCustom;

	private ContentType mContentType;
	private PayloadType mPayloadType;

	public String getContent()
	{
		return mContent;
	}

	public void setContent(String content)
	{
		// In the Text branch of both constructors this value is later replaced by the payload
		// string, so the Message key is kept only for Custom messages.
		this.mContent = (content == null) ? ARGS_DEFAULT_MESSAGE : content;
	}

	public String getPayload()
	{
		return mPayload;
	}

	public void setPayload(String payload)
	{
		this.mPayload = (payload == null) ? ARGS_DEFAULT_PAYLOAD : payload;
	}


	public ContentType getContentType()
	{
		return mContentType;
	}

	public void setContentType(String contentType)
	{
		// A null value becomes "0", which maps to Text. A value that is not numeric throws
		// NumberFormatException from Integer.valueOf.
		setContentType(Integer.valueOf(contentType == null ? ARGS_DEFAULT_PAYLOAD_TYPE : contentType));
	}

	public void setContentType(int contentType)
	{
		// Values other than 0 and 1 leave mContentType unchanged. On a new instance that means
		// null, and the constructors then take the Text branch.
		switch (contentType)
		{
            case 0:
				mContentType = ContentType.Text;
				break;
            case 1:
				mContentType = ContentType.Custom;
				break;
            default:
				break;
		}
	}


	public PayloadType getPayloadType()
	{
		return mPayloadType;
	}

	public void setPayloadType(int payloadType)
	{
		// Only 0 to 3 are mapped. Any other value leaves mPayloadType null, and it stays null for
		// Text messages.
		switch (payloadType)
		{
            case 0:
				mPayloadType = PayloadType.Navigation;
				break;
            case 1:
				mPayloadType = PayloadType.Silent;
				break;
            case 2:
				mPayloadType = PayloadType.WebApplication;
				break;
            case 3:
				mPayloadType = PayloadType.WebApplicationSilent;
				break;
            default:
				break;
		}
	}


	public ZendedexNetPushMessage(Bundle args)
	{
		// getString returns the default only when the key is missing, so a payload that is present
		// is passed on unchanged.
		setPayload(args.getString(ARGS_PAYLOAD, ARGS_DEFAULT_PAYLOAD));
		setContentType(Integer.valueOf(args.getString(ARGS_PAYLOAD_TYPE, ARGS_DEFAULT_PAYLOAD_TYPE)));
		setContent(args.getString(ARGS_MESSAGE, ARGS_DEFAULT_MESSAGE));
        if (mContentType == ContentType.Custom)
        {
            // With the default payload "{}", Gson leaves PayloadType at 0, which maps to
            // Navigation.
            payloadCustom = new Gson().fromJson(mPayload, CustomPayload.class);
            setPayloadType(payloadCustom.PayloadType);
        } else {
            payloadText = new TextPayload(mPayload);
            setContent(payloadText.Text);
        }
	}

    /**
     * Missing keys give null, which the setters replace with defaults. For example, PayloadType
     * "1" with Payload {"PayloadType":2} gives Custom and WebApplication.
     */
    public ZendedexNetPushMessage(Map<String, String> args)
    {
        setPayload(args.get(ARGS_PAYLOAD));
        setContentType(args.get(ARGS_PAYLOAD_TYPE));
        setContent(args.get(ARGS_MESSAGE));
        if (mContentType == ContentType.Custom)
        {
            payloadCustom = new Gson().fromJson(mPayload, CustomPayload.class);
            setPayloadType(payloadCustom.PayloadType);
        } else {
            payloadText = new TextPayload(mPayload);
            setContent(payloadText.Text);
        }
    }
}

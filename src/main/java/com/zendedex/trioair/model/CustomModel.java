/*
 * A payload model with an int Type and a String Content. The fields are package-private, and
 * setText writes Content.
 */
package com.zendedex.trioair.model;

public class CustomModel {

    int Type;
    String Content;

    public int getType()
    {
        return Type;
    }

    public String getContent()
    {
        return Content;
    }

    public void setText(String mContent) {
        Content=mContent;
    }

    public void setType(int mType) {
        Type=mType;
    }

}

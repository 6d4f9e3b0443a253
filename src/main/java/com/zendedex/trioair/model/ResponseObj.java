/*
 * Holds a VersionID string in a package-private field, with a getter and no setter.
 */
package com.zendedex.trioair.model;

public class ResponseObj {

    String VersionID;

    public String getVersionID()
    {
        return VersionID;
    }
}

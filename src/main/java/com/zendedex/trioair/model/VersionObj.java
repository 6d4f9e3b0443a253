/*
 * Wraps one ResponseObj in the field reponseObj and exposes it through a getter.
 */
package com.zendedex.trioair.model;

public class VersionObj {

    ResponseObj reponseObj;

    public ResponseObj getReponseObj()
    {
        return reponseObj;
    }
}

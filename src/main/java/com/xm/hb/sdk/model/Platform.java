/*
 * Login platforms with a string value that MpSdk logs and AuthInfo stores as its type;
 * AuthInfo.parse always sets WX.
 */
package com.xm.hb.sdk.model;

public enum Platform {

    WX("wx"),
    QMO("qmo"),
    ALIPAY("alipay");

    public final String value;

    Platform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

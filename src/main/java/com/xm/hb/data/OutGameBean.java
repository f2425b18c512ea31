/*
 * Getter-only holder of a download address, an app id and a title; any field that is never filled
 * reads as null.
 */
package com.xm.hb.data;

/**
 * The game info xm_jsbridge_downloadgame receives.
 */
public class OutGameBean {
    private String download_url;
    private String appid;
    private String title;

    public String getDownload_url() {
        return download_url;
    }

    public String getAppid() {
        return appid;
    }

    public String getTitle() {
        return title;
    }
}

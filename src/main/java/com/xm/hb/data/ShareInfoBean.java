/*
 * Carries the platform and the QR image address that ShareManager.shareWithQr loads; unset fields
 * read as null.
 */
package com.xm.hb.data;

/**
 * The share info xm_jsbridge_sharewithqr receives.
 */
public class ShareInfoBean {
    private String platform;
    private String qrcodeUrl;

    public String getPlatform() {
        return platform;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }
}

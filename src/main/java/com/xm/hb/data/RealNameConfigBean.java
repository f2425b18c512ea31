/*
 * Getter-only entry that pairs a channel and a version with an integer onoff; unfilled fields read
 * as null or 0, so a missing onoff looks the same as 0.
 */
package com.xm.hb.data;

/**
 * One entry of the "Real_Name" and "notInitSigmob" config lists.
 */
public class RealNameConfigBean {
    private String channel;
    private String version;
    private int onoff;

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public int getOnoff() {
        return onoff;
    }
}

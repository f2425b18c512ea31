/*
 * Has getters but no setters or constructor, so its fields can be filled only by reflection; unset
 * fields stay null, 0 or false.
 */
package com.xm.hb.data;

/**
 * One entry of the "blackpass" config list.
 */
public class BlackPassConfigBean {
    private String version;
    private int onoff;
    private boolean isActivityChannel;
    private String channel;

    public String getVersion() {
        return version;
    }

    public int getOnoff() {
        return onoff;
    }

    public boolean getIsActivityChannel() {
        return isActivityChannel;
    }

    public String getChannel() {
        return channel;
    }
}

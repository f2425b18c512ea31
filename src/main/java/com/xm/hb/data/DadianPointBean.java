/*
 * Holds an event name and a list of property names; with no setters, both stay null unless filled
 * by reflection.
 */
package com.xm.hb.data;

import java.util.List;

/**
 * One entry of the "DaDian_Point" config list: the event it filters and the properties it strips.
 */
public class DadianPointBean {
    private String eventName;
    private List<String> eventProp;

    public String getEventName() {
        return eventName;
    }

    public List<String> getEventProp() {
        return eventProp;
    }
}

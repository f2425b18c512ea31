package com.xm.hb.tracking;

import org.json.JSONObject;

public class EventReporter {

    public static void reportKeyValue(String eventName, String key, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key,value);
            reportJsonEvent(eventName, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * No body, so events passed here are never sent, including every reportKeyValue call.
     */
    public static void reportJsonEvent(String eventName, JSONObject jsonObject) {
    }
}

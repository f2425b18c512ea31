package com.xm.hb.tracking;

import com.bytedance.applog.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Sends events to the event SDK while ReportSwitch is on, and records them for the report record
 * page. Events reported while it is off are dropped.
 */
public class EventReporter {

    private static final List<String> records = new ArrayList<>();

    public static void reportKeyValue(String eventName, String key, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key,value);
            reportJsonEvent(eventName, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reportJsonEvent(String eventName, JSONObject jsonObject) {
        if (!ReportSwitch.isEnabled()) {
            return;
        }
        AppLog.onEventV3(eventName, jsonObject);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        records.add(time + "  " + eventName + "  " + jsonObject);
    }

    /**
     * The events recorded in this run, oldest first.
     */
    public static List<String> getRecords() {
        return records;
    }
}

/*
 * Looks up a per-user variant from the "abtest" object of the SDK's user config. The entry under
 * groupKey maps group names to values. It is read with AppGlobalData.umsGroup, turned into a
 * string, as the key, and falls back to "default". A missing config, abtest object or group key,
 * or any parse failure, yields null.
 */
package com.xm.hb.engine;

import com.xm.hb.data.AppGlobalData;
import com.xm.hb.sdkinit.SdkManager;
import com.xm.hb.util.Logger;

import org.json.JSONObject;

/**
 * 按用户分组从ums配置表的abtest中取值，
 * 分组不存在时取default
 */
public class AbTestGroupManager {

    private static AbTestGroupManager instance;
    public static AbTestGroupManager getInstance() {
        if (instance == null) {
            instance = new AbTestGroupManager();
        }
        return instance;
    }

    private final String tag = "ABGroupManager";


    /**
     * The cast to T is unchecked and erased, so a wrong type fails where the caller assigns the
     * result, not here. Example: umsGroup 3 with {"btn":{"3":1,"default":0}} gives
     * getGroupValue("btn") = 1, and group 7 gives 0.
     */
    public <T> T getGroupValue(String groupKey) {
        JSONObject umsConfig = SdkManager.getInstance().getUserConfig();
        if (umsConfig == null)
            return null;

        try {
            String xmGroup = String.valueOf(AppGlobalData.umsGroup);
            if (!umsConfig.has("abtest")) {
                //ums配置表abtest不存在
                Logger.info(tag + " ums配置表abtest不存在");

                return null;
            }

            JSONObject abtest = umsConfig.getJSONObject("abtest");
            if (!abtest.has(groupKey)) {
                //ums配置表groupkey不存在
                Logger.info(tag + " ums配置表groupkey不存在");

                return null;
            }

            JSONObject group = abtest.getJSONObject(groupKey);
            if (group.has(xmGroup)) {
                return (T) group.get(xmGroup);
            }
            if (group.has("default")) {
                return (T) group.get("default");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

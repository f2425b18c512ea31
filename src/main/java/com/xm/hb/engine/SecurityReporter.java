/*
 * Sends fixed lists of query codes, with device and game IDs, to the game server's
 * security/alliance endpoint and keeps the latest answer. request posts asynchronously. Its
 * callback stores the parsed list and sets dangerUser, and for login codes also adUser, which the
 * getters expose. init separately reads SIM, developer-option, ADB and VPN state into flags that,
 * in this class, only their getters read.
 */
package com.xm.hb.engine;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.hb.data.AppGlobalData;
import com.xm.hb.data.SafeQureyResultBean;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.i.b.util.EnvironmentChecker;
import com.xm.hb.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SecurityReporter {
    private static SecurityReporter instance;

    public static SecurityReporter getInstance() {
        if (instance == null) {
            instance = new SecurityReporter();
        }
        return instance;
    }

    /**
     * The URL is fixed when the singleton is built, so a later change to gameServerUrl is not
     * picked up.
     */
    private SecurityReporter() {
        serverUrl = AppConfigDef.gameServerUrl + "security/alliance";
    }

    /**
     * dangerUser starts false and, once set by a hit, is never cleared. adUser starts true and
     * only answers to login codes change it.
     */
    private boolean dangerUser = false;
    private boolean adUser = true;
    private boolean simPresent = false;
    private boolean developmentSettingsOn = false;
    private boolean vpnActive = false;
    private boolean adbEnabled = false;

    private String serverUrl;
    /**
     * Replaced as a whole by each parsed answer; getResults hands out this same list object.
     */
    private List<SafeQureyResultBean> results = new ArrayList<>();

    private String tongdunPrefix = "";
    private String loginPrefix = "";


    public List<SafeQureyResultBean> getResults() {
        return results;
    }

    public boolean isAdUser() {
        return adUser;
    }

    public boolean isDevelopmentSettingsOn() {
        return developmentSettingsOn;
    }

    public boolean isSimPresent() {
        return simPresent;
    }

    public boolean isVpnActive() {
        return vpnActive;
    }

    public boolean isAdbEnabled() {
        return adbEnabled;
    }

    public boolean isDangerUser() {
        return dangerUser;
    }

    /**
     * These codes go out without the adUser update, so their answer can only set dangerUser and
     * the results.
     */
    public void reportTongdunCodes() {
        String[] codes = {
                "11301",
                "11302",
                "11303",
                "11304",
                "11305",
                "11306",
                "11307",
                "11308",
                "11309",
                "11310",
                "11311",
                "11312",
                "11313",
                "11314",
                "11315",
                "11316",
                "11317",
                "11318",
                "11319",
                "11320",
                "11322",
                "11323",
                "11325",
                "11326",
                "11327",
                "11328",
                "11329",
        };
        Logger.info("reportTongdun");
        sendCodes(codes);
    }

    /**
     * Called by GameEngineManager after the payload reaches the game; its answer also recomputes
     * adUser.
     */
    public void reportLoginCodes() {
        String[] codes = {
                "11002",
                "11003",
                "11004",
                "11005",
                "11006",
                "11007",
                "12013",
                "11014",
                "21001",
                "21002",
                "21003",
                "22006",
                "22007",
                "22008",
                "31001",
                "31003",
                "31004",
                "32005",
                "32002",
                "31006",
                "42001",
                "42002",
                "42003",
                "42007",
                "42008",
                "42009",
                "2028",
                "2030",
                "2038",
                "2040",
                "2042",
                "2044",
                "2049",
                "2051",
                "2053",
                "2055"
        };
        Logger.info("reportWithLogin");
        sendCodesWithFlag(codes, true);
    }

    /**
     * 读取设备状态：有 SIM 卡 -> simPresent，开发者选项 -> developmentSettingsOn，USB 调试 -> adbEnabled，VPN -> vpnActive。
     */
    public void init(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        // Any state other than ABSENT or UNKNOWN counts as present, including PIN-locked or
        // not-yet-ready SIMs.
        simPresent = simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
        developmentSettingsOn = EnvironmentChecker.isDevelopmentSettingsEnabled();
        // The default 0 means a missing setting reads as ADB off.
        adbEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
        vpnActive = EnvironmentChecker.isVpnActive();
        Logger.info("SecurityReporter init: sim " + simPresent + ", dev " + developmentSettingsOn + ", adb " + adbEnabled + ", vpn " + vpnActive);
    }

    /**
     * Same request as sendCodes; with updateAdUser set the answer also sets adUser (no code hit).
     */
    public void sendCodesWithFlag(String[] safeQueryCodes, boolean updateAdUser) {
        request(safeQueryCodes, updateAdUser);
    }

    public void sendCodes(String[] safeQueryCodes) {
        request(safeQueryCodes, false);
    }

    /**
     * POSTs codes (joined with ","), deviceId and gameId to serverUrl. The answer is a list of
     * {"code":..,"hit":..}; any hit marks the user as risky (dangerUser). A failed request or an
     * unparsable answer leaves the flags and results as they were.
     */
    private void request(String[] safeQueryCodes, boolean updateAdUser) {
        // Example: {"11301","11302"} becomes "11301,11302".
        String codes = String.join(",", safeQueryCodes);
        OkHttpUtils.post().url(serverUrl)
                .addParams("codes", codes)
                .addParams("deviceId", AppGlobalData.xmDeviceId)
                .addParams("gameId", AppConfigDef.gameId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("SecurityReporter request error: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.info("SecurityReporter response: " + response);
                List<SafeQureyResultBean> list;
                try {
                    list = new Gson().fromJson(response, new TypeToken<List<SafeQureyResultBean>>() {}.getType());
                } catch (Exception e) {
                    Logger.error("SecurityReporter response parse error: " + e.getMessage());
                    return;
                }
                boolean hit = false;
                for (SafeQureyResultBean bean : list) {
                    if (bean.isHit()) {
                        hit = true;
                        break;
                    }
                }
                // results is stored before the flags. With updateAdUser, adUser = !hit is
                // recomputed on every answer, so a later clean login answer sets it back to true
                // while dangerUser stays true.
                results = list;
                if (hit) {
                    dangerUser = true;
                }
                if (updateAdUser) {
                    adUser = !hit;
                }
            }
        });
    }

}

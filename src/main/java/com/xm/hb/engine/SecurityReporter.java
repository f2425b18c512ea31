package com.xm.hb.engine;

import android.content.Context;

import com.xm.hb.data.SafeQureyResultBean;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SecurityReporter {
    private static SecurityReporter instance;

    public static SecurityReporter getInstance() {
        if (instance == null) {
            instance = new SecurityReporter();
        }
        return instance;
    }

    /**
     * serverUrl is fixed at the first getInstance, so later changes to gameServerUrl are not seen.
     * The path is joined by plain concatenation, so gameServerUrl must end with a slash for
     * "security/alliance" to form its own path segment.
     */
    private SecurityReporter() {
        serverUrl = AppConfigDef.gameServerUrl + "security/alliance";
    }

    private boolean initialized = false;
    private boolean enabled = true;
    private boolean reporting = false;
    private boolean loaded = false;
    private boolean uploaded = false;
    private boolean failed = false;

    private String serverUrl;
    private List<SafeQureyResultBean> results = new ArrayList<>();

    private String tongdunPrefix = "";
    private String loginPrefix = "";


    public List<SafeQureyResultBean> getResults() {
        return results;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isReporting() {
        return reporting;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void reportTongdunCodes() {
        // These are literal strings, and the sequence skips some values, so do not regenerate it
        // as a numeric range.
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
        // Codes go through sendCodes in listed order, without the flag that the login set uses.
        sendCodes(codes);
    }

    /**
     * The non-nature readyback calls this once, with the flag set to true.
     */
    public void reportLoginCodes() {
        // The list is not sorted (12013 sits between 11007 and 11014). Keep and send it as listed.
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

    public void init(Context context) {}

    public void sendCodesWithFlag(String[] safeQueryCodes, boolean flag) {}

    public void sendCodes(String[] safeQueryCodes) {}

}

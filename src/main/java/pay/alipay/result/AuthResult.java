/*
 * Reads the map returned by Alipay's authV2. It keeps the resultStatus and result entries, then
 * splits result into name=value pairs and keeps result_code, auth_code and alipay_open_id. Every
 * field starts as an empty string, and a missing or null entry leaves its field empty, so the
 * getters never return null.
 */
package pay.alipay.result;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果 (AuthTask.authV2 返回的 Map)。
 * resultStatus 为 "9000" 且 result_code 为 "200" 时授权成功。
 */
public class AuthResult {
    private String resultStatus = "";
    private String result = "";
    private String resultCode = "";
    private String authCode = "";
    private String openId = "";

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        // A null value for either key is stored as "", so the split below can run on any map. An
        // empty result splits into one pair with no '=', and that pair is skipped.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = nullToEmpty(rawResult.get(key));
            } else if (TextUtils.equals(key, "result")) {
                result = nullToEmpty(rawResult.get(key));
            }
        }

        // result 形如 key=value&key=value...
        for (String pair : result.split("&")) {
            // The split is at the first '=' only, so "auth_code=ab=c" gives the value "ab=c". When
            // a name repeats, its last pair wins.
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String name = pair.substring(0, index);
            String value = pair.substring(index + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if (name.equals("result_code")) {
                resultCode = value;
            } else if (name.equals("auth_code")) {
                authCode = value;
            } else if (name.equals("alipay_open_id")) {
                openId = value;
            }
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * 去掉值两端的引号和大括号。
     */
    private static String removeBrackets(String value) {
        // Quotes are stripped before braces, one character per end. So "\"{x}\"" becomes "x", but
        // "{\"x\"}" only loses its braces and stays "\"x\"".
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length() - 1);
        }
        if (value.startsWith("{")) {
            value = value.substring(1);
        }
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getOpenId() {
        return openId;
    }
}

/*
 * Keeps only the resultStatus entry of the map returned by Alipay's payV2. The status stays null
 * when the map is null or has no such key.
 */
package pay.alipay.result;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果 (PayTask.payV2 返回的 Map)。
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            }
        }
    }

    /**
     * @return 支付结果状态码，"9000" 为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }
}

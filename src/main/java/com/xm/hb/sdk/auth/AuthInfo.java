/*
 * Holds a login result and converts it from and to JSON. parse reads a server response into an
 * AuthInfo typed as WX, and toJson writes every field back out. Fields missing from the input keep
 * their defaults.
 */
package com.xm.hb.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

import com.xm.hb.sdk.model.Platform;

public class AuthInfo {
    public Boolean hasBindBefore;//是否绑定过 true绑定了，false 未绑定
    public String type;//平台类型
    public String openId;
    public String unionId;
    public String accessToken = "";
    public int expireIn;
    public UserInfo userInfo;

    /**
     * Never returns null. Null, empty or malformed input yields type wx, an empty UserInfo and
     * null ids. A parse error partway through keeps the fields already read.
     */
    public static AuthInfo parse(String response) {
        AuthInfo info = new AuthInfo();
        info.type = Platform.WX.getValue();
        info.userInfo = new UserInfo();

        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("openId")) {
                    info.openId = json.getString("openId");
                }
                // The input key is lower-case unionid, while toJson writes it as unionId.
                if (json.has("unionid")) {
                    info.unionId = json.getString("unionid");
                }
                if (json.has("name")) {
                    info.userInfo.nickName = json.getString("name");
                }
                if (json.has("avatar")) {
                    info.userInfo.iconUrl = json.getString("avatar");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public String toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("type",type);
            json.put("openId",openId);
            json.put("unionId",unionId);
            json.put("accessToken",accessToken);
            json.put("expireIn",expireIn);
            json.put("hasBindBefore",hasBindBefore);
            // userInfo is written as a nested object. sex is included although parse never sets
            // it, so it stays 0 unless it is set elsewhere.
            if(userInfo != null){
                JSONObject userInfoJson = new JSONObject();
                userInfoJson.put("nickName",userInfo.nickName);
                userInfoJson.put("iconUrl",userInfo.iconUrl);
                userInfoJson.put("sex",userInfo.sex);
                json.put("userInfo",userInfoJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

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

    public static AuthInfo parse(String muOrder) {
        AuthInfo info = new AuthInfo();
        info.type = Platform.WX.getValue();
        info.userInfo = new UserInfo();

        if (muOrder != null && !"".equals(muOrder)) {
            try {
                JSONObject jResult = new JSONObject(muOrder);
                if (jResult.has("openId")) {
                    info.openId = jResult.getString("openId");
                }
                if (jResult.has("unionid")) {
                    info.unionId = jResult.getString("unionid");
                }
                if (jResult.has("name")) {
                    info.userInfo.nickName = jResult.getString("name");
                }
                if (jResult.has("avatar")) {
                    info.userInfo.iconUrl = jResult.getString("avatar");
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
        JSONObject o = new JSONObject();
        try {
            o.put("type",type);
            o.put("openId",openId);
            o.put("unionId",unionId);
            o.put("accessToken",accessToken);
            o.put("expireIn",expireIn);
            o.put("hasBindBefore",hasBindBefore);
            if(userInfo != null){
                JSONObject ui = new JSONObject();
                ui.put("nickName",userInfo.nickName);
                ui.put("iconUrl",userInfo.iconUrl);
                ui.put("sex",userInfo.sex);
                o.put("userInfo",ui);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}

/*
 * Error result handed to the listeners' onError callbacks; it pairs an ErrorCode with a free-text
 * description.
 */
package com.xm.hb.sdk.result;

import com.xm.hb.sdk.model.ErrorCode;

public class SdkResult {
    protected ErrorCode code; //错误码
    protected String desc;   //错误描述
    protected String otherCode;//其他系统错误码 ,code为ERROR_OTHERERROR 时有效

    public SdkResult(ErrorCode code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * 错误码
     */
    public ErrorCode getCode() {
        return code;
    }


    /**
     * 描述
     */
    public String getDesc() {
        return desc;
    }


    @Override
    public String toString() {
        // The parts are joined with no separators. For example, code ERROR_OTHERERROR with desc
        // "3" prints code:ERROR_OTHERERRORdesc: 3otherCode:null, because the constructor leaves
        // otherCode unset.
        return "code:" + code + "desc: " + desc + "otherCode:"+otherCode;
    }
}

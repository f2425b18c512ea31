/*
 * Failure codes carried by SdkResult. The real-name check here uses ERROR_JSONPARSE,
 * ERROR_OTHERERROR and LOGINERROR_REALNAMEFAIL.
 */
package com.xm.hb.sdk.model;

public enum ErrorCode {
    ERROR_JSONPARSE,//json 转换错误
    ERROR_OTHERERROR,//其他错误,必须配套otherCode

    LOGINERROR_NOSIMCARD,//没有sim卡
    LOGINERROR_DENIED,//权限被拒绝
    LOGINERROR_CANCEL,//手动取消

    LOGINERROR_REALNAMEFAIL,//实名认证失败

    DOWNLOADERROR_NOADINFO,//广告信息未下载
    DOWNLOADERROR_NETERROR//网络错误
}

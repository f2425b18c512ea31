/*
 * Profile fields of the logged-in user; they default to empty strings and sex 0, so they serialize
 * without nulls.
 */
package com.xm.hb.sdk.auth;

public class UserInfo {
    public String nickName = "";
    public String iconUrl = "";
    public int sex = 0;

}

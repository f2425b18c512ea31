// Stand-in for the Windmill ad SDK: the privacy controller the app overrides; every answer is a plain default.
package com.windmill.sdk;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class WMCustomController {

    public String getDevImei() {
        return null;
    }

    public List<PackageInfo> getInstalledPackages() {
        return new ArrayList<>();
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public Location getLocation() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseAppList() {
        return false;
    }

    public boolean isCanUseAndroidId() {
        return false;
    }

    public String getDevOaid() {
        return null;
    }
}

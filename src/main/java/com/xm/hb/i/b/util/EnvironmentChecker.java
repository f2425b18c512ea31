/*
 * Static probes of the device environment: root through the RootBeer library, VPN through network
 * interface names, emulator through EmulatorChecker, and whether developer options are on. The
 * root, emulator and developer checks use the activity registered in SysManager, so setActivity
 * must have run first.
 */
package com.xm.hb.i.b.util;

import android.provider.Settings;

import com.xm.hb.i.b.ui.SysManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class EnvironmentChecker {

    /**
     * 是否为 Root 设备(越狱)。
     */
    public static boolean isRooted() {
        if (new com.scottyab.rootbeer.RootBeer(SysManager.getInstance().getActivity()).isRooted()) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否使用VPN。
     */
    public static boolean isVpnActive() {
        boolean isVPN = false;
        try {
            // 获取所有网络接口
            Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // 检查网络接口名称，VPN连接通常使用 "tun0" 或 "ppp0"
                String interfaceName = networkInterface.getName();
                // Only interfaces named exactly tun0 or ppp0 count, and the first match returns
                // immediately.
                if (interfaceName.equals("tun0") || interfaceName.equals("ppp0")) {
                    isVPN = true;
                    return isVPN;
                }
            }
        } catch (SocketException e) {
            // If enumerating interfaces fails, the exception is printed and the result stays
            // false.
            e.printStackTrace();
        }

        return isVPN;
    }

    /**
     * 是否为模拟器。
     */
    public static boolean isSimulator() {
        return EmulatorChecker.isEmulator(SysManager.getInstance().getActivity());
    }

    /**
     * 是否启用开发者模式。开发者模式就是Android设备的开发者选项是否已开启。
     */
    public static boolean isDevelopmentSettingsEnabled() {
        // Reads DEVELOPMENT_SETTINGS_ENABLED with a default of 0 when the setting is absent, so
        // any nonzero value counts as enabled.
        return Settings.Secure.getInt(SysManager.getInstance()
                .getActivity().getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}

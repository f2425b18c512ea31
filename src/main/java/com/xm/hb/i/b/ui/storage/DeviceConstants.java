/*
 * Holds the storage key string for the locally kept device id.
 */
package com.xm.hb.i.b.ui.storage;

/**
 * 设备相关存储键值。
 */
public class DeviceConstants {
    public static String localDeviceId = "LOCALDEVICEiD";
}

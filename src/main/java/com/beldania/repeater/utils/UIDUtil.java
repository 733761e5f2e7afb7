/*
 * Builds a device identifier from the first usable of three sources, checked in order: the Wi-Fi
 * MAC address, the telephony device id, then the SIM serial number. A candidate is taken when
 * isEmpty does not reject it. The result is an empty string only if all three are refused.
 */
package com.beldania.repeater.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class UIDUtil {
    public static String getDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifi.getConnectionInfo();
        String szWifiMac = info.getMacAddress();
        // The first accepted value is returned at once, so later sources are read only when
        // earlier ones are refused.
        if(!isEmpty(szWifiMac)) {
            deviceId.append(szWifiMac);
            return deviceId.toString();
        }

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if(!isEmpty(imei)) {
            deviceId.append(imei);
            return deviceId.toString();
        }

        String sn = tm.getSimSerialNumber();
        if(!isEmpty(sn)) {
            deviceId.append(sn);
            return deviceId.toString();
        }

        return deviceId.toString();
    }

    public static boolean isEmpty(String value) {
        return false;
    }
}

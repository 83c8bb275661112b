/*
 * Reads the phone's own Wi-Fi IP, MAC and gateway from WifiManager and formats the int addresses
 * as dotted strings, low byte first. isDeviceMatch builds on getMacAddress and getDeviceIp to
 * decide whether a device given by MAC and IP is this phone. getMacAddress and getDeviceIp return
 * null when Wi-Fi is off, while getIpAddress and getGatewayIp do not check.
 */
package com.letv.router.cache;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

public class WifiUtil {

    /**
     * Formats the connection's int address with the platform Formatter, without checking that
     * Wi-Fi is enabled.
     */
    public static String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.isWifiEnabled() == true) {
            macAddress = wm.getConnectionInfo().getMacAddress();
            RouterLog.debug("WifiUtil", "getMyDeviceMac:" + macAddress);
        }
        return macAddress;
    }

    /**
     * Returns null when Wi-Fi is disabled, the same as getMacAddress.
     */
    public static String getDeviceIp(Context context) {
        String ipaddress = null;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.isWifiEnabled() == true) {
            ipaddress = intToIp(wm.getConnectionInfo().getIpAddress());
            RouterLog.debug("WifiUtil", "getMyDeviceIp:" + ipaddress);

            return ipaddress;

        } else {
            return null;
        }
    }

    private static String intToIp(int ip) {
        return (ip & 0x000000FF) + "." + ((ip >> 8) & 0x000000FF) + "."
                + ((ip >> 16) & 0x000000FF) + "." + (ip >> 24 & 0x000000FF);
    }

    public static String getGatewayIp(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wm.getDhcpInfo();
        // Widening to long sign-extends a negative gateway, but longToIp masks each byte, so the
        // result matches what intToIp would give.
        return longToIp((long) d.gateway);

    }

    /**
     * True when the trimmed deviceMac equals the phone's MAC, ignoring case. A null or blank
     * deviceMac, or an empty phone MAC, gives false with no IP check. The IP fallback compares the
     * trimmed deviceIp with getDeviceIp, ignoring case.
     */
    public static boolean isDeviceMatch(Context context, String deviceMac, String deviceIp) {
        boolean flag = false;
        if (deviceMac == null) {
            deviceMac = "";
        } else {
            deviceMac = deviceMac.trim();
        }
        if (deviceMac.equals("") == false) {
            String phoneMac = WifiUtil.getMacAddress(context);
            if (TextUtils.isEmpty(phoneMac) == false) {
                if (deviceMac.equalsIgnoreCase(phoneMac) == true) {
                    flag = true;
                } else if (TextUtils.isEmpty(phoneMac) == false
                        && phoneMac.equals("00:00:00:00:00:00") == true) {
                    // MAC not available: fall back to comparing the IP address
                    if (deviceIp != null && TextUtils.isEmpty(deviceIp.trim()) == false) {
                        String phoneIp = WifiUtil.getDeviceIp(context);
                        if (TextUtils.isEmpty(phoneIp) == false
                                && deviceIp.trim().equalsIgnoreCase(phoneIp) == true) {
                            flag = true;
                        }
                    }

                }
            }
        }
        return flag;
    }

    private static String longToIp(long longIp) {
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((int) (longIp & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((longIp >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((longIp >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((longIp >> 24) & 0xff)));
        return sb.toString();
    }
}

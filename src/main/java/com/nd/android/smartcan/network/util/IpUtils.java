/*
 * Converts IPv4 addresses between dotted strings, byte arrays and a long holding the 32-bit value,
 * and checks the dotted form against a regular expression. The methods are independent static
 * helpers with no shared state.
 */
package com.nd.android.smartcan.network.util;

import android.text.TextUtils;
import android.util.Log;

public class IpUtils {

    private static final String TAG = IpUtils.class.getSimpleName();

    public static String binaryArray2Ipv4Address(final byte[] binaryArray) {
        String host = "";
        for (int i = 0; i < binaryArray.length; ++i) {
            // Masking with 0xff undoes Java's signed bytes, so (byte) -64 becomes 192; an empty
            // array leaves host empty, and the substring below then throws.
            host += (binaryArray[i] & 0xff) + ".";
        }
        return host.substring(0, host.length() - 1);
    }

    public static byte[] ipv4Address2BinaryArray(final String host) {
        final byte[] ret = new byte[4];
        final String[] addressComps = host.split("\\.");
        // Fewer than four parts leave the remaining bytes zero, more than four throw
        // ArrayIndexOutOfBoundsException, and the byte cast keeps only the low 8 bits, so "256"
        // becomes 0.
        for (int i = 0; i < addressComps.length; ++i) {
            try {
                ret[i] = (byte) Integer.parseInt(addressComps[i]);
            } catch (final NumberFormatException e) {
                throw new IllegalArgumentException("Invalid IPv4 address: " + host, e);
            }
        }
        return ret;
    }

    /*
     * 判断是否IP
     */
    public static boolean isIpFormat(String ip) {
        String eL = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        boolean b = ip.matches(eL);
        return b;
    }

    public static long parseIpAddress(String ip) {
        if (ip == null || ip.equals("0") || TextUtils.isEmpty(ip)) {
            return 0;
        }
        String trimIp = ip.trim();
        long ip0 = 0;
        long ip1 = 0;
        long ip2 = 0;
        long ip3 = 0;
        long intIP = 0;
        int firstPointIndex = 0;
        int secondPointIndex = 0;
        int thridPointIndex = 0;
        firstPointIndex = trimIp.indexOf(".");
        secondPointIndex = trimIp.indexOf(".", firstPointIndex + 1);
        thridPointIndex = trimIp.indexOf(".", secondPointIndex + 1);
        // Fewer than three dots returns 0; any extra dots stay in the last part, so its parse
        // fails and 0 is returned as well.
        if (firstPointIndex < 0 || secondPointIndex < 0 || thridPointIndex < 0) {
            return 0;
        }
        try {
            ip0 = Long.parseLong(trimIp.substring(0, firstPointIndex));
            ip1 = Long.parseLong(trimIp.substring(firstPointIndex + 1, secondPointIndex));
            ip2 = Long.parseLong(trimIp.substring(secondPointIndex + 1, thridPointIndex));
            ip3 = Long.parseLong(trimIp.substring(thridPointIndex + 1));
        } catch (NumberFormatException e) {
            Log.e(TAG, "APF" + e.getMessage(), e);
            return 0;
        }
        intIP = ((ip0) << 24) + ((ip1) << 16) + ((ip2) << 8) + (ip3);
        return intIP;
    }

    public static String longToIP(long longIp) {

        StringBuffer sb = new StringBuffer("");

        // 直接右移24位
        sb.append(String.valueOf(longIp >>> 24));
        sb.append(".");

        // 将高24位置零并右移16位
        sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
        sb.append(".");

        // 将高16位置零并右移8位
        sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
        sb.append(".");

        // 将高8位置零
        sb.append(String.valueOf(longIp & 0x000000FF));

        return sb.toString();
    }
}

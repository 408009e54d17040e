/*
 * Static helpers for the SDK. They build message sequence numbers from clock and random bits,
 * replace emotion markup in text, and describe the current network as readable text. They also
 * check Wi‑Fi and debuggable state and build common request headers. getNetworkInfo is the only
 * caller of the private Wi‑Fi, APN and 3G helpers, and it catches anything they throw and folds it
 * into its returned text. The only shared state is the constant preferred-APN URI.
 */
package com.nd.android.coresdk.common.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.enumConst.Platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class PubFunction {

    private PubFunction() {
    }

    /**
     * The high 32 bits come from the current time in milliseconds and the low 32 bits are a
     * non-negative random int. E.g. time 0x0000018A_12345678 and random 0x00000ABC give
     * 0x0000018A_00000ABC, so calls close in time share the high half and differ only in the
     * random low half.
     */
    public static long getMsgSeq() {
        return combineInt2Long(new Random().nextInt(Integer.MAX_VALUE), System.currentTimeMillis());
    }

    /**
     * 将文本中的表情串替换为指定字符串
     */
    public static String replaceEmotion(String plainText, String placeholder) {
        // Matches a bracketed pair of word-character runs separated by a colon, and either run may
        // be empty. E.g. "[face:smile]" and "[:]" both match, so "hi [face:smile]!" with
        // placeholder "*" becomes "hi *!".
        String REGEX_EMOTION = "\\[(\\w*):(\\w*)\\]";
        // replaceAll treats placeholder as a replacement pattern, so a '$' or '\' in it is
        // interpreted rather than copied literally; a null plainText throws.
        String message = plainText.replaceAll(REGEX_EMOTION, placeholder);

        return message;
    }

    /**
     * Returns a description of the active network for logging and does not throw. Any exception,
     * such as from a missing context or service, is caught and its message appended to the text
     * built so far.
     */
    public static String getNetworkInfo() {
        StringBuffer sb = new StringBuffer();
        try {
            Context curContext = IMSDKGlobalVariable.getContext();
            ConnectivityManager cm = (ConnectivityManager) curContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm.getActiveNetworkInfo();
            // No active network, or one reported unavailable, ends early with a fixed message.
            if (active == null || !active.isAvailable()) {
                sb.append("network invalid");
                return sb.toString();
            }

            int type = active.getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    String apn = getApnUser(curContext);
                    // Falls back to the network's extra info when the preferred APN has no user
                    // set or cannot be read.
                    apn = TextUtils.isEmpty(apn) ? active.getExtraInfo() : apn;
                    boolean is3G = is3GNetwork(curContext);
                    sb.append("network type:").append(apn).append(",is 3G:" + is3G);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    sb.append("network type:");
                    sb.append("wifi,");
                    sb.append(getWifiDetails(curContext));
                    break;
                default:
                    // Any other type is reported by its numeric code together with its extra info.
                    sb.append("unknown network type:" + type + "," + active.getExtraInfo());
                    break;
            }
        } catch (Exception ex) {
            sb.append("getNetworkInfo error:" + ex.getMessage());
        }
        return sb.toString();
    }

    /**
     * Builds a labelled multi-line dump of the current Wi‑Fi connection. The IP address is the raw
     * int from WifiInfo, not dotted form, and a null MAC is replaced with a fixed note.
     */
    private static String getWifiDetails(Context curContext) {
        WifiManager wifiManager = (WifiManager) curContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // 获取Mac 地址
        String MacAddress = wifiInfo.getMacAddress();
        if (MacAddress == null) {
            MacAddress = "No Wifi Device";
        }

        StringBuffer str = new StringBuffer();
        str.append("\n获取BSSID属性（所连接的WIFI设备的MAC地址）："
                + wifiInfo.getBSSID());
        str.append("\n\n获取SSID 是否被隐藏：" + wifiInfo.getHiddenSSID());
        str.append("\n\n获取IP 地址：" + wifiInfo.getIpAddress());
        str.append("\n\n获取连接的速度：" + wifiInfo.getLinkSpeed());
        str.append("\n\n获取Mac 地址（手机本身网卡的MAC地址）：" + MacAddress);
        str.append("\n\n获取802.11n 网络的信号：" + wifiInfo.getRssi());
        str.append("\n\n获取SSID（所连接的WIFI的网络名称）：" + wifiInfo.getSSID());
        str.append("\n\n获取具体客户端状态的信息：" + wifiInfo.getSupplicantState());

        return "WIFI网络信息:  " + str.toString();
    }

    /**
     * Content URI of the telephony provider's preferred APN row, read by getApnUser.
     */
    private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Returns the "user" column of the first preferred-APN row. It gives null when the query
     * yields no cursor, no rows or no such column, and the cursor is closed in every case once
     * obtained.
     */
    private static String getApnUser(Context curContext) {
        String user = null;
        Cursor c = curContext.getContentResolver().query(preferApnUri, null, null, null, null);
        if (c != null) {
            try {
                int idx = c.getColumnIndex("user");
                if (c.moveToFirst() && idx >= 0) {
                    user = c.getString(idx);
                }
            } finally {
                c.close();
            }
        }
        return user;
    }

    /**
     * True for the listed EVDO, eHRPD, HSPA-family, UMTS and LTE types, so LTE counts as 3G here;
     * every other type gives false.
     */
    private static boolean is3GNetwork(Context curContext) {
        TelephonyManager tm = (TelephonyManager) curContext.getSystemService(Context.TELEPHONY_SERVICE);
        int nt = tm.getNetworkType();
        switch (nt) {
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the active network is checked: it must be Wi‑Fi and connected. Wi‑Fi that is still
     * connecting, or present while another network is active, gives false.
     */
    public static boolean isWiFiActive(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiOn = false;
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                isWifiOn = true;
            }
        }
        return isWifiOn;
    }

    /**
     * Tests the debuggable bit in the app's ApplicationInfo flags; a null context gives false.
     */
    public static boolean isDebug(Context context) {
        if (context == null) {
            return false;
        }
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        }
        return false;
    }

    /**
     * A new map is built on each call, so callers may add their own headers without affecting
     * other callers; the platform value is stored as a string.
     */
    public static Map<String, String> getCommonHeader() {
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("platform-type", "" + Platform.ANDROID.getValue());
        return headMap;
    }

    /**
     * 将一个int转成long保存在long的低32位
     *
     * @param lowInt   放入低32位的int
     * @param highBits 保留其高32位的long
     * @return 合并后的long
     */
    public static long combineInt2Long(int lowInt, long highBits) {
        // & binds tighter than |, so this is (highBits with its low 32 bits cleared) OR (lowInt
        // masked to 32 bits). Masking after widening stops a negative lowInt from sign-extending
        // into the high half; e.g. lowInt -1 sets only the low 32 bits.
        return highBits & ~0xffffffffL | lowInt & 0xffffffffL;
    }
}

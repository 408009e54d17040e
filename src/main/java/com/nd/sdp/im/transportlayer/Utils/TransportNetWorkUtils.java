/*
 * Maps the device's active network, taken from the ConnectivityManager system service, onto
 * IMNetwokType. The helper holds no state and reads the service again on each call.
 */
package com.nd.sdp.im.transportlayer.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.nd.sdp.im.transportlayer.enumConst.IMNetwokType;

/**
 * Tells which kind of network the device is on.
 */
public class TransportNetWorkUtils {

    /**
     * @return the type of the connected network, or null when there is none
     */
    public static IMNetwokType getCurrentNetworkType(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A context that has no connectivity service is treated as having no network.
        if (manager == null) {
            return null;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one that is still connecting,
        // counts as no network and gives null.
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return IMNetwokType.WIFI;
        }
        // A connection that is neither Wi-Fi nor mobile, such as ethernet, gives UNKNOWN rather
        // than null.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return IMNetwokType.UNKNOWN;
        }
        // For mobile networks the radio subtype decides the generation; for example, a phone on
        // HSPA+ reports NETWORK_TYPE_HSPAP and is classed as THIRD_GENERATION.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return IMNetwokType.SECOND_GENERATION;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return IMNetwokType.THIRD_GENERATION;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return IMNetwokType.FOURTH_GENERATION;
            // Subtypes not listed above, such as NETWORK_TYPE_UNKNOWN, TD-SCDMA or NR, fall
            // through to UNKNOWN.
            default:
                return IMNetwokType.UNKNOWN;
        }
    }
}

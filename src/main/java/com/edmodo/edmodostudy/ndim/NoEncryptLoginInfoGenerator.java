/*
 * Builds the JSON strings the IM transport layer sends at login. The constructor gathers a random
 * per-instance device id, the device model, the current network type and the app version.
 * getLoginInfoData formats these fields together with authId. getLoginAuthData wraps an access
 * token. A failure inside the constructor is printed and leaves the remaining fields at their
 * defaults.
 */
package com.edmodo.edmodostudy.ndim;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.im.transportlayer.Utils.TransportNetWorkUtils;
import com.nd.sdp.im.transportlayer.enumConst.IMNetwokType;

import java.util.UUID;

public class NoEncryptLoginInfoGenerator {

    String authId = "";
    String uniqueId;
    String deviceName;
    String networkType;
    String appVersion;
    String appId = null;
    int nEncryptValue;
    boolean isUcMigrated;
    boolean isHeaderSwitch = false;

    public NoEncryptLoginInfoGenerator(Context context, String authId) {
        try {
            nEncryptValue = 0;
            // A new random id is made for each instance, so two generators report different
            // device_info values.
            uniqueId = "android_" + UUID.randomUUID().toString();

            this.authId = authId;

            // build device name
            deviceName = "android";
            // Falls back to "android" when Build.MODEL is empty.
            if (!TextUtils.isEmpty(Build.MODEL)) {
                deviceName = Build.MODEL;
            }

            IMNetwokType type = TransportNetWorkUtils.getCurrentNetworkType(context);
            // A null type and UNKNOWN both produce UNKNOWN's description.
            if (type != null && type != IMNetwokType.UNKNOWN) {
                networkType = type.getDesc();
            } else {
                networkType = IMNetwokType.UNKNOWN.getDesc();
            }
            appId = "";
            isUcMigrated = false;
            // get version
            PackageInfo pinfo = getPackageInfo(context);
            appVersion = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getLoginInfoData() {
        String data;
        // The constructor sets nEncryptValue to 0, so the second format, without the "encrypt"
        // key, is the one used.
        if (nEncryptValue != 0) {
            data = String
                    .format("{\"device_info\":\"%s\",\"device_name\":\"%s\",\"network_type\":\"%s\",\"version\":\"%s\",\"encrypt\":\"%s\",\"sdp-app-id\":\"%s\",\"sdp-migrated\":%b,\"auth_id\":%s,\"auth-header-switch\":%b}",
                            uniqueId, deviceName, networkType, appVersion, nEncryptValue, appId, isUcMigrated, authId, isHeaderSwitch);
        } else {
            data = String
                    .format("{\"device_info\":\"%s\",\"device_name\":\"%s\",\"network_type\":\"%s\",\"version\":\"%s\",\"sdp-app-id\":\"%s\",\"sdp-migrated\":%b,\"auth_id\":%s,\"auth-header-switch\":%b}",
                            uniqueId, deviceName, networkType, appVersion, appId, isUcMigrated, authId, isHeaderSwitch);
        }
        return data;
    }

    /**
     * Produces the auth JSON with the token and the fixed type "edmodo". If formatting throws, the
     * error is logged under the "TransportLog" tag and rethrown.
     */
    public String getLoginAuthData(String token) {
        String data = null;
        try {
            data = String.format("{\"access_token\":\"%s\",\"type\":\"%s\"}", token, "edmodo");
        } catch (Exception e) {
            Log.v("TransportLog", "startIM:doAction fail:get auth info failed:" + e.getMessage());
            e.printStackTrace();
            throw e;
        }
        return data;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

}

/*
 * Common request body for collect calls, serialised by Jackson under snake_case names. On
 * construction it captures the Android ID, platform, model, brand, creation time, app ID from the
 * config, and the app's name and package.
 */
package com.nd.apm.collect.req;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torsavio.smartbaseutils.net.bean.MarsNetEntity;
import com.nd.apm.PlutoApmConfig;
import com.nd.apm.utils.AppUtils;

/**
 * 公共body
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectBodyReq extends MarsNetEntity {
    @JsonProperty("client_id")
    private String client_id;
    @JsonProperty("platform")
    private String platform;
    @JsonProperty("model")
    private String model;
    @JsonProperty("brand")
    private String brand;
    @JsonProperty("timestamp")
    private long timestamp;
    @JsonProperty("app_id")
    private String app_id;
    @JsonProperty("app_name")
    private String app_name;
    @JsonProperty("bundle_id")
    private String bundle_id;

    /**
     * Protected, so only subclasses build it; the timestamp is the moment of construction, not of
     * sending.
     */
    protected CollectBodyReq(Context context, PlutoApmConfig config) {
        String androidId = "";
        // Any failure reading the ID leaves client_id as the empty string instead of aborting
        // construction.
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        client_id = androidId;
        platform = "android";
        model = Build.MODEL;
        brand = Build.BRAND;
        timestamp = System.currentTimeMillis();
        app_id = config.getAppID();
        try {
            app_name = AppUtils.getAppName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        bundle_id = AppUtils.getAppPackageName(context);
    }
}

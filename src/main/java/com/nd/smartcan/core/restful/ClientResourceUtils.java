/*
 * Static helpers used while building requests. They derive the Accept-Language tag from the
 * default locale and build a user agent limited to printable ASCII. They also join user-agent
 * parts, format the Pinpoint-ProxyApp value, recognise header names that the HTTP connection
 * manages, and parse JSON object text into Maps. None of the helpers keep state between calls
 * except the stored IClientResourceUtils reference.
 */
package com.nd.smartcan.core.restful;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.coreimp.restful.IClientResourceUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 请求相关的工具函数
 */
public final class ClientResourceUtils {
    private static final String TAG = "ClientResourceUtils";

    /**
     * 由 HTTP 连接自己管理、业务不能设置的请求头
     */
    private static final Set<String> RFC_DEFINED_FIELDS = new HashSet<String>(Arrays.asList(
            "host", "content-length", "connection", "keep-alive", "proxy-connection", "transfer-encoding",
            "te", "trailer", "upgrade", "expect"));

    private static IClientResourceUtils sClientResourceUtils;

    private ClientResourceUtils() {
    }

    /**
     * 设置参数转换的实现（MafAssembleConfig 传入）
     */
    public static void setClientResourceUtils(IClientResourceUtils clientResourceUtils) {
        sClientResourceUtils = clientResourceUtils;
    }

    /**
     * 请求语言，例如 zh-CN
     */
    public static String getMafAcceptLanguage() {
        return SystemInfoUtil.getDefaultLanguage();
    }

    /**
     * 应用当前使用的请求语言
     */
    public static String getAppMafAcceptLanguage() {
        // Returns the same default-locale tag as getMafAcceptLanguage, e.g. zh-CN.
        return getMafAcceptLanguage();
    }

    /**
     * 形如 "包名/版本名 (Android 版本; 机型)"，只含可打印 ASCII 字符
     */
    public static String getMafUserAgent(Context context) {
        // A null version name shows up as the text null, because string concatenation converts it.
        String agent = context.getPackageName() + "/" + SystemInfoUtil.getVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        StringBuilder builder = new StringBuilder();
        for (char c : agent.toCharArray()) {
            // Only 0x20 to 0x7e is kept, so characters outside that range, such as accented
            // letters in a model name, are dropped rather than escaped.
            if (c >= 0x20 && c <= 0x7e) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static String getAppName(Context context) {
        return SystemInfoUtil.getAppName(context);
    }

    /**
     * 默认 UA 后接扩展 UA，以空格分隔
     */
    public static String appendUserAgent(String userAgent, String extendUserAgent) {
        // A null or empty extension returns userAgent unchanged, and an empty userAgent returns
        // the extension; otherwise A/1 and B/2 give A/1 B/2.
        if (TextUtils.isEmpty(extendUserAgent)) {
            return userAgent;
        }
        if (TextUtils.isEmpty(userAgent)) {
            return extendUserAgent;
        }
        return userAgent + " " + extendUserAgent;
    }

    /**
     * Pinpoint-ProxyApp 请求头的值
     */
    public static String getPinpoint_ProxyApp(String appName) {
        // The timestamp is taken at call time: app demo gives t= followed by the current
        // milliseconds, then app=demo; a null name prints as null.
        return "t=" + System.currentTimeMillis() + " app=" + appName;
    }

    /**
     * 0x20 到 0x7e 的全部字符，用作编码时保留的字符
     */
    public static String getCharsInASCII20To126() {
        StringBuilder builder = new StringBuilder();
        // Gives 95 characters, from space through tilde, in code order.
        for (char c = 0x20; c <= 0x7e; c++) {
            builder.append(c);
        }
        return builder.toString();
    }

    public static boolean isRfcDefinedHeadField(String name) {
        // Lowercasing with Locale.US makes the check case-insensitive (Host and HOST both match)
        // without locale-specific case rules such as Turkish dotless i; null gives false.
        return name != null && RFC_DEFINED_FIELDS.contains(name.toLowerCase(Locale.US));
    }

    /**
     * json 对象字符串转 Map，空串或格式错误时返回 null
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> turnJsonStringToMap(String jsonString) {
        // Null or empty input returns null without calling Jackson.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            // A top-level array or scalar cannot bind to Map, and Jackson's mapping exception is
            // an IOException, so it also yields null.
            return Json2Std.getObectMapper().readValue(jsonString, Map.class);
        } catch (IOException e) {
            Logger.w(TAG, "turnJsonStringToMap: " + e.getMessage());
            return null;
        }
    }

    /**
     * 经 Json2Std 解析的 json 对象字符串转 Map，不是对象时返回 null
     */
    public static Map<String, Object> turnJsonStringToMapByJson2Std(String jsonString) {
        // Parsing is left entirely to Json2Std; no empty-string check is made here.
        return new Json2Std(jsonString).getResultMap();
    }
}

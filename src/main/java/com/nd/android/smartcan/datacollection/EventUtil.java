/*
 * Builds trace messages for error reporting: request, response and exception details plus caller
 * data are merged into one map, wrapped with cached device and app info from getSysInfo,
 * serialized to JSON and passed to DataCollection.methodTracing and Log.e. The three e overloads
 * all end in the map-based one, which is the only place that serializes and posts.
 */
package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;

public class EventUtil {
    private static final String TAG = "EventUtil";
    /**
     * Shared across calls and callers; created once and then updated in place by getSysInfo.
     */
    private static Map<String, Object> mSysInfo;

    public static final String TRACE_NAME = "appfactoryfile";

    public static Map<String, Object> getSysInfo(Context context) {

        synchronized (EventUtil.class) {
            // App and device fields are filled only on the call that creates the map; if that call
            // has a null context, they stay absent for the rest of the process.
            if (mSysInfo == null) {
                mSysInfo = new ConcurrentHashMap<String, Object>();
                // 首次创建时获取应用和设备信息
                if (context != null) {
                    String appname =  SystemInfoUtil.getAppName(context);
                    // Nulls become empty strings because ConcurrentHashMap rejects null values.
                    mSysInfo.put("appName", appname != null ? appname : "");

                    String phoneModel = SystemInfoUtil.getModel();
                    mSysInfo.put("model", phoneModel != null ? phoneModel : "");

                    String imei = Tools.getPhoneIMEIorESN(context);
                    mSysInfo.put("deviceId", imei != null ? imei : "");

                    String versionName = SystemInfoUtil.getVersionName(context);
                    mSysInfo.put("versionName", versionName != null ? versionName : "");

                    int versionCode = SystemInfoUtil.getVersionCode(context);
                    mSysInfo.put("versionCode", versionCode);
                }
            }
        }
        // Language
        String language = SystemInfoUtil.getDefaultLanguage();
        // Language, IP and network state are refreshed on every call outside the lock, so the
        // returned map is the live shared instance and earlier callers see these updates.
        mSysInfo.put("defaultLanguage", language != null ? language : "");
        // Ip address
        String ip = Tools.getHostIp();
        mSysInfo.put("ip", ip != null ? ip : "");
        // 当前网络情况
        if (context != null) {
            String networkType = SystemInfoUtil.getNetworkTypeName(context);
            mSysInfo.put("network", networkType != null ? networkType : "");
            // 是否有网络连接
            mSysInfo.put("isNetworkAvailable", Tools.isNetworkAvailable(context));
        }
        return mSysInfo;
    }

    //处理异常信息
    public static Map<String, Object> getResponseFormException(Exception e) {
        Map<String, Object> response=new HashMap<String,Object>();
        // Only a ResourceException yields content: headers from a wrapped PerformException's HTTP
        // response and the error body JSON; a null or any other exception gives an empty map.
        if(null!=e&&e instanceof ResourceException){
            if(e.getCause()!=null&&e.getCause() instanceof PerformException
                    ){
                PerformException pep=(PerformException)e.getCause();
                if(pep.getResponse()!=null){
                    // 加入头信息
                    response.put("header", Arrays.asList(pep.getResponse().getAllHeaders()));
                }
            }
            ExtraErrorInfo info=((ResourceException)e).getExtraErrorInfo();
            if(info!=null){
                response.put("body", info.getJson());
            }
        }
        return response;
    }

    public static void e(Context context, String TAG, String traceMethod, Map<String, Object> traceInfo) {
        // A null traceInfo posts and logs nothing; keys in traceInfo overwrite sysInfo if they
        // share that name.
        if(traceInfo != null){
            Map<String, Object> messageMap=new HashMap<String,Object>();
            //系统信息
            Map<String, Object> sysInfo = getSysInfo(context);
            messageMap.put("sysInfo", sysInfo);
            messageMap.putAll(traceInfo);

            String messageValue=mapToJsonStr(messageMap);

            // This overload ignores context in DataCollection and traces with the "middle" stage;
            // a failed serialization still posts an empty message.
            DataCollection.methodTracing(context, TAG, traceMethod, messageValue);
            Log.e(traceMethod, messageValue);
        }
    }

    public static void e(Context context, String TAG, String traceMethod, Map<String, Object> traceInfo, Exception e, ClientResource c) {
        Map<String, Object> messageMap=new HashMap<String,Object>();
        // Builds response, error and request sections. traceInfo is merged last, so its entries
        // replace any of these keys. The map is never null, so even with all inputs null a message
        // with only sysInfo is posted.
        if(null != e) {
            if(e instanceof ResourceException){
                Map<String, Object> response=new HashMap<String,Object>();
                if(e.getCause()!=null&&e.getCause() instanceof PerformException
                        ){
                    PerformException pep=(PerformException)e.getCause();
                    HttpResponse httpResponse = pep.getResponse();
                    if(httpResponse!=null){
                        // 加入头信息
                        response.put("header", Arrays.asList(httpResponse.getAllHeaders()));
                        response.put("status", httpResponse.getStatusLine());
                    }
                }
                ExtraErrorInfo info=((ResourceException)e).getExtraErrorInfo();
                if(info!=null){
                    response.put("body", info.getJson());
                }
                messageMap.put("response", response);
            }
            // The full stack trace is stored for every exception, not only ResourceException.
            messageMap.put("error", Log.getStackTraceString(e));
        }

        if(null!= c) {
            Map<String, Object> request=new HashMap<String,Object>();
            request.put("url", c.getURI());
            request.put("headers", c.getHeader());
            messageMap.put("request", request);
        }

        if(traceInfo != null){
            messageMap.putAll(traceInfo);
        }

        e(context, TAG, traceMethod, messageMap);
    }

    //跟踪数据
    public static void e(Context context, String TAG, String traceMethod, String info) {
        Map<String, Object> messageMap = new HashMap<>();
        // Wraps the text under "msg" so it goes through the same map-based path.
        messageMap.put("msg", info);
        e(context, TAG, traceMethod, messageMap);
    }

    private static String mapToJsonStr(Map<String, Object> messageMap) {
        // Starts empty so a JsonProcessingException yields "" rather than null.
        String messageValue="";
        try {
            messageValue= Json2Std.getObectMapper().writeValueAsString(messageMap);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "APF"+e.getMessage());
        }
        return messageValue;
    }
}

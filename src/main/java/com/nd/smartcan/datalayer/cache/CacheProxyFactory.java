/*
 * Creates CacheProxy instances and sets their cache mode before init. The implement string picks
 * the class. An empty string gives CacheProxyImpl, and a name ending in ".js" gives an instance of
 * the class set through setJsImplement, with that name stored as the "js_parser" parameter. Any
 * other string is loaded through reflection as a fully qualified class name. getInstance logs
 * creation failures and returns null, and the init methods expect a non-null proxy.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import java.util.HashMap;
import java.util.Map;

public class CacheProxyFactory {
    /**
     * Must be set through setJsImplement before a ".js" implementation is requested; otherwise the
     * creation attempt throws, and the exception is caught and logged.
     */
    private static Class<?> mJsImplement;
    /**
     * 第三方CacheProxy的实现类列表
     */
    private static Map<String, Object> mCacheProxyClassList = new HashMap<>();

    /**
     * Reflective creation uses newInstance, so a custom implementation class needs an accessible
     * no-argument constructor.
     */
    protected static CacheProxy getInstance(String implement){
        CacheProxy cp = null;
        if(StringUtils.isEmpty(implement)){
            cp = new CacheProxyImpl();
        }else if(implement.endsWith(".js")){
            // 基于JS的实现
            try {
                cp = (CacheProxy)mJsImplement.newInstance();
                cp.setOptionalParam("js_parser", implement);
            } catch (Exception e) {
                Logger.e(CacheProxyFactory.class, "invalid cacheproxy js implement");
            }
        }else{
            // 基于第三方实现
            Class<?> implement_class = getCacheProxyClass(implement);
            try {
                cp = (CacheProxy) implement_class.newInstance();
            } catch (Exception e) {
                Logger.e(CacheProxyFactory.class, "Create CacheProxy instance for type:" + e.getMessage());
            }
        }
        return cp;
    }

    public static CacheProxy initListRequestWithHttpWrapper(HttpWrapper httpClient, Api apiNs){
        return initListRequestWithHttpWrapper(httpClient, apiNs, null);
    }
    public static CacheProxy initListRequestWithHttpWrapper(HttpWrapper httpClient, Api apiNs, String type) {
        CacheProxy cp = getInstance(type);
        // The mode is set before init; list mode, for example, is what makes
        // CacheExpireCheckerTask page through results.
        cp.setCacheMode(CacheMode.listCache);
        cp.init(httpClient, apiNs);
        return cp;
    }
    
    public static CacheProxy initDetailRequestWithHttpWrapper(HttpWrapper httpClient, Api apiNs) {
        return initDetailRequestWithHttpWrapper(httpClient, apiNs, null);
    }
    public static CacheProxy initDetailRequestWithHttpWrapper(HttpWrapper httpClient, Api apiNs, String type) {
        CacheProxy cp = getInstance(type);
        cp.setCacheMode(CacheMode.detailCache);
        cp.init(httpClient, apiNs);
        return cp;
    }
    
    public static CacheProxy initWithHttpWrapper(HttpWrapper httpClient, Api apiNs) {
        return initWithHttpWrapper(httpClient, apiNs, null);
    }
    public static CacheProxy initWithHttpWrapper(HttpWrapper httpClient, Api apiNs, String type) {
        // No cache mode is set here, so the proxy keeps whatever mode it starts with.
        CacheProxy cp = getInstance(type);
        cp.init(httpClient, apiNs);
        return cp;
    }
    /**
     * 设置JS实现类
     * @param jsImplement
     */
    public static void setJsImplement(Class<?> jsImplement) {
        mJsImplement = jsImplement;
    }
    /**
     * <pre>
     * 功能：根据类名加载类
     * </pre>
     *
     * @param className
     * @return 类对象，找不到时返回 null
     */
    public static Class<?> getCacheProxyClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.w(CacheProxyFactory.class, e.getMessage() + "");
            return null;
        }
    }

    public static void registerCacheProxyClass(String apiNS, Class<?> theClass){
        // Keys are lowercased, so "User" and "user" share one entry and the last class registered
        // wins.
        mCacheProxyClassList.put(apiNS.toLowerCase(), theClass);
    }
}

/*
 * Two static helpers: one loads every implementation of a type that AnnotationServiceLoader finds,
 * and one converts a server uid to a client uid by returning it unchanged.
 */
package com.nd.sdp.im.transportlayer.Utils;

import com.nd.sdp.android.serviceloader.AnnotationServiceLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通用功能，非基础功能
 */
public final class PubFunction {
    private PubFunction() {
    }

    /**
     * 通过AnnotationServiceLoader加载指定类型的实现
     */
    public static <T> List<T> getFromServiceLoader(Class<T> clazz) {
        // Always returns a list, which is empty when nothing is found. Null entries are left out,
        // and each loaded implementation is logged at debug level.
        List<T> logicMgrList = new ArrayList<>();
        Iterator scanIterator = AnnotationServiceLoader.load(clazz).iterator();
        if (scanIterator != null) {
            while (scanIterator.hasNext()) {
                T logicMgr = (T) scanIterator.next();
                if (logicMgr != null) {
                    IMLogger.d("ServiceLoaderUtils", "getFromServiceLoader: " + logicMgr);
                    logicMgrList.add(logicMgr);
                }
            }
        }
        return logicMgrList;
    }

    /**
     * 将服务端的uid转换为客户端的uid，当前直接返回原值
     */
    public static String conVerS2CUid(String serverId) {
        return serverId;
    }

}

/*
 * Collects every non-null implementation of a service interface. It tries the annotation-based
 * loader first and falls back to the standard java.util.ServiceLoader only when that yields
 * nothing. The result is a new list, empty if neither loader finds anything, and it never mixes
 * results from the two loaders.
 */
package com.nd.android.coresdk.common.tools;

import com.nd.sdp.android.serviceloader.AnnotationServiceLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * 获取封装SL(ServiceLoader)查找聚合类
 *
 */
public final class ServiceLoaderUtils {

    private ServiceLoaderUtils() {
    }

    /**
     * 先通过AnnotationServiceLoader查找实现，找不到时再用ServiceLoader查找
     *
     * @param clazz 服务接口类型
     * @return List<T>
     */
    public static <T> List<T> getFromServiceLoader(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        Iterator<T> result = AnnotationServiceLoader.load(clazz).iterator();
        if (result != null) {
            while (result.hasNext()) {
                T object = result.next();
                if (object != null) {
                    list.add(object);
                }
            }
        }
        // The fallback runs only on an empty first result, so implementations registered only for
        // ServiceLoader are ignored whenever any annotated one exists.
        if (list.isEmpty()) {
            // Uses the interface's own class loader rather than the thread context loader.
            ServiceLoader<T> serviceLoader = ServiceLoader.load(clazz, clazz.getClassLoader());
            Iterator<T> serviceLoaderResult = serviceLoader.iterator();
            if (serviceLoaderResult != null) {
                while (serviceLoaderResult.hasNext()) {
                    T object = serviceLoaderResult.next();
                    if (object != null) {
                        list.add(object);
                    }
                }
            }
        }
        return list;
    }
}

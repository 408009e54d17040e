/*
 * Finds implementations of an interface. It first asks AnnotationServiceLoader, and only if that
 * yields nothing falls back to java.util.ServiceLoader with the interface's own class loader. The
 * two sources are never merged. The Sortable variants order the result by getPriority, highest
 * first. Null instances are skipped and each instance found is logged.
 */
package com.nd.sdp.android.proxylayer;

import com.nd.im.logger.provider.LogPrinter;
import com.nd.sdp.android.serviceloader.AnnotationServiceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * ServiceLoaderUtils
 * 包装ServiceLoader来获取子类实现
 */
public final class ServiceLoaderUtils {

    private ServiceLoaderUtils() {
    }

    /**
     * 使用ServiceLoader获取实现类的实例集合
     *
     * @param cls 接口类型
     * @param <T> 泛型
     *
     * @return 实现类实例集合
     */
    public static <T> List<T> getFromServiceLoader(Class<T> cls){
        // The fallback runs only when the annotation loader found nothing. One annotated
        // implementation is enough to hide every META-INF/services provider.
        List<T> list = getFromAnnotationServiceLoader(cls);
        if (list.isEmpty()) {
            // Using cls.getClassLoader makes provider lookup search the loader that defined the
            // interface, not the thread's context loader.
            ServiceLoader<T> serviceLoader = ServiceLoader.load(cls, cls.getClassLoader());
            Iterator<T> iterator = serviceLoader.iterator();

            if (iterator != null) {
                while (iterator.hasNext()) {
                    T object = iterator.next();
                    if (object != null) {
                        LogPrinter.getDefaultLogPrinter().d("ServiceLoaderUtils",  "getFromServiceLoader: " + object);
                        list.add(object);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 使用AnnotationServiceLoader获取实现类的实例集合
     *
     * @param cls 接口类
     * @param <T> 泛型
     *
     * @return 实现类实例集合
     */
    private static <T> List<T> getFromAnnotationServiceLoader(Class<T> cls){

        // A fresh mutable ArrayList is returned, which the public callers rely on when they add
        // fallback results to it.
        List<T> list = new ArrayList<>();

        Iterator<T> iterator = AnnotationServiceLoader.load(cls).iterator();

        if (iterator != null) {
            while (iterator.hasNext()) {
                T object = iterator.next();
                if (object != null) {
                    LogPrinter.getDefaultLogPrinter().d("ServiceLoaderUtils",  "getFromAnnotationServiceLoader: " + object);
                    list.add(object);
                }
            }
        }
        return list;
    }

    /**
     * 使用ServiceLoader获取实现类的实例集合并按优先级排序
     *
     * @param cls 接口类型
     * @param <T> 泛型
     *
     * @return 实现类实例集合
     */
    public static <T extends Sortable> List<T> getFromServiceLoaderAndSort(Class<T> cls){
        // Same fallback rule as getFromServiceLoader. This list is already sorted when it is
        // non-empty, and gets sorted again below either way.
        List<T> list = getFromAnnotationServiceLoaderAndSort(cls);
        if (list.isEmpty()) {
            ServiceLoader<T> serviceLoader = ServiceLoader.load(cls, cls.getClassLoader());
            Iterator<T> iterator = serviceLoader.iterator();

            if (iterator != null) {
                while (iterator.hasNext()) {
                    T object = iterator.next();
                    if (object != null) {
                        LogPrinter.getDefaultLogPrinter().d("ServiceLoaderUtils",  "getFromServiceLoaderAndSort: " + object);
                        list.add(object);
                    }
                }
            }
        }

        if (!list.isEmpty()) {
            Collections.sort(list, new Comparator<T>() {
                @Override
                public int compare(T object1, T object2) {
                    // Higher priority comes first. Priorities 3 and 10 give 10 - 3 = 7 > 0, so the
                    // 10 sorts ahead. Collections.sort is stable, so equal priorities keep their
                    // load order.
                    return object2.getPriority() - object1.getPriority();
                }
            });
        }

        return list;
    }

    /**
     * 使用AnnotationServiceLoader获取实现类的实例集合并按优先级排序
     *
     * @param cls 接口类
     * @param <T> 泛型
     *
     * @return 实现类实例集合
     */
    public static <T extends Sortable> List<T> getFromAnnotationServiceLoaderAndSort(Class<T> cls){

        // Each call builds a new list and new instances through AnnotationServiceLoader.load, so
        // results are not cached between calls.
        List<T> list = new ArrayList<>();

        Iterator<T> iterator = AnnotationServiceLoader.load(cls).iterator();

        if (iterator != null) {
            while (iterator.hasNext()) {
                T object = iterator.next();
                if (object != null) {
                    LogPrinter.getDefaultLogPrinter().d("ServiceLoaderUtils",  "getFromAnnotationServiceLoaderAndSort: " + object);
                    list.add(object);
                }
            }
        }

        // Sorting here lets this public method be used on its own. When called from
        // getFromServiceLoaderAndSort, the second sort leaves this order unchanged because the
        // sort is stable.
        if (!list.isEmpty()) {
            Collections.sort(list, new Comparator<T>() {
                @Override
                public int compare(T object1, T object2) {
                    return object2.getPriority() - object1.getPriority();
                }
            });
        }

        return list;
    }
}

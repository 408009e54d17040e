/*
 * Holds shared helpers: a null check that returns its argument for inline use, and reflective
 * construction of a class named at run time, checked against an expected type.
 */
package com.nd.sdp.android.common.lazyloader.utils;

import java.lang.reflect.Constructor;

public final class Utils {

    public static <T> T checkNotNull(T arg, String message) {
        if (arg == null) {
            throw new RuntimeException(message);
        }
        return arg;
    }

    public static <T> T reflectGet(String className,
                                   Class<T> resultClass,
                                   Object[] params,
                                   Class[] paramsClass) {
        Class clazz;
        try {
            // An unknown class name is reported as IllegalArgumentException, separate from
            // construction failures.
            clazz = Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find " + className + " implementation", e);
        }

        Object object;
        try {
            // The constructor is matched by exact declared parameter types, so params and
            // paramsClass must agree in count and order. Any lookup or construction failure,
            // including an exception thrown by the constructor itself, is wrapped in
            // RuntimeException.
            Constructor constructor = clazz.getDeclaredConstructor(paramsClass);
            object = constructor.newInstance(params);
        } catch (final Exception e) {
            throw new RuntimeException("Unable to instantiate " + className + " implementation for "
                    + clazz, e);
        }

        // Guards the unchecked cast below, so an instance of the wrong type is rejected here
        // rather than failing later in the caller.
        if (!resultClass.isAssignableFrom(object.getClass())) {
            throw new RuntimeException("Expected instanceof " + className + ", but found: " + object);
        }
        return (T) object;
    }
}

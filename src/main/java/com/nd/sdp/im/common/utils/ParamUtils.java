/*
 * Precondition checks that throw IllegalArgumentException with the caller's message, or return the
 * checked argument so calls can be used inline. The emptiness predicates treat null as empty.
 */
package com.nd.sdp.im.common.utils;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ParamUtils {

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) throw new IllegalArgumentException(errorMessage);
        return reference;
    }

    public static String checkStringNotEmpty(String reference, String errorMessage) {
        if (reference == null || reference.length() == 0) throw new IllegalArgumentException(errorMessage);
        return reference;
    }

    public static <T> List<T> checkNotEmpty(List<T> reference, String errorMessage) {
        // Overload resolution picks the more specific deprecated List version, which gives the
        // same result.
        if (isListEmpty(reference)) throw new IllegalArgumentException(errorMessage);
        return reference;
    }

    public static int checkNotLessThan(int value, int comparator, String errorMessage) {
        // Widens both values to long so there is one comparison. Casting back is lossless because
        // the value returned is the original int.
        return (int) checkNotLessThan((long)value, (long)comparator, errorMessage);
    }

    public static long checkNotLessThan(long value, long comparator, String errorMessage) {
        if (value < comparator) throw new IllegalArgumentException(errorMessage);
        return value;
    }

    /**
     * Accepts any Collection, including lists and sets.
     */
    public static <T> boolean isListEmpty(Collection<T> reference) {
        return reference == null || reference.size() <= 0;
    }

    /** @deprecated 这儿已经有一个 java.util.Collection<T> 了，所以这儿不需要一个 java.util.List<T> ! */
    @Deprecated
    public static <T> boolean isListEmpty(List<T> reference) {
        return reference == null || reference.size() <= 0;
    }

    public static <K,V> boolean isMapEmpty(Map<K,V> reference) {
        return reference == null || reference.size() <= 0;
    }

    public static <T> boolean isSetEmpty(Set<T> reference) {
        return reference == null || reference.size() <= 0;
    }

    /**
     * Checks existence only, so a directory also passes.
     */
    public static File checkFileExist(File file, String message) {
        if (file == null || !file.exists()) throw new IllegalArgumentException(message);
        return file;
    }

    public static File checkFileExist(String file, String message) {
        // A null or empty path is rejected before a File is built, with the same message.
        checkStringNotEmpty(file, message);
        return checkFileExist(new File(file), message);
    }

    /**
     * Class.cast accepts null, so a null object passes and is returned. A null clz throws through
     * checkNotNull.
     */
    public static <T> T checkInstanceOf(T object, Class clz, String message) {
        checkNotNull(clz, message);
        try {
            clz.cast(object);
            return object;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(message);
        }
    }
}

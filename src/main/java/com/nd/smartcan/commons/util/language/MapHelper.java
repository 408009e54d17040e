/*
 * Reads typed values out of String-keyed maps with fallbacks, and turns Long values into strings
 * throughout nested maps and lists. Every getter goes through getObjectByKey, so a null map
 * behaves like a missing key. mapValueLongToString and listMapValueLongToString call each other
 * through convertNested and change the structures in place.
 */
package com.nd.smartcan.commons.util.language;

import java.util.List;
import java.util.Map;

/**
 * 从 Map 中按类型取值
 */
public final class MapHelper {

    private MapHelper() {
    }

    public static Object getObjectByKey(Map<String, Object> map, String key) {
        return map == null ? null : map.get(key);
    }

    public static String getStringValueByKey(Map<String, Object> map, String key, String defaultValue) {
        Object value = getObjectByKey(map, key);
        // Any non-null value is turned into text with toString, so a number 5 gives "5".
        return value == null ? defaultValue : value.toString();
    }

    public static int getIntValueByKey(Map<String, Object> map, String key, int defaultValue) {
        Object value = getObjectByKey(map, key);
        // Numbers are narrowed directly, so 3.9 gives 3 and a Long above Integer.MAX_VALUE wraps
        // around; other values are parsed as text, so "12" gives 12 and "abc" gives the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defaultValue : StringUtils.parseStringToInt(value.toString(), defaultValue);
    }

    public static long getLongValueByKey(Map<String, Object> map, String key, long defaultValue) {
        Object value = getObjectByKey(map, key);
        // Same rules as the int getter, with the number widened or narrowed to long instead.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? defaultValue : StringUtils.parseStringToLong(value.toString(), defaultValue);
    }

    /**
     * 值不是 Map 时返回 null
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMapByKey(Map<String, Object> map, String key) {
        Object value = getObjectByKey(map, key);
        // Any Map implementation is returned as it is under an unchecked cast; its keys are not
        // checked to be strings.
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    /**
     * 值不是 List 时返回 null
     */
    @SuppressWarnings("unchecked")
    public static List<Object> getListByKey(Map<String, Object> map, String key) {
        Object value = getObjectByKey(map, key);
        return value instanceof List ? (List<Object>) value : null;
    }

    /**
     * 把 Map 中（含嵌套的 Map 和 List 中）的 Long 值就地换成字符串
     */
    public static <K> void mapValueLongToString(Map<K, Object> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<K, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Long) {
                // Replacing through the entry keeps the iteration valid, since no key is added or
                // removed.
                entry.setValue(value.toString());
            } else {
                // Values that are not Long, Integer included, are left as they are unless they are
                // a Map or List to descend into; for example, {"a":5L,"b":[7L,{"c":8L}]} becomes
                // {"a":"5","b":["7",{"c":"8"}]}.
                convertNested(value);
            }
        }
    }

    /**
     * 对列表中的每个 Map（含嵌套）做 {@link #mapValueLongToString(Map)}
     */
    @SuppressWarnings("unchecked")
    public static void listMapValueLongToString(List<?> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Object value = list.get(i);
            if (value instanceof Long) {
                ((List<Object>) list).set(i, value.toString());
            } else {
                convertNested(value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void convertNested(Object value) {
        if (value instanceof Map) {
            mapValueLongToString((Map<Object, Object>) value);
        } else if (value instanceof List) {
            listMapValueLongToString((List<?>) value);
        }
    }
}

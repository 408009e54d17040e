/*
 * Static helpers that test collections and arrays for null or zero length and convert between
 * arrays, boxed lists and primitive arrays. Converters given null or empty input return a new
 * empty list or array rather than null, except listToArray, which returns null when its template
 * array is null.
 */
package com.nd.smartcan.commons.util.language;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 常用 集合操作类
 */
public class CollectionUtils {

    /**
     * 判断Collection是否为null或不包含元素
     * @param objs
     * @param <T>
     * @return
     */
    public static <T> boolean isEmpty(Collection<T> objs) {
        // Null and zero size both count as empty; each array overload below applies the same rule
        // to length.
        if (objs == null || objs.size() == 0)
            return true;

        return false;
    }

    /**
     * 判断int数组是否为空
     * @param ids
     * @return
     */
    public static boolean isEmpty(int[] ids) {
        if (ids == null || ids.length == 0)
            return true;

        return false;
    }

    /**
     * 判断long数组是否为空
     * @param ids
     * @return
     */
    public static boolean isEmpty(long[] ids) {
        if (ids == null || ids.length == 0)
            return true;

        return false;
    }

    /**
     * 判断byte数组是否为空
     * @param ids
     * @return
     */
    public static boolean isEmpty(byte[] ids) {
        if (ids == null || ids.length == 0)
            return true;

        return false;
    }

    /**
     * 判断char 数组是否为空
     * @param ids
     * @return
     */
    public static boolean isEmpty(char[] ids) {
        if (ids == null || ids.length == 0)
            return true;

        return false;
    }
    /**
     * 判断泛型数组是否为空
     * @param arrays
     * @return
     */
    public static <T> boolean isEmpty(T[] arrays) {
        // Matches any object array type, while primitive arrays use the dedicated overloads above.
        if (arrays == null || arrays.length == 0)
            return true;

        return false;
    }

    /**
     * 将数组转换成List
     * @param datas
     * @param <T>
     * @return
     */
    public static <T> List<T> arrayToList(T[] datas) {
        // A fresh ArrayList is returned even for null input, so callers can add to it; elements,
        // including nulls, are copied in array order.
        List<T> contents = new ArrayList<T>();
        if (datas == null || datas.length == 0) {
           return contents;
        }

        for (T tmp : datas) {
            contents.add(tmp);
        }

        return contents;
    }

    /**
     * 将int数组转换为Integer的List
     * @param ids
     * @return
     */
    public static List<Integer> intArrayToList(int[] ids) {
        // Each int is boxed by autoboxing; the long and double versions below follow the same
        // empty-list rule.
        List<Integer> idList = new ArrayList<Integer>();
        if (ids == null || ids.length == 0) {
            return idList;
        }

        for (int id : ids) {
            idList.add(id);
        }

        return idList;
    }

    /**
     * 将long数组转换为Long的List
     * @param ids
     * @return
     */
    public static List<Long> longArrayToList(long[] ids) {
        List<Long> idList = new ArrayList<Long>();
        if (ids == null || ids.length == 0) {
            return idList;
        }

        for (long id : ids) {
            idList.add(id);
        }

        return idList;
    }

    /**
     * 将双精度数组转换为Double的List
     * @param ids
     * @return
     */
    public static List<Double> doubleArrayToList(double[] ids) {
        List<Double> idList = new ArrayList<Double>();
        if (ids == null || ids.length == 0) {
            return idList;
        }

        for (double id : ids) {
            idList.add(id);
        }

        return idList;
    }

    /**
     * 集合转为数组
     * @param objs
     * @param params
     * @param <T>
     * @return
     */
    public static <T> T[] listToArray(List<T> objs, T[] params) {
        // params supplies the runtime element type: a null template yields null, an empty or null
        // list yields a zero-length array of that type, e.g. String[0] for a String[] template,
        // and otherwise List.toArray fills params when it is large enough or allocates a new
        // array.
        T[] templates = null;
        if (params == null) {
            return templates;
        }

        if (objs == null || objs.size() == 0) {
            templates = (T[])Array.newInstance(params.getClass().getComponentType(), 0);
        } else {
            templates = objs.toArray(params);
        }
        return templates;
    }

    /**
     * 通过Object数组创建long数组
     * @param params
     * @return
     */
    public static long[] objectArrayToLongArray(Object[] params) {
        // The array is sized to the input; elements of other types and null elements stay 0.
        // Double and Float truncate toward zero, e.g. 2.9 becomes 2, and a non-numeric String
        // makes Long.parseLong throw NumberFormatException.
        long[] res = {};
        if (params == null || params.length == 0) {
            return res;
        }

        res = new long[params.length];
        for (int i = 0; i < params.length; i++) {
            Object tmp = params[i];
            if (tmp instanceof Long) {
                res[i] = (Long)tmp;
            } else if (tmp instanceof Double) {
                res[i] = ((Double) tmp).longValue();
            } else if (tmp instanceof Float) {
                res[i] = ((Float) tmp).longValue();
            } else if (tmp instanceof String) {
                res[i] = Long.parseLong((String)tmp);
            } else if (tmp instanceof Integer) {
                res[i] = (Integer)tmp;
            }
        }

        return res;
    }

    /**
     * 通过Object数组创建int数组
     * @param params
     * @return
     */
    public static int[] objectArrayToIntArray(Object[] params) {
        // Same mapping as the long version; a Long keeps only its low 32 bits, e.g. 4294967297L
        // becomes 1, and Integer.parseInt throws NumberFormatException for text that is not a
        // number or is outside int range.
        int[] res = {};
        if (params == null || params.length == 0) {
            return res;
        }

        res = new int[params.length];
        for (int i = 0; i < params.length; i++) {
            Object tmp = params[i];
            if (tmp instanceof Long) {
                res[i] = ((Long)tmp).intValue();
            } else if (tmp instanceof Integer) {
                res[i] = (Integer)tmp;
            } else if (tmp instanceof Double) {
                res[i] = ((Double) tmp).intValue();
            } else if (tmp instanceof Float) {
                res[i] = ((Float) tmp).intValue();
            } else if (tmp instanceof String) {
                res[i] = Integer.parseInt((String)tmp);
            }

        }

        return res;
    }
}

/*
 * Maps cache fields to database columns and reads a paging marker from a request. guessDict infers
 * a column type for each value, using the column names produced by toDbField, which swaps dots for
 * double underscores; formDbField does the reverse. getLastSeq pulls "lastSeq" from the request's
 * extend info.
 */
package com.nd.smartcan.frame.smtDao.cache;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.smtDao.DaoRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CacheDbUtils {
    private static final String TAG = CacheDbUtils.class.getSimpleName();

    /**
     * 从值中猜类型
     *
     * @param values      值
     * @param forceString 强制为String的field列表
     * @return 类型字典
     */
    public static Map<String, String> guessDict(Map<String, Object> values, Map<String, String> forceString) {
        if (values == null) {
            Logger.w(TAG, "guessDict : param can not be null");
            return null;
        }

        Map<String, String> dict = new HashMap<String, String>();
        Set<String> keys = values.keySet();

        // Only the keys of forceString matter, and its values are ignored; for example, values
        // {"a.b": 5} with forceString {"a.b": x} gives {"a__b": "varchar"} instead of "int".
        boolean isForceEmpty = forceString == null || forceString.isEmpty();
        for (String key : keys) {

            if (!isForceEmpty && forceString.containsKey(key)) {
                dict.put(toDbField(key), "varchar");
                continue;
            }

            Object value = values.get(key);
            // Only Integer and Double get numeric types; Long, Float, Boolean and null values all
            // fall through to "varchar".
            if (value instanceof Integer) {
                dict.put(toDbField(key), "int");
            } else if (value instanceof Double) {
                dict.put(toDbField(key), "double");
            } else {
                dict.put(toDbField(key), "varchar");
            }
        }

        return dict;
    }

    /**
     * For example, "user.name" becomes "user__name". Through formDbField, the round trip gives
     * back the original only when the field has no "__" of its own.
     */
    public static String toDbField(String field) {
        if (field != null)
            return field.replace(".", "__");

        return null;
    }

    public static String formDbField(String dbField) {
        if (dbField != null)
            return dbField.replace("__", ".");

        return null;
    }

    public static String getLastSeq(DaoRequest request) {
        // Defaults to the empty string, not null, when the request, its extend info or the key is
        // missing.
        String lastSeq = "";
        if (request != null && request.extendInfo() != null) {
            String _lastSeq = request.extendInfo().get("lastSeq");
            if (_lastSeq != null) {
                lastSeq = _lastSeq;
            }
        }

        return lastSeq;
    }
}

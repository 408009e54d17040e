package com.nd.android.coresdk.common.orm.frame.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a WHERE condition. The column part is written as given, so it may be an expression such
 * as "(time >> 32)"; each value goes in as a bound parameter. "in" and "not in" take an array or
 * an Iterable; "=" and "<>" with a null value become IS NULL and IS NOT NULL.
 */
public class WhereBuilder {

    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append(where.length() == 0 ? null : "AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append(where.length() == 0 ? null : "OR", columnName, op, value);
    }

    /**
     * Adds a condition written out in full, joined by a plain space.
     */
    public WhereBuilder expr(String expr) {
        if (expr != null) {
            where.append(' ').append(expr);
        }
        return this;
    }

    /**
     * The condition with its values, without the WHERE keyword.
     */
    public SqlInfo toSqlInfo() {
        SqlInfo info = new SqlInfo(where.toString());
        info.addBindArgs(args.toArray());
        return info;
    }

    @Override
    public String toString() {
        return where.toString();
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            where.append(' ').append(conj).append(' ');
        }
        String operator = op == null ? "=" : op.trim();
        String lower = operator.toLowerCase();
        where.append(columnName);
        if (value == null && ("=".equals(lower) || "==".equals(lower))) {
            where.append(" IS NULL");
        } else if (value == null && ("<>".equals(lower) || "!=".equals(lower))) {
            where.append(" IS NOT NULL");
        } else if ("in".equals(lower) || "not in".equals(lower)) {
            List<Object> items = toList(value);
            where.append(' ').append(operator).append(" (");
            for (int i = 0; i < items.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(toArg(items.get(i)));
            }
            where.append(')');
        } else {
            where.append(' ').append(operator).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    private static List<Object> toList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Iterable) {
            for (Object o : (Iterable<?>) value) {
                list.add(o);
            }
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    static Object toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }
}

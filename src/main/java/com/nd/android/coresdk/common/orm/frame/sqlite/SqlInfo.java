/*
 * Holds statement text and its positional values apart. Builders append text and values in step,
 * so the nth value fills the nth '?'.
 */
package com.nd.android.coresdk.common.orm.frame.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A statement with '?' slots and the values bound to them, in order.
 */
public class SqlInfo {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<>();

    public SqlInfo() {
    }

    public SqlInfo(String sql, Object... bindArgs) {
        append(sql);
        addBindArgs(bindArgs);
    }

    public SqlInfo append(String sqlPart) {
        // A null part is skipped and leaves the text unchanged.
        if (sqlPart != null) {
            sql.append(sqlPart);
        }
        return this;
    }

    public void addBindArg(Object arg) {
        bindArgs.add(arg);
    }

    public void addBindArgs(Object... args) {
        // A null array adds nothing, while addBindArg(null) does add a null value.
        if (args != null) {
            bindArgs.addAll(Arrays.asList(args));
        }
    }

    public String getSql() {
        return sql.toString();
    }

    public Object[] getBindArgs() {
        // Returns a new array on each call, in the order the values were added.
        return bindArgs.toArray();
    }

    /**
     * Each value as text, as rawQuery takes them; null stays null.
     */
    public String[] getBindArgsAsStrArray() {
        String[] result = new String[bindArgs.size()];
        for (int i = 0; i < result.length; i++) {
            Object arg = bindArgs.get(i);
            // Each value becomes its toString; for example Integer 5 becomes "5".
            result[i] = arg == null ? null : arg.toString();
        }
        return result;
    }

    @Override
    public String toString() {
        return sql + " " + bindArgs;
    }
}

/*
 * Collects the parts of a SELECT on one entity's table and turns them into a statement with bound
 * values. The setters change this instance and return it, so calls can be chained. toSqlInfo
 * always writes the clauses in the order SELECT, FROM, WHERE, ORDER BY, LIMIT. It binds the
 * condition's values first and the limit last, matching where their '?' slots fall in the text.
 */
package com.nd.android.coresdk.common.orm.frame.sqlite;

import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.frame.table.Table;

/**
 * A SELECT over one entity's table: where conditions, order and limit. A table name given to the
 * DbUtils call that runs it takes the place of the one named here.
 */
public class Selector {

    private final Class<?> entityType;
    private final String tableName;
    private WhereBuilder whereBuilder;
    private boolean distinct;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit;

    private Selector(Class<?> entityType, String tableName) {
        this.entityType = entityType;
        // A null or empty name falls back to the entity's default table name, so Table.get runs
        // here and builds the class mapping if it isn't cached yet.
        this.tableName = TextUtils.isEmpty(tableName) ? Table.get(entityType).tableName : tableName;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType, null);
    }

    public static Selector from(Class<?> entityType, String tableName) {
        return new Selector(entityType, tableName);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getTableName() {
        return tableName;
    }

    public Selector distinct() {
        distinct = true;
        return this;
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    /**
     * This replaces any condition set before, while and and or extend it.
     */
    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        // With no condition yet, the first call just starts one, so the text gets no leading AND
        // or OR.
        whereBuilder = whereBuilder == null ? WhereBuilder.b(columnName, op, value)
                : whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        whereBuilder = whereBuilder == null ? WhereBuilder.b(columnName, op, value)
                : whereBuilder.or(columnName, op, value);
        return this;
    }

    /**
     * Appends raw SQL to the condition.
     */
    public Selector expr(String expr) {
        // On a selector with no condition, the raw text starts an empty builder, which prefixes
        // the text with a single space.
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b();
        }
        whereBuilder.expr(expr);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        // Each call adds one key, written as given and unquoted; for example orderBy("a") then
        // orderBy("b", true) gives "a ASC,b DESC".
        if (orderBy.length() > 0) {
            orderBy.append(',');
        }
        orderBy.append(columnName).append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The statement for this selection on the given table (null for this selector's own).
     * columns is the select list, such as "*" or "COUNT(*)". A limit above 0 overrides the
     * selector's own.
     */
    public SqlInfo toSqlInfo(String table, String columns, int limitOverride) {
        SqlInfo info = new SqlInfo();
        // The table name is wrapped in double quotes, so SQLite reads it as an identifier spelled
        // exactly as given.
        info.append("SELECT ").append(distinct ? "DISTINCT " : "").append(columns)
                .append(" FROM \"").append(TextUtils.isEmpty(table) ? tableName : table).append("\"");
        if (whereBuilder != null) {
            SqlInfo where = whereBuilder.toSqlInfo();
            // A condition that is only whitespace is dropped instead of leaving a bare WHERE.
            if (!TextUtils.isEmpty(where.getSql().trim())) {
                info.append(" WHERE ").append(where.getSql());
                info.addBindArgs(where.getBindArgs());
            }
        }
        if (orderBy.length() > 0) {
            info.append(" ORDER BY ").append(orderBy.toString());
        }
        // Example: with limit(10), an override of 1 binds LIMIT to 1 and an override of 0 binds it
        // to 10. When both are 0 or less, no LIMIT clause is written.
        int n = limitOverride > 0 ? limitOverride : limit;
        if (n > 0) {
            info.append(" LIMIT ?");
            info.addBindArg(n);
        }
        return info;
    }
}

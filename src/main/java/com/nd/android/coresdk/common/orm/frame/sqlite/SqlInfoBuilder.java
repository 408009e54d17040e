/*
 * Static helpers that turn a Table mapping, and sometimes an entity, into statements. Values are
 * read through ColumnInfo.getValue, so booleans, dates and chars are already in stored form. Table
 * and column names are double-quoted. Conditions go through appendWhere, which adds WHERE and the
 * condition's values after the text built so far.
 */
package com.nd.android.coresdk.common.orm.frame.sqlite;

import com.nd.android.coresdk.common.orm.frame.table.Table;

/**
 * Builds the statements that DbUtils runs for an entity table. Values are always bound.
 */
public class SqlInfoBuilder {

    private SqlInfoBuilder() {
    }

    public static StringBuffer getCreateTableStringBuffer(Table table) {
        // Uses the mapping's default table name.
        return getCreateTableStringBuffer(table, table.tableName);
    }

    /**
     * CREATE TABLE IF NOT EXISTS for the entity's columns under the given name.
     */
    public static StringBuffer getCreateTableStringBuffer(Table table, String tableName) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" ( ");
        boolean first = true;
        // Columns appear in the mapping's order, with superclass fields first.
        for (Table.ColumnInfo column : table.columns) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append('"').append(column.name).append("\"  ");
            // An auto-increment id gets only this clause, and the loop moves on before the NOT
            // NULL check.
            if (column.isId() && column.isAutoIncrement()) {
                sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            // For example, a String field marked NotNull gives "name"  TEXT NOT NULL, and an id
            // without auto-increment gets PRIMARY KEY after its type.
            sb.append(column.sqlType);
            if (column.isId()) {
                sb.append(" PRIMARY KEY");
            }
            if (column.notNull) {
                sb.append(" NOT NULL");
            }
        }
        sb.append(" )");
        return sb;
    }

    /**
     * INSERT OR REPLACE of every column. An auto-increment id that is still unset is left out, so
     * the database assigns it.
     */
    public static SqlInfo buildReplaceSqlInfo(Table table, Object entity, String tableName) {
        SqlInfo info = new SqlInfo();
        StringBuilder names = new StringBuilder();
        StringBuilder slots = new StringBuilder();
        for (Table.ColumnInfo column : table.columns) {
            Object value = column.getValue(entity);
            // Example: a long id holding 0, or a Long id holding null, is left out so SQLite
            // assigns a new key. An id of 7 is bound and replaces any row already holding key 7.
            if (column.isId() && column.isAutoIncrement() && isUnsetId(value)) {
                continue;
            }
            if (names.length() > 0) {
                names.append(',');
                slots.append(',');
            }
            names.append('"').append(column.name).append('"');
            slots.append('?');
            info.addBindArg(value);
        }
        // The text is assembled after the loop because the column list is only known then. The
        // values were already bound in the same order.
        info.append("INSERT OR REPLACE INTO \"").append(tableName).append("\" (").append(names.toString())
                .append(") VALUES (").append(slots.toString()).append(")");
        return info;
    }

    /**
     * UPDATE of the given columns (all but the id when none are given) where the condition holds.
     */
    public static SqlInfo buildUpdateSqlInfo(Table table, Object entity, String tableName,
                                             WhereBuilder whereBuilder, String... updateColumnNames) {
        SqlInfo info = new SqlInfo();
        info.append("UPDATE \"").append(tableName).append("\" SET ");
        boolean first = true;
        // With no names given, every non-id column is set from the entity. Given names are looked
        // up case-insensitively, unknown ones are skipped, and each column's own name is written.
        if (updateColumnNames == null || updateColumnNames.length == 0) {
            for (Table.ColumnInfo column : table.columns) {
                if (column.isId()) {
                    continue;
                }
                info.append(first ? "" : ",").append('"' + column.name + "\"=?");
                info.addBindArg(column.getValue(entity));
                first = false;
            }
        } else {
            for (String name : updateColumnNames) {
                Table.ColumnInfo column = table.getColumn(name);
                if (column == null) {
                    continue;
                }
                info.append(first ? "" : ",").append('"' + column.name + "\"=?");
                info.addBindArg(column.getValue(entity));
                first = false;
            }
        }
        // The condition's values are bound after the SET values, matching the order of the '?'
        // slots.
        appendWhere(info, whereBuilder);
        return info;
    }

    public static SqlInfo buildDeleteSqlInfo(String tableName, WhereBuilder whereBuilder) {
        // With a null builder, the statement deletes every row in the table.
        SqlInfo info = new SqlInfo("DELETE FROM \"" + tableName + "\"");
        appendWhere(info, whereBuilder);
        return info;
    }

    /**
     * The condition that picks the entity's own row by its id.
     */
    public static WhereBuilder buildIdWhere(Table table, Object idValue) {
        // Only for entities that have an id, since table.id is null otherwise.
        return WhereBuilder.b("\"" + table.id.name + "\"", "=", idValue);
    }

    static boolean isUnsetId(Object value) {
        // Example: null, 0 and 0L count as unset. Any other number, or any non-number such as a
        // String, counts as set.
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    private static void appendWhere(SqlInfo info, WhereBuilder whereBuilder) {
        if (whereBuilder == null) {
            return;
        }
        SqlInfo where = whereBuilder.toSqlInfo();
        // A blank condition adds neither WHERE nor values.
        if (where.getSql().trim().length() > 0) {
            info.append(" WHERE ").append(where.getSql());
            info.addBindArgs(where.getBindArgs());
        }
    }
}

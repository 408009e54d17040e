/*
 * Maps an entity class to a table by reflection and caches the result per class. collectColumns
 * walks the class hierarchy and keeps each field whose type sqlType accepts. The constructor then
 * picks the id and indexes the columns by lower-cased name for getColumn. ColumnInfo moves values
 * between fields and storage: getValue gives the form to bind when writing, and setValue converts
 * a raw row value back to the field's type.
 */
package com.nd.android.coresdk.common.orm.frame.table;

import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.NoAutoIncrement;
import com.nd.android.coresdk.common.orm.frame.annotation.NotNull;
import com.nd.android.coresdk.common.orm.frame.annotation.Transient;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How an entity class maps to a table: its default table name, the statements to run after
 * creation, and its columns. Built once per class from the annotations.
 * <p>
 * Every non-static field of a storable type is a column, superclass fields included, unless it is
 * marked {@link Transient}. The column name is {@link Column#column()} or the field name. The id is
 * the field marked {@link Id}, or else a field named "id" or "_id".
 */
public class Table {

    /**
     * A single process-wide cache keyed by entity class, shared across threads.
     */
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    public final Class<?> entityType;
    public final String tableName;
    public final String execAfterTableCreated;
    /**
     * Null when the class has no id.
     */
    public final ColumnInfo id;
    /**
     * Every column, the id included, in declaration order (superclass fields first).
     */
    public final List<ColumnInfo> columns;
    private final Map<String, ColumnInfo> columnsByName = new LinkedHashMap<>();

    private Table(Class<?> entityType) {
        this.entityType = entityType;
        com.nd.android.coresdk.common.orm.frame.annotation.Table annotation =
                entityType.getAnnotation(com.nd.android.coresdk.common.orm.frame.annotation.Table.class);
        String name = annotation == null ? "" : annotation.name();
        // Without a name, the class name is used with its dots replaced; for example a.b.User
        // becomes a_b_User.
        this.tableName = TextUtils.isEmpty(name) ? entityType.getName().replace('.', '_') : name;
        this.execAfterTableCreated = annotation == null ? "" : annotation.execAfterTableCreated();

        List<ColumnInfo> list = new ArrayList<>();
        // Superclass columns come first because collectColumns recurses before adding the class's
        // own fields.
        collectColumns(entityType, list);
        ColumnInfo idColumn = null;
        for (ColumnInfo column : list) {
            // An explicit Id wins over the naming rule. Only fields that became columns are
            // checked, so an Id on a Transient field or on a field of an unstorable type is
            // ignored.
            if (column.field.isAnnotationPresent(Id.class)) {
                idColumn = column;
                break;
            }
        }
        if (idColumn == null) {
            for (ColumnInfo column : list) {
                // This matches the field name, not the column name set by Column.
                if ("id".equals(column.field.getName()) || "_id".equals(column.field.getName())) {
                    idColumn = column;
                    break;
                }
            }
        }
        if (idColumn != null) {
            idColumn.isId = true;
            // Only an int, Integer, long or Long id without NoAutoIncrement is auto-increment; a
            // String id never is.
            idColumn.autoIncrement = !idColumn.field.isAnnotationPresent(NoAutoIncrement.class)
                    && (idColumn.javaType == int.class || idColumn.javaType == Integer.class
                    || idColumn.javaType == long.class || idColumn.javaType == Long.class);
        }
        this.id = idColumn;
        this.columns = Collections.unmodifiableList(list);
        for (ColumnInfo column : list) {
            // Keys are lower-cased with an English locale, so lookups ignore case whatever the
            // device locale. If two names differ only by case, the later column wins.
            columnsByName.put(column.name.toLowerCase(Locale.ENGLISH), column);
        }
    }

    public static Table get(Class<?> entityType) {
        // On a miss, the mapping is built and put in the cache; later calls for the class return
        // the cached instance.
        Table table = TABLES.get(entityType);
        if (table == null) {
            table = new Table(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    /**
     * Drops the table of this entity type stored under tableName, if there is one.
     */
    public static void remove(DbUtils db, Class<?> entityType, String tableName) throws DbException {
        // This uses the same fallback to the default name as Selector.
        String name = TextUtils.isEmpty(tableName) ? get(entityType).tableName : tableName;
        db.execNonQuery("DROP TABLE IF EXISTS \"" + name + "\"");
    }

    /**
     * Case-insensitive, as SQLite names are. Null when the entity has no such column.
     */
    public ColumnInfo getColumn(String columnName) {
        return columnName == null ? null : columnsByName.get(columnName.toLowerCase(Locale.ENGLISH));
    }

    private static void collectColumns(Class<?> type, List<ColumnInfo> list) {
        // The recursion stops at Object, or at null for a type with no superclass.
        if (type == null || type == Object.class) {
            return;
        }
        collectColumns(type.getSuperclass(), list);
        for (Field field : type.getDeclaredFields()) {
            // A static field, a Transient field, or a field of any other type, such as a List, is
            // skipped without error.
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                    || ColumnInfo.sqlType(field.getType()) == null) {
                continue;
            }
            list.add(new ColumnInfo(field));
        }
    }

    /**
     * One column: its field, name and SQLite type.
     */
    public static class ColumnInfo {
        public final Field field;
        public final String name;
        public final Class<?> javaType;
        public final String sqlType;
        public final boolean notNull;
        boolean isId;
        boolean autoIncrement;

        ColumnInfo(Field field) {
            this.field = field;
            // This lets get and set reach private fields.
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            // An empty column() falls back to the field name.
            this.name = column == null || TextUtils.isEmpty(column.column()) ? field.getName() : column.column();
            this.javaType = field.getType();
            this.sqlType = sqlType(javaType);
            this.notNull = field.isAnnotationPresent(NotNull.class);
        }

        public boolean isId() {
            return isId;
        }

        public boolean isAutoIncrement() {
            return autoIncrement;
        }

        /**
         * The value to store: booleans become 1 or 0 and dates their milliseconds.
         */
        public Object getValue(Object entity) {
            try {
                Object value = field.get(entity);
                // Example: true becomes 1, a Date becomes its epoch milliseconds and 'x' becomes
                // "x". Other values pass through unchanged.
                if (value instanceof Boolean) {
                    return ((Boolean) value) ? 1 : 0;
                }
                if (value instanceof Date) {
                    return ((Date) value).getTime();
                }
                if (value instanceof Character) {
                    return value.toString();
                }
                return value;
            } catch (IllegalAccessException e) {
                // The access error is rethrown unchecked, so callers need no catch.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Sets the field from a raw value, converting between the number types. A null value
         * leaves a primitive field as it is.
         */
        public void setValue(Object entity, Object value) {
            try {
                // Setting null on a primitive field would throw, so the field keeps its current
                // value instead.
                if (value == null) {
                    if (!javaType.isPrimitive()) {
                        field.set(entity, null);
                    }
                    return;
                }
                field.set(entity, convert(value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private Object convert(Object value) {
            Class<?> t = javaType;
            if (t == String.class) {
                // The bytes are decoded with the platform default charset.
                return value instanceof byte[] ? new String((byte[]) value) : value.toString();
            }
            if (t == byte[].class) {
                return value instanceof byte[] ? value : value.toString().getBytes();
            }
            // Non-numeric values are parsed from their text; for example "42" gives 42L, "1.5"
            // gives 1.5 and "abc" gives 0.
            Number number = value instanceof Number ? (Number) value : parseNumber(value.toString());
            if (t == int.class || t == Integer.class) {
                // This narrows by Java's rules, so a long too large for an int wraps.
                return number.intValue();
            }
            if (t == long.class || t == Long.class) {
                return number.longValue();
            }
            if (t == short.class || t == Short.class) {
                return number.shortValue();
            }
            if (t == byte.class || t == Byte.class) {
                return number.byteValue();
            }
            if (t == double.class || t == Double.class) {
                return number.doubleValue();
            }
            if (t == float.class || t == Float.class) {
                return number.floatValue();
            }
            if (t == boolean.class || t == Boolean.class) {
                // Any non-zero number reads as true, matching the 1 and 0 that getValue writes.
                return number.longValue() != 0;
            }
            if (t == char.class || t == Character.class) {
                String s = value.toString();
                // An empty string gives the '\0' char.
                return s.isEmpty() ? '\0' : s.charAt(0);
            }
            if (t == Date.class) {
                return new Date(number.longValue());
            }
            if (t == java.sql.Date.class) {
                return new java.sql.Date(number.longValue());
            }
            return value;
        }

        private static Number parseNumber(String text) {
            try {
                return Long.parseLong(text.trim());
            } catch (NumberFormatException e) {
                try {
                    return Double.parseDouble(text.trim());
                } catch (NumberFormatException e2) {
                    // Text that is neither a long nor a double becomes 0.
                    return 0;
                }
            }
        }

        /**
         * The SQLite type of a storable Java type, or null when the type can't be stored.
         */
        static String sqlType(Class<?> t) {
            // Both Date classes are stored as milliseconds, so they map to INTEGER. Booleans map
            // to INTEGER as 1 or 0.
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                    || t == boolean.class || t == Boolean.class
                    || t == Date.class || t == java.sql.Date.class) {
                return "INTEGER";
            }
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                return "REAL";
            }
            if (t == String.class || t == char.class || t == Character.class) {
                return "TEXT";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            // A null result keeps the field out of the columns.
            return null;
        }
    }
}

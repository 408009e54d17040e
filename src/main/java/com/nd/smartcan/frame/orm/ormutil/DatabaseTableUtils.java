/*
 * Brings a table in line with its ORMLite class in two passes. First ORMLite creates the table
 * when it is absent. Then the column names SQLite reports for the table are compared, ignoring
 * case, with the class's field columns, and each missing column is added by its own ALTER TABLE
 * statement.
 */
package com.nd.smartcan.frame.orm.ormutil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Brings the table of an ORM class up to date: creates it when missing and adds the columns of
 * fields that it lacks. Existing columns and rows are kept.
 */
public final class DatabaseTableUtils {

    private DatabaseTableUtils() {
    }

    public static <T> void upgradeTable(SQLiteDatabase db, ConnectionSource connectionSource, Class<T> clazz)
            throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, clazz);
        DatabaseTableConfig<T> config = DatabaseTableConfig.fromClass(connectionSource, clazz);
        String table = config.getTableName();
        Set<String> columns = columnsOf(db, table);
        DatabaseType databaseType = connectionSource.getDatabaseType();
        for (FieldType field : config.getFieldTypes(databaseType)) {
            // Id columns are skipped because SQLite's ADD COLUMN cannot add a PRIMARY KEY column,
            // and a foreign collection has no column at all. Both names are lowercased in the
            // English locale, so a field column "UserName" matches an existing "username".
            if (field.isId() || field.isGeneratedId() || field.isForeignCollection()
                    || columns.contains(field.getColumnName().toLowerCase(Locale.ENGLISH))) {
                continue;
            }
            StringBuilder sql = new StringBuilder("ALTER TABLE ");
            databaseType.appendEscapedEntityName(sql, table);
            sql.append(" ADD COLUMN ");
            // The same list is passed for all four of appendColumnArg's statement collectors and
            // is never read. Only the column definition written into sql is executed.
            List<String> ignored = new ArrayList<>();
            databaseType.appendColumnArg(table, sql, field, ignored, ignored, ignored, ignored);
            db.execSQL(sql.toString());
        }
    }

    private static Set<String> columnsOf(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        // Quotes inside the table name are doubled so the name stays one identifier. A missing
        // table yields no rows and so an empty set.
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex).toLowerCase(Locale.ENGLISH));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}

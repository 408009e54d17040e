/*
 * Keeps one DbUtils per database name in a static map, and create opens the file and runs any
 * version upgrade before the instance is used. Entities are described by Table. SqlInfoBuilder and
 * Selector turn them into replace, update, delete and select statements, which run through
 * execNonQuery or execQuery. Inserts and queries bind their arguments through the bind helper, so
 * a value's Java type picks its SQLite type. Deletes and updates check sqlite_master first and do
 * nothing on a missing table. SQLite errors reach callers as DbException.
 */
package com.nd.android.coresdk.common.orm.frame;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.orm.frame.sqlite.Selector;
import com.nd.android.coresdk.common.orm.frame.sqlite.SqlInfo;
import com.nd.android.coresdk.common.orm.frame.sqlite.SqlInfoBuilder;
import com.nd.android.coresdk.common.orm.frame.sqlite.WhereBuilder;
import com.nd.android.coresdk.common.orm.frame.table.Table;
import com.nd.android.im.im_orm_utils.ORMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps annotated entities to the tables of one SQLite database. One instance per database name.
 * <p>
 * Tables are created on the first write, with the statements of execAfterTableCreated run after
 * them. Reads of a table that does not exist give nothing instead of failing. Every call that takes
 * a table name uses it in place of the entity's own one. Values always go in as bound parameters.
 */
public class DbUtils {

    /**
     * Told when an existing database has another version than the one asked for. A new database
     * has nothing to upgrade, so it is not told.
     */
    public interface DbUpgradeListener {
        /**
         * Runs before setVersion, so getVersion on the database still returns oldVersion while the
         * listener works.
         */
        void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion);
    }

    /**
     * Keyed by database name. It is read and written only inside the synchronized create, whose
     * lock guards the plain HashMap.
     */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    /**
     * Opened in the constructor and kept for the life of the instance. create replaces the
     * instance once this handle is closed.
     */
    private final SQLiteDatabase database;

    private DbUtils(Context context, String dbName) {
        // openOrCreateDatabase creates a missing file, which then reports version 0.
        this.database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /**
     * Opens the named database once and keeps it; later calls with the same name get the same
     * instance. On the first open the version is set, after the listener has upgraded the tables.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        DbUtils dbUtils = INSTANCES.get(dbName);
        // A cached instance is reused only while its handle is still open. A closed one is
        // replaced by a new open below.
        if (dbUtils != null && dbUtils.database.isOpen()) {
            return dbUtils;
        }
        // The application context is preferred and the given context is the fallback when that is
        // null, so the cached instance does not hold on to the caller's context.
        dbUtils = new DbUtils(context.getApplicationContext() == null ? context : context.getApplicationContext(), dbName);
        INSTANCES.put(dbName, dbUtils);
        SQLiteDatabase db = dbUtils.database;
        int oldVersion = db.getVersion();
        // Any difference, a downgrade included, counts as an upgrade. Example: a file at 18 opened
        // with 33 gets onUpgrade(this, 18, 33), then 33 is stored. A new file (0) skips the
        // listener and gets 33 written directly.
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            db.setVersion(dbVersion);
        }
        return dbUtils;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ------------------------------------------------------------------ writes

    public void saveOrUpdate(Object entity) throws DbException {
        saveOrUpdate(entity, null);
    }

    /**
     * Inserts the entity, or replaces the row with the same id, in a transaction of its own.
     */
    public void saveOrUpdate(Object entity, String tableName) throws DbException {
        database.beginTransaction();
        try {
            saveOrUpdateWithNoTransaction(entity, tableName);
            // An exception from the inner call skips setTransactionSuccessful, so endTransaction
            // rolls the insert back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * As saveOrUpdate, inside whatever transaction the caller holds. An auto-increment id that was
     * unset is filled in on the entity.
     */
    public void saveOrUpdateWithNoTransaction(Object entity, String tableName) throws DbException {
        if (entity == null) {
            return;
        }
        Table table = Table.get(entity.getClass());
        String name = nameOf(table, tableName);
        // The replace statement needs the table, so it is created under the resolved name before
        // the statement is built.
        createTableIfNotExist(table, name);
        SqlInfo sqlInfo = SqlInfoBuilder.buildReplaceSqlInfo(table, entity, name);
        long rowId;
        try {
            SQLiteStatement statement = database.compileStatement(sqlInfo.getSql());
            try {
                Object[] args = sqlInfo.getBindArgs();
                for (int i = 0; i < args.length; i++) {
                    // SQLite parameter indexes start at 1, hence i + 1.
                    bind(statement, i + 1, args[i]);
                }
                // executeInsert returns the new rowid, or -1 when the insert did not happen.
                rowId = statement.executeInsert();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        if (rowId == -1) {
            throw new DbException("insert failed: " + sqlInfo.getSql());
        }
        // Only an auto-increment id that is null or 0 is overwritten. A new entity with id 0
        // stored as row 42 ends with id 42, while one that already had id 7 keeps 7.
        if (table.id != null && table.id.isAutoIncrement()) {
            Object id = table.id.getValue(entity);
            if (id == null || ((Number) id).longValue() == 0) {
                table.id.setValue(entity, rowId);
            }
        }
    }

    public void saveOrUpdateAll(List<?> entities, String tableName) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // All entities share one transaction. If the third of three fails, the exception skips
        // setTransactionSuccessful and the first two are rolled back as well.
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdateWithNoTransaction(entity, tableName);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Saves each entity on its own; one that fails is skipped. Returns how many were saved.
     */
    public int saveAllAndReturnSuccess(List<?> entities, String tableName) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        int count = 0;
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                // Catching per entity keeps the loop running and the transaction committed. Of 5
                // entities with 2 failing, 3 are stored and the method returns 3.
                try {
                    saveOrUpdateWithNoTransaction(entity, tableName);
                    count++;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }

    /**
     * Writes the named columns of the entity (all but the id when none are named) to the rows of
     * the entity's table that match the condition.
     */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (entity == null) {
            return;
        }
        Table table = Table.get(entity.getClass());
        // Only the entity's own table name is used here. When that table is missing, nothing is
        // written and no error is raised.
        if (!tableIsExist(table.entityType, table.tableName)) {
            return;
        }
        execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(table, entity, table.tableName, whereBuilder, updateColumnNames));
    }

    public void delete(Object entity) throws DbException {
        delete(entity, null);
    }

    /**
     * Deletes the entity's row, found by its id.
     */
    public void delete(Object entity, String tableName) throws DbException {
        if (entity == null) {
            return;
        }
        Table table = Table.get(entity.getClass());
        // The row is found by its id, so a class without one fails here, even when its table does
        // not exist.
        if (table.id == null) {
            throw new DbException("no id in " + entity.getClass().getName());
        }
        String name = nameOf(table, tableName);
        if (!tableIsExist(table.entityType, name)) {
            return;
        }
        // buildIdWhere turns the id value read from the entity into the condition.
        execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(name,
                SqlInfoBuilder.buildIdWhere(table, table.id.getValue(entity))));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        delete(entityType, whereBuilder, null);
    }

    /**
     * Deletes the rows that match the condition; a null condition deletes every row.
     */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder, String tableName) throws DbException {
        String name = nameOf(Table.get(entityType), tableName);
        if (!tableIsExist(entityType, name)) {
            return;
        }
        execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(name, whereBuilder));
    }

    /**
     * Deletes each entity's row in one transaction.
     */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                // A failure on any entity, including one whose class has no id, leaves
                // setTransactionSuccessful unreached and rolls back the deletes already made.
                delete(entity, null);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // ------------------------------------------------------------------ reads

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Table table = Table.get(entityType);
        // Needs an id column to build the condition, like delete.
        if (table.id == null) {
            throw new DbException("no id in " + entityType.getName());
        }
        Selector selector = Selector.from(entityType).where(SqlInfoBuilder.buildIdWhere(table, idValue));
        // A null table name means the entity's own table. findFirst limits the query to one row.
        return findFirst(selector, null);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        return findFirst(selector, null);
    }

    public <T> T findFirst(Selector selector, String tableName) throws DbException {
        // Asks query for at most one row and returns null when there is none.
        List<T> list = query(selector, tableName, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType, String tableName) throws DbException {
        return findAll(Selector.from(entityType), tableName);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return findAll(selector, null);
    }

    /**
     * Never null: an empty list when nothing matches or the table does not exist.
     */
    public <T> List<T> findAll(Selector selector, String tableName) throws DbException {
        return query(selector, tableName, 0);
    }

    public long count(Selector selector, String tableName) throws DbException {
        // An empty tableName falls back to the selector's table, the way nameOf does for entities.
        String name = TextUtils.isEmpty(tableName) ? selector.getTableName() : tableName;
        if (!tableIsExist(selector.getEntityType(), name)) {
            return 0;
        }
        // The selector's condition is kept and "*" is replaced by COUNT(*). A result without a row
        // counts as 0.
        Cursor cursor = execQuery(selector.toSqlInfo(name, "COUNT(*)", 0));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean tableIsExist(Class<?> entityType, String tableName) throws DbException {
        String name = nameOf(Table.get(entityType), tableName);
        // The name is bound as a parameter and compared against sqlite_master. An empty tableName
        // falls back to the entity's table through nameOf.
        Cursor cursor = execQuery(new SqlInfo(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", name));
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    // ------------------------------------------------------------------ plain SQL

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            // These arguments go through SQLiteDatabase's own binding, not through bind.
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            // No arguments are bound. The caller owns the cursor and must close it.
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Runs the query with its values bound by type, so numbers compare as numbers.
     */
    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        final Object[] args = sqlInfo.getBindArgs();
        try {
            // Binding happens in the factory when the cursor is made, which is why the selection
            // args passed here are null. SQLite's own selection args would all be bound as
            // strings.
            return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
                                        SQLiteQuery query) {
                    for (int i = 0; i < args.length; i++) {
                        bind(query, i + 1, args[i]);
                    }
                    // The cursor goes back to the caller. query, count and tableIsExist close it
                    // in finally.
                    return new SQLiteCursor(masterQuery, editTable, query);
                }
            }, sqlInfo.getSql(), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private <T> List<T> query(Selector selector, String tableName, int limit) throws DbException {
        // The method always returns this list, and it stays empty when the table is missing.
        List<T> result = new ArrayList<>();
        String name = TextUtils.isEmpty(tableName) ? selector.getTableName() : tableName;
        if (!tableIsExist(selector.getEntityType(), name)) {
            return result;
        }
        Table table = Table.get(selector.getEntityType());
        // findFirst passes a limit of 1 and findAll passes 0, both handed on to
        // Selector.toSqlInfo.
        Cursor cursor = execQuery(selector.toSqlInfo(name, "*", limit));
        try {
            while (cursor.moveToNext()) {
                result.add((T) readEntity(table, cursor));
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Object readEntity(Table table, Cursor cursor) throws DbException {
        // The entity needs a constructor that ORMUtils can call. When it gets null, the read fails
        // for every row.
        Object entity = ORMUtils.createByConstructor(table.entityType);
        if (entity == null) {
            throw new DbException("can't create " + table.entityType.getName());
        }
        for (int i = 0, n = cursor.getColumnCount(); i < n; i++) {
            Table.ColumnInfo column = table.getColumn(cursor.getColumnName(i));
            // Result columns without a mapped field are skipped, so extra table columns do not
            // break the read.
            if (column == null) {
                continue;
            }
            Object value;
            // The Java type follows the storage class of this row's cell, not the declared column
            // type. An integer cell comes out as Long, so a flag stored as 1 reaches setValue as
            // Long 1.
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    value = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(i);
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    value = null;
                    break;
                default:
                    // FIELD_TYPE_STRING ends up here, read as text.
                    value = cursor.getString(i);
                    break;
            }
            column.setValue(entity, value);
        }
        return entity;
    }

    private void createTableIfNotExist(Table table, String tableName) throws DbException {
        // Returning early for an existing table means the follow-up statements run only right
        // after creation.
        if (tableIsExist(table.entityType, tableName)) {
            return;
        }
        execNonQuery(SqlInfoBuilder.getCreateTableStringBuffer(table, tableName).toString());
        if (!TextUtils.isEmpty(table.execAfterTableCreated)) {
            // Each %s becomes the table name and the text is split on ';' with blank pieces
            // dropped. "CREATE INDEX i_%s ON %s(a);" on table msg_1 runs as one statement on
            // msg_1.
            for (String sql : table.execAfterTableCreated.replace("%s", tableName).split(";")) {
                if (!TextUtils.isEmpty(sql.trim())) {
                    execNonQuery(sql);
                }
            }
        }
    }

    private static String nameOf(Table table, String tableName) {
        // Null and empty both fall back to the table name declared for the entity.
        return TextUtils.isEmpty(tableName) ? table.tableName : tableName;
    }

    private static void bind(SQLiteProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof byte[]) {
            program.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Double || arg instanceof Float) {
            program.bindDouble(index, ((Number) arg).doubleValue());
        } else if (arg instanceof Number) {
            program.bindLong(index, ((Number) arg).longValue());
        } else if (arg instanceof Boolean) {
            program.bindLong(index, ((Boolean) arg) ? 1 : 0);
        } else {
            program.bindString(index, arg.toString());
        }
    }
}

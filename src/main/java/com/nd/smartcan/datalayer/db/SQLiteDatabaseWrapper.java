/*
 * Adapts one Android SQLiteDatabase to the ExtendSQLiteDb type that the data layer uses. Every
 * override passes its arguments unchanged to the wrapped database and returns its result.
 * Behaviour, exceptions and threading rules are therefore those of SQLiteDatabase itself.
 */
package com.nd.smartcan.datalayer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.nd.smartcan.commons.util.database.ExtendSQLiteDb;

/**
 * SQLiteDb的包装器
 */
public final class SQLiteDatabaseWrapper extends ExtendSQLiteDb {

	private SQLiteDatabase mDefaultDb = null;

	/**
	 * Rejects a null database up front with IllegalStateException, so no later call can fail on a
	 * missing delegate.
	 */
	public SQLiteDatabaseWrapper(SQLiteDatabase db) {
		if (null == db) {
			throw new IllegalStateException("初始化过程，一定要有一个db不能为空");
		}
		mDefaultDb = db;
	}

	/**
	 * Cursors from rawQuery and both query overloads hold database resources until the caller
	 * closes them.
	 */
	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mDefaultDb.rawQuery(sql, selectionArgs);
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		mDefaultDb.execSQL(sql, bindArgs);
	}

	@Override
	public void execSQL(String sql) {
		mDefaultDb.execSQL(sql);
	}

	/**
	 * Follows SQLiteDatabase's transaction rules: call beginTransaction, then
	 * setTransactionSuccessful once the work is done, then endTransaction, usually in a finally
	 * block. endTransaction without the success mark rolls the changes back.
	 */
	@Override
	public void beginTransaction() {
		mDefaultDb.beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		mDefaultDb.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		mDefaultDb.endTransaction();
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDefaultDb.delete(table, whereClause, whereArgs);
	}

	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return mDefaultDb.insert(table, nullColumnHack, values);
	}

	@Override
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		return mDefaultDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	@Override
	public Cursor query(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return mDefaultDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDefaultDb.update(table, values, whereClause, whereArgs);
	}

	/**
	 * conflictAlgorithm takes SQLiteDatabase's CONFLICT_ constants, such as CONFLICT_REPLACE or
	 * CONFLICT_IGNORE.
	 */
	@Override
	public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
			int conflictAlgorithm) {
		return mDefaultDb.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
	}

	@Override
	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
		return mDefaultDb.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
	}

	/**
	 * The compiled statement runs against the wrapped database and should be closed by the caller
	 * after use.
	 */
	@Override
	public SQLiteStatement compileStatement(String sql) throws SQLException {
		return mDefaultDb.compileStatement(sql);
	}

}

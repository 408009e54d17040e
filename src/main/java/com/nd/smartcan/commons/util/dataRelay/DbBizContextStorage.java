/*
 * Stores business context entries in a SQLite table keyed by the pair of id and key, each holding
 * a string value and an integer flag. Every public data method gets the database through
 * getSQLiteDataBase, runs one statement or query, and calls closeSQLiteDatabase from its finally
 * block, so the open count is lowered even when the statement throws. Failures are logged and
 * turned into false, null or the default flag rather than thrown. getBizContext returns a
 * BizContext bound to this storage only when at least one row exists for the id.
 */
package com.nd.smartcan.commons.util.dataRelay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class DbBizContextStorage implements IBizContextStorage {
	/**
	 * log标签
	 */
	private static final String TAG = DbBizContextStorage.class.getSimpleName();
	/**
	 * 业务数据表
	 */
	private static final String BIZCONTEXT_TABLE = "maf_bizcontext_table";
	/**
	 * _id and _key together form the primary key created in DbHelper.onCreate, so one id can hold
	 * many keys but each key only once.
	 */
	private static final String ID = "_id";

	private static final String KEY = "_key";
	private static final String VALUE = "_value";
	private static final String FLAG = "_flag";

	/**
	 * Handle shared by all methods, reassigned from getSQLiteDataBase at the start of each call.
	 */
	private SQLiteDatabase db;
	private Semaphore semaphoreTransaction = new Semaphore(1);

	/**
	 * Number of getSQLiteDataBase calls not yet matched by closeSQLiteDatabase.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	private final DbHelper mDbHelper;

	public DbBizContextStorage(Context context) {
		mDbHelper = new DbHelper(context);
	}

	@Override
	public boolean insert(String id, String key, String value, int flag) {
		try {
			db = getSQLiteDataBase();
			ContentValues cv = new ContentValues();
			cv.put(ID, id);
			cv.put(KEY, key);
			cv.put(VALUE, value);
			cv.put(FLAG, flag);
			// CONFLICT_REPLACE makes a second insert with the same id and key overwrite the
			// earlier value and flag instead of failing.
			db.insertWithOnConflict(BIZCONTEXT_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			return true;
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
			return false;
		} finally {
			closeSQLiteDatabase();
		}
	}

	@Override
	public boolean updateFlag(String id, String key, int flag) {
		try {
			db = getSQLiteDataBase();
			ContentValues cv = new ContentValues();
			cv.put(FLAG, flag);
			// The affected-row count is not checked, so true comes back even when no row matches
			// the id and key; delete behaves the same way.
			db.update(BIZCONTEXT_TABLE, cv, ID + "=? and " + KEY + "=?", new String[] { id, key });
			return true;
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
			return false;
		} finally {
			closeSQLiteDatabase();
		}
	}

	@Override
	public boolean delete(String id, String key) {
		try {
			db = getSQLiteDataBase();
			db.delete(BIZCONTEXT_TABLE, ID + "=? and " + KEY + "=?", new String[] { id, key });
			return true;
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
			return false;
		} finally {
			closeSQLiteDatabase();
		}
	}

	@Override
	public String getValue(String id, String key) {
		String value = null;
		Cursor cursor = null;
		try {
			db = getSQLiteDataBase();
			cursor = db.rawQuery("select " + VALUE + " from " + BIZCONTEXT_TABLE + " WHERE " + ID
					+ "=? and " + KEY + "=?", new String[] {
					id, key });
			// If the query fails or finds no row, value is left null and null is returned.
			if (cursor != null) {
				cursor.moveToFirst();
				value = cursor.getString(0);
			}
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSQLiteDatabase();
		}
		return value;
	}

	@Override
	public Map<String, String> getValue(String id, int flag) {
		Map<String, String> valueMap = new HashMap<String, String>();
		StringBuilder builder = new StringBuilder().append("select ").append(FLAG).append(",").append(KEY).append(",")
				.append(VALUE).append(" from ");
		builder.append(BIZCONTEXT_TABLE).append(" WHERE ").append(ID).append("=").append("?");

		Cursor cursor = null;
		try {
			db = getSQLiteDataBase();
			cursor = db.rawQuery(builder.toString(), new String[] { id });
			// Rows are kept only when BizUtils.getAndFlag accepts their stored flag against the
			// requested flag, and are mapped key to value.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int tempFlag = cursor.getInt(0);
					if (BizUtils.getAndFlag(tempFlag, flag)) {
						valueMap.put(cursor.getString(1), cursor.getString(2));
					}
				}
			}
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSQLiteDatabase();
		}
		// An empty result and a failed query both come back as null, never as an empty map.
		if (!valueMap.isEmpty()) {
			return valueMap;
		} else {
			return null;
		}
	}

	@Override
	public int getFlag(String id, String key) {
		// Falls back to the DEFAULT flag value when no row matches or the query fails.
		int flag = BizConstant.BizFlag.DEFAULT.getFlagValue();
		StringBuilder builder = new StringBuilder().append("select ").append(FLAG)
				.append(" from ");
		builder.append(BIZCONTEXT_TABLE).append(" WHERE ").append(ID).append("=").append("?")
				.append(" and ").append(KEY).append("=")
				.append("?");

		Cursor cursor = null;
		try {
			db = getSQLiteDataBase();
			cursor = db.rawQuery(builder.toString(), new String[] { id, key });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					flag = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSQLiteDatabase();
		}
		return flag;
	}

	@Override
	public IBizContext getBizContext(String id) {
		StringBuilder builder = new StringBuilder().append("select count(*) from ");
		builder.append(BIZCONTEXT_TABLE).append(" WHERE ").append(ID).append("=").append("?");

		Cursor cursor = null;
		try {
			db = getSQLiteDataBase();
			cursor = db.rawQuery(builder.toString(), new String[] { id });
			if (cursor != null) {
				// count(*) always yields one row, so the count decides; the new BizContext holds
				// only this storage and the id.
				if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
					return new BizContext(this,id);
				}
			}
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSQLiteDatabase();
		}
		return null;
	}

	@Override
	public void close() {
		// Closes the helper's database; a later data call that takes the counter to one asks the
		// helper for it again.
		mDbHelper.close();
	}

	/**
	 * 获取数据库实例,需要在finally中调用{@link #closeSQLiteDatabase()}方法
	 */
	private SQLiteDatabase getSQLiteDataBase() {
		// The helper is asked for the database when this call takes the counter from 0 to 1 or no
		// handle exists yet; a nested call taking it from 1 to 2 reuses db.
		if (mOpenCounter.incrementAndGet() == 1 || db == null) {
			db = mDbHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 减少数据库的使用计数
	 */
	private void closeSQLiteDatabase() {
		// Only the count drops; the database stays open until close().
		mOpenCounter.decrementAndGet();
	}

	/**
	 * 数据库帮助类
	 */
	private class DbHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "maf_bizcontext.db";
		private static final int DB_VERSION = 1;

		public DbHelper(Context context) {
			// Passing the application context keeps the helper from holding on to the caller's
			// context.
			super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder().append("create table ");
			builder.append(BIZCONTEXT_TABLE).append("(").append(ID).append(" varchar,")
					.append(KEY).append(" varchar,")
					.append(VALUE)
					.append(" varchar,").append(FLAG).append(" integer ,").append("PRIMARY KEY(").append(ID).append(",").append(KEY).append(")").append(")");
			db.execSQL(builder.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table with all stored entries and recreates it empty.
			db.execSQL("drop table " + BIZCONTEXT_TABLE);
			onCreate(db);
		}
	}

}

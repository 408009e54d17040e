/*
 * Caches API responses in a named SQLite database: list requests are rows in cp_list_request_mstr,
 * each linked through cp_list_requestd_det (request_seq, cache_seq, list_order) to rows of a
 * per-entity cache table keyed by _cache_seq; detail responses live in cp_detail_cache, and
 * cp_req_dict records the key field used per API. Creating an instance opens the database and
 * purges master rows whose expire time is more than thirty days past. On write, fields listed in
 * deRefFields are encrypted with the member id and Base64 encoded, and an _encrypt column stores a
 * bit mask of those fields. querySqlToList reverses this on read and expires the master row when
 * decryption fails. Field names are stored with dots turned into double underscores and restored
 * on read.
 */
package com.nd.smartcan.frame.smtDao.cache;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.database.ExtendSQLiteDb;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.Base64;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.datalayer.tools.DbUtil;
import com.nd.smartcan.frame.smtDao.DaoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 处理本地缓存具体实现类
 */
final class ICacheImp implements ICache {

	private final String TAG = "ICacheImp";

	private final ExtendSQLiteDb db;
	/**
	 * Used when the constructor gets a null or blank name; otherwise replaced by the same prefix
	 * plus the given name, so "orders" opens new_way_Dao_orders.
	 */
	private String dbName = "new_way_Dao_defaultNewDao_datalayer";

	public ICacheImp(Context context, String dbName) {
		if (dbName != null && !dbName.trim().isEmpty()) {
			this.dbName = "new_way_Dao_" + dbName;
		}

		// Registers the application with SdkManager only when none is set yet, and does so before
		// DbManager opens the database.
		if (SdkManager.sharedManager().getApp() == null) {
			SdkManager.sharedManager().setApp((Application) context.getApplicationContext());
		}
		db = DbManager.instance().getExtendDb(this.dbName);
		// Passing a null table name limits this purge to master and detail rows; no cache table
		// rows are removed here.
		doDeleteExpiredTempCache(db, null);
	}

	ExtendSQLiteDb getDb() {
		return db;
	}

	@Override
	public String getDbName() {
		return dbName;
	}

	/**
	 * 获取某个表的字段属性
	 *
	 * @param tableName 表名称
	 * @return 返回的字段名称对应属性的Map
	 */
	@Override
	public Map<String, String> getColumns(String tableName) {
		Cursor cursor = null;
		Map<String, String> map = new LinkedHashMap<>();
		if (DaoUtils.isBusinessEmpty(tableName)) {
			return map;
		}
		try {
			cursor = db.rawQuery("PRAGMA table_info('" + tableName + "')", null);
			if (null != cursor) {
				int nameIndex = cursor.getColumnIndex("name");
				int typeIndex = cursor.getColumnIndex("type");
				while (cursor.moveToNext()) {
					map.put(cursor.getString(nameIndex), cursor.getString(typeIndex));
				}
			}
		} catch (Exception e) {
			Logger.w(TAG, tableName + "获取表详情错误 " + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * 底层创建数据缓存表，该表预设了基本字段，会在每个表创建 entity_id,memeber_id,key,tick,last_update,cache_seq字段 <br/>
	 * 在创建表后,会在数据库上对这个表创建key索引
	 *
	 * @param tableName 表名称
	 * @param refFields 要创建的字段映射
	 */
	@Override
	public boolean createCacheTable(String tableName, Map<String, String> refFields) {
		if (tableName == null || tableName.trim().isEmpty()) {
			Logger.w(TAG, "要创建的表名称是是空");
			return false;
		}
		// An existing table is never altered here and the call reports false; addTableColumns is
		// the path for adding fields later.
		if (existTable(tableName)) {
			Logger.w(TAG, "要创建的表已经存在，不用在创建");
			return false;
		}
		StringBuilder sb = new StringBuilder();
		// Every cache table gets the same base columns, with _cache_seq as the autoincrement row
		// id that detail rows and updates refer to.
		sb.append(String
				.format("create table %1$s (_cache_seq INTEGER PRIMARY KEY AUTOINCREMENT ,_entity_id int not null default 0,_member_id int not null default 0,_key varchar not null default 0,_last_update timestamp not null default (datetime('now', 'localtime')),_tick int not null default 0,",
						tableName));
		// refFields must not be null. Base column names are skipped so they are not declared
		// twice; each other field is added as a nullable column of the given type.
		for (String key : refFields.keySet()) {
			if ("_entity_id".equals(key) || "_member_id".equals(key) || "_key".equals(key)
					|| "_last_update".equals(key) || "_tick".equals(key)) {
				continue; // 因为下面创建的用了基本字段，所以要过滤掉这些字段
			}
			String value = refFields.get(key);
			String item = String.format(Locale.getDefault(), " %1$s %2$s default null,", key, value);
			sb.append(item);
		}
		// Drops the trailing comma; with an empty refFields map the comma after the _tick column
		// is the one removed, giving a table of base columns only.
		String sql = sb.substring(0, sb.length() - 1) + ")"; // 去掉最后的逗号，并且添加右括号
		Logger.d(TAG, sql);
		db.execSQL(sql);
		// 创建索引
		createIndex(tableName);
		return true;
	}


	/**
	 * 创建表的索引
	 *
	 * @param tableName
	 */
	private void createIndex(String tableName) {
		// The index is not unique, so duplicate (_entity_id, _key, _member_id) rows are still
		// allowed by this index.
		String sql = "create index if not exists " + tableName
				+ "_key on " + tableName + "(_entity_id,_key, _member_id)";
		Logger.d(TAG, sql);
		db.execSQL(sql);
	}

	/**
	 * 判断表是否存在
	 *
	 * @param tableName
	 * @return
	 */
	@Override
	public boolean existTable(String tableName) {
		return DbManager.instance().existTable(this.db, tableName);
	}

	/**
	 * 设置请求有效期
	 *
	 * @param request
	 * @param expireValue
	 * @param apiName
	 * @param apiNs
	 * @return
	 */
	@Override
	public boolean updateMstrExpire(String request, long expireValue, String apiName, String apiNs) {
		// expire is stored as absolute epoch seconds: with now at 1,000,000 and expireValue 3600
		// it becomes 1,003,600. A value of 0 sets it to now, which isDateExpire already treats as
		// expired.
		long ts = System.currentTimeMillis() / 1000;
		return updateMstrExpireValue(request, ts + expireValue, apiName, apiNs);
	}

	/**
	 * @param request
	 * @param expire
	 * @param apiName
	 * @param apiNs
	 */
	private boolean updateMstrExpireValue(String request, long expire, String apiName, String apiNs) {
		try {
			// This match has no _member_id condition, so rows of every member with the same
			// request and API are updated.
			String sql = "update cp_list_request_mstr set expire=" + expire
					+ " where request=?"
					+ " and api_name=?"
					+ " and api_ns=?";
			db.execSQL(sql, toArgs(request, apiName, apiNs));
			return true;
		} catch (Exception ex) {
			Logger.w(TAG, ex.getMessage() + "");
			return false;
		}
	}

	/**
	 * 获取表的所有字段名称
	 *
	 * @param tableName
	 * @return
	 */
	@Override
	public List<String> getTableColumns(String tableName) {
		Map<String, String> tableColumns = getColumns(tableName);
		List<String> columnsList = new ArrayList<>();
		if (tableColumns.size() > 0) {
			columnsList.addAll(tableColumns.keySet());
		}
		return columnsList;
	}

	/**
	 * 添加表字段，可以添加一个，或者多个
	 *
	 * @param tableName 表名称
	 * @param fieldsInfo 要添加的字段映射
	 */
	@Override
	public boolean addTableColumns(String tableName, Map<String, String> fieldsInfo) {
		if (tableName == null || tableName.trim().isEmpty()) {
			Logger.w(TAG, "要addTableColumns表名称是是空");
			return false;
		}
		if (existTable(tableName) == false) {
			Logger.w(TAG, "表不存在，请先创建表 " + tableName);
			return false;
		}

		if (fieldsInfo == null || fieldsInfo.isEmpty()) {
			Logger.w(TAG, "要添加的字段是空");
			return false;
		}

		// If getColumns fails and returns nothing, ableCheck is false and every column is
		// attempted, so an existing one makes execSQL throw.
		Map<String, String> currentFields = getColumns(tableName);
		boolean ableCheck = (currentFields.size() > 0);
		Set<String> columnName = fieldsInfo.keySet();
		StringBuilder sb = new StringBuilder();
		for (String column : columnName) {
			if (ableCheck && currentFields.containsKey(column)) {
				Logger.i(TAG, tableName + "该表已经存在改字段 " + column);
				continue;
			}
			// SQLite ADD COLUMN takes one column per statement, so each field gets its own ALTER
			// and the builder is cleared afterwards.
			sb.append("alter table ");
			sb.append(tableName);
			sb.append(" add ");
			sb.append(column);
			sb.append(" ");
			sb.append(fieldsInfo.get(column));
			String defaultValue = " default null";// 添加的字段内容都为null
			sb.append(defaultValue);
			Logger.i(TAG, sb.toString());
			// A failing ALTER propagates out of the method; columns added before it stay added.
			// When every field already exists the result is still true.
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
		}
		return true;

	}

	/**
	 * 更新缓存数据
	 *
	 * @param tableName 表名称
	 * @param item 要修改的字段记录映射
	 * @param memberId 当前用户ID
	 * @param cacheSeq 缓存ID
	 * @param keyField 缓存记录的主键
	 * @param deRefFields 加密字段
	 * @param colFields 用于生成加密标记的字段列表
	 */
	@Override
	public boolean updateCacheData(String tableName, Map<String, Object> item, int memberId, int cacheSeq,
								   String keyField, Map<String, String> deRefFields, List<String> colFields) {
		try {
			// A missing key field throws NullPointerException, which the generic catch turns into
			// false.
			String key = item.get(keyField).toString();
			StringBuilder sb = new StringBuilder();
			// _member_id and _key are written from the arguments here, so they are removed from
			// item below to avoid setting them twice; _cache_seq is removed so the row id is never
			// rewritten. The caller's map is modified.
			sb.append(String.format(Locale.getDefault(), "update %1$s set _member_id='%2$s',_key='%3$s',", tableName, memberId, key));
			item.remove("_cache_seq");
			item.remove("_member_id");
			item.remove("_key");
			// Sized after the removals; n lets the loop omit the last comma, so item {a, b} yields
			// "a=?,b=?".
			Object[] values = new Object[item.size()];
			int n = item.size();
			int i = 0;
			for (String column : item.keySet()) {
				sb.append(toDbField(column));
				sb.append("=?");
				values[i++] = getEncryptData(deRefFields, colFields, column, item.get(column), memberId);
				if (i != n)
					sb.append(",");
			}
			// Both the row id and the member must match, so a row owned by another member is left
			// unchanged without an error.
			sb.append(String.format(Locale.US, " where _cache_seq=%1$d and _member_id='%2$s'", cacheSeq, memberId));
			Logger.i(TAG, sb.toString());
			db.execSQL(sb.toString(), values);
		} catch (SQLiteException ex) {
			Logger.w(TAG, "更新缓存数据执行sql语句出现问题，会重试" + ex.getMessage());
			throw ex;
		} catch (Exception e) {
			Logger.w(TAG, "注意同一个表的数据类型一定要一致。 " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 判断是否存在指定缓存记录
	 */
	@Override
	public boolean existCacheRecord(SQLiteStatement stmt, int mseq_entity_id, String key, int mseq_member_id) {
		// With a null statement x keeps 9999, so the record is reported as existing.
		long x = 9999;
		if (null != stmt) {
			// The statement must take entity id, key and member id as parameters 1 to 3 in that
			// order; simpleQueryForLong reads the first column of the first row.
			stmt.bindLong(1, mseq_entity_id);
			stmt.bindString(2, key);
			stmt.bindLong(3, mseq_member_id);
			x = stmt.simpleQueryForLong();
		}
		return (x <= 0) ? false : true;
	}

	/**
	 * 插入缓存记录
	 */
	@Override
	public long insertCacheRecord(SQLiteStatement stmt, List<String> colFields, Map<String, Object> stdMap,
								  Map<String, String> deRefFields, Map<String, Object> item, int memberId) {
		try {
			// 按item的字段顺序绑定参数，取值来自stdMap
			int index = 1;
			// Parameters are bound in item's key order while values come from stdMap, so the
			// statement's placeholders must follow item's key iteration order.
			for (String column : item.keySet()) {
				Object val = stdMap.get(column);
				if (null == val) {
					// Missing values mirror the table defaults: 0 for _entity_id, _member_id and
					// _tick, "0" for _key, NULL for other fields.
					if ("_entity_id".equals(column))
						stmt.bindLong(index, 0);
					else if ("_member_id".equals(column))
						stmt.bindLong(index, 0);
					else if ("_key".equals(column))
						stmt.bindString(index, "0");
					else if ("_tick".equals(column))
						stmt.bindLong(index, 0);
					else
						stmt.bindNull(index);
				} else {
					// Encryption runs before the type dispatch, so encrypted fields are bound as
					// Base64 strings and _encrypt as its Integer mask.
					val = getEncryptData(deRefFields, colFields, column, val, memberId);
					// Only Long, Integer and Double keep numeric binding; any other type, such as
					// Float or Boolean, is bound as its toString text.
					if (val instanceof Long)
						stmt.bindLong(index, (Long) val);
					else if (val instanceof Integer)
						stmt.bindLong(index, (Integer) val);
					else if (val instanceof Double)
						stmt.bindDouble(index, (Double) val);
					else
						stmt.bindString(index, val.toString());
				}
				index++;
			}
			// executeInsert gives the new row id, or -1 when no row was inserted.
			return stmt.executeInsert();
		} catch (SQLiteException ex) {
			Logger.w("dbInsertPer", "插入缓存数据执行sql语句出现问题，会重试" + ex.getMessage());
			throw ex;
		} catch (Exception e) {
			Logger.w("dbInsertPer", "注意同一个表的数据类型一定要一致。 " + e.getMessage());
			return -1L;
		}
	}

	@Override
	public long replaceOrInsertRequestDet(SQLiteStatement stmt, int mseq_entity_id, int cacheSeq, int order) {
		// The caller's statement must take entity id, cache sequence and list order as parameters
		// 1 to 3.
		stmt.bindLong(1, mseq_entity_id);
		stmt.bindLong(2, cacheSeq);
		stmt.bindLong(3, order);
		return stmt.executeInsert();
	}

	/**
	 * 删除缓存
	 *
	 * @param request 请求参数
	 * @param memberId 用户ID
	 * @param apiName api名称
	 * @param apiNs api命名空间
	 */
	public boolean deleteCacheData(String request, int memberId, String apiName, String apiNs) {
		try {
			if (DaoUtils.isBusinessEmpty(request)) {
				Logger.w(TAG, "delete expire list cache 删除过期缓存 关键字 request 是空");
				return false;
			}
			// 清除过期缓存
			String sql = String.format(Locale.getDefault(), "delete from cp_list_requestd_det where request_seq in (select req from cp_list_request_mstr where request=? and _member_id=%1$s and api_name=? and api_ns=?)", memberId);
			Logger.d(TAG, "delete expire list cache : " + sql);
			db.execSQL(sql, toArgs(request, apiName, apiNs));
			sql = String.format(Locale.getDefault(), "delete from cp_list_request_mstr where request=? and _member_id=%1$s and api_name=? and api_ns=?", memberId);
			Logger.d(TAG, "delete expire list cache : " + sql);
			db.execSQL(sql, toArgs(request, apiName, apiNs));
			return true;
		} catch (Exception ex) {
			Logger.e(TAG, "删除缓存出现异常 " + ex.getMessage());
			return false;
		}
	}

	/**
	 * String.valueOf turns a null argument into the text "null", which is then bound as that
	 * literal string.
	 */
	private static String[] toArgs(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	private boolean isEncrypt(Map<String, String> deRefFields, String columnName) {
		// Only the presence of the key matters; the mapped value is ignored.
		return ((deRefFields != null) && (deRefFields.containsKey(columnName)));
	}

	private Object getEncryptData(Map<String, String> deRefFields, List<String> colFields, String column, Object itemVal, int memberId) {
		// The _encrypt column always receives the mask computed from colFields, whatever value
		// item holds for it.
		if ("_encrypt".equals(column))
			return generateEncryptInt(colFields, deRefFields);
		else {
			if (isEncrypt(deRefFields, column))
				return Base64.encode(DbUtil.toEncrypt(itemVal, String.valueOf(memberId)));
			else
				return itemVal;
		}
	}

	/**
	 * Builds one bit per colFields entry, most significant first, set when deRefFields maps that
	 * field to a non-null value: colFields [a, b, c] with only b mapped gives "010", which is 2. A
	 * binary string above Integer.MAX_VALUE, such as 32 digits led by 1, makes Integer.valueOf
	 * throw.
	 */
	public static int generateEncryptInt(List<String> colFields, Map<String, String> deRefFields) {
		if ((null == colFields) || (colFields.size() <= 0) || (null == deRefFields) || deRefFields.isEmpty())
			return 0;
		StringBuilder sb = new StringBuilder();
		for (String it : colFields) {
			sb.append((null == deRefFields.get(it)) ? "0" : "1");
		}
		return Integer.valueOf(sb.toString(), 2);
	}

	/**
	 * 删除缓存列表详情
	 * @param keys				服务端返回的keys列表
	 * @param request			请求参数
	 * @param tableName			缓存列表的表名
	 * @param entityId			业务实体ID
	 * @param api_name			API名称
	 * @param api_ns			API命名空间
	 * @return
	 */
	public boolean deleteListDetailCache(String keys, String request, String tableName, int entityId, String api_name, String api_ns) {
		Logger.i(TAG, "deleteListDetailCache begin, keys=" + keys
				+ ", request=" + request + ", tableName=" + tableName);
		try {
			if (existTable(tableName) == false) {
				Logger.i(TAG, "deleteListDetailCache delete tableName " + tableName + " 不存在 ");
				return false;
			}

			// 清除要插入数据的子表
			String sql = String.format(Locale.US,
					"delete from cp_list_requestd_det where request_seq=(select req from cp_list_request_mstr where request=? and api_name=? and api_ns=?) and cache_seq in ( select _cache_seq from %1$s where _entity_id=%2$d and _key in (%3$s) )",
					tableName, entityId, keys);
			db.execSQL(sql, toArgs(request, api_name, api_ns));
			Logger.i(TAG, "deleteListDetailCache cp_list_requestd_det");
			// 删除原始数据
			sql = String.format(Locale.US,
					"delete from %1$s where _entity_id=%2$d and _key in (%3$s) ",
					tableName, entityId, keys);
			// This delete has no member condition, so matching rows of every member are removed.
			db.execSQL(sql);
			Logger.i(TAG, "deleteListDetailCache delete from %1$s");
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage() + "");
			return false;
		} finally {
			Logger.i(TAG, "deleteListDetailCache end");
		}
		return true;
	}

	/**
	 * 更新时间戳
	 *
	 * @param tick			时间戳
	 * @param request		请求参数
	 * @param memberId		用户ID
	 * @param api_name		API名称
	 * @param api_ns		API命名空间
	 */
	public boolean doUpdateTickForListRequest(long tick, String request, int memberId, String api_name, String api_ns) {
		try {
			// Unlike updateMstrExpireValue, this update is limited to the given member.
			String sql = "update cp_list_request_mstr set tick=" + tick
					+ " where request=?"
					+ " and _member_id=" + memberId
					+ " and api_name=?"
					+ " and api_ns=?";
			db.execSQL(sql, toArgs(request, api_name, api_ns));
			return true;
		} catch (Exception ex) {
			Logger.w(TAG, ex.getMessage() + "");
			return false;
		}
	}

	/**
	 * 删除过期缓存
	 *
	 * @param db			数据库实例
	 * @param cacheTable	缓存列表的表名
	 */
	private void doDeleteExpiredTempCache(ExtendSQLiteDb db, String cacheTable) {
		// 30 days is 2,592,000 seconds; only master rows whose expire lies more than that before
		// now are purged, while recently expired rows stay.
		long thirtyDays = (30 * 24 * 3600);
		long ts = (System.currentTimeMillis() / 1000) - thirtyDays;
		Cursor cursor = null;
		try {
			// 清除临时缓存的过期数据
			cursor = db.rawQuery("select req,entity_id, api_ns, api_name from cp_list_request_mstr where expire<" + ts, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int req = cursor.getInt(cursor.getColumnIndex("req"));
					int entityId = cursor.getInt(cursor.getColumnIndex("entity_id"));
					String api_ns = cursor.getString(cursor.getColumnIndex("api_ns"));
					String api_name = cursor.getString(cursor.getColumnIndex("api_name"));
					// 删除过期缓存
					db.execSQL(String.format(Locale.US, "delete from cp_list_requestd_det where request_seq=%1$d", req));
					db.execSQL(String.format(Locale.US, "delete from cp_list_request_mstr where req=%1$d", req));
					if (cacheTable != null && !cacheTable.trim().isEmpty()) { // 带了表名称
						// Runs after the request's rows are gone, so cache rows only that request
						// used are now unreferenced and get deleted.
						deleteUnUsedListCache(cacheTable, entityId, api_ns, api_name);
					}
				}
			}
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage() + "");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * 创建索引
	 *
	 * @param tableName
	 * @param index_field_name
	 * @param api_ns
	 * @param api_name
	 * @param entity_id
	 */
	public void checkKeyFieldIndex(String tableName, String index_field_name,
								   String api_ns, String api_name, int entity_id) {
		try {
			if (StringUtils.isEmpty(index_field_name)) {
				return;
			}
			// Index names follow tableName_i_field, so the name of the previous key field's index
			// can be rebuilt from cp_req_dict.
			String newIndexName = tableName + "_i_" + index_field_name;
			String indexSql = getIndexSql(db, newIndexName, tableName);
			// An index whose SQL ends with ", _member_id)" has the form created at the end of this
			// method and is taken as current, so nothing is changed.
			if (TextUtils.isEmpty(indexSql) == false
					&& indexSql.toLowerCase().endsWith(", _member_id)")) {
				// 索引已存在
				return;
			}
			// The previous key field comes from cp_req_dict; an empty value means none was
			// recorded and no old index is dropped.
			String before_key_field = getKeyField(api_ns, api_name);
			if (StringUtils.isEmpty(before_key_field) == false) {
				// 需要删除老的索引，并且清除会引起索引重复的数据
				String indexName = tableName + "_i_" + before_key_field;
				String sql = "drop index if exists " + indexName;
				db.execSQL(sql);
				// 会引起索引重复的数据
				if (index_field_name.equalsIgnoreCase(before_key_field) == false) {
					sql = String.format(Locale.US,
							"delete from %1$s where _entity_id=%2$d ",
							tableName, entity_id);
					db.execSQL(sql);
				}
			}
			// Records the new key field so the next call sees it as the previous one.
			if (index_field_name.equalsIgnoreCase(before_key_field) == false) {
				Object[] bindArgs = new Object[]{api_ns, api_name, index_field_name};
				db.execSQL("replace into cp_req_dict(api_ns,api_name,key_field) values(?,?,?) ", bindArgs);
			}
			// The index is unique, so a later insert repeating (_entity_id, key field value,
			// _member_id) fails with a constraint error.
			String sql = "create unique index if not exists " + newIndexName
					+ " on " + tableName + "(_entity_id," + index_field_name + ", _member_id)";
			db.execSQL(sql);
		} catch (Exception e) {
			// Every failure here is only logged; the method never reports whether the index
			// exists.
			Logger.w(TAG, "创建索引失败 " + e.getMessage());
		}
	}

	@Override
	public boolean existListRequest(String request, String last_seq, int page,
									int memberId, String api_name, String api_ns) {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = "select req from cp_list_request_mstr where request=?"
					+ " and last_seq=?"
					+ " and page=" + page
					+ " and _member_id=" + memberId
					+ " and api_name=?"
					+ " and api_ns=?";
			cursor = db.rawQuery(sql, toArgs(request, last_seq, api_name, api_ns));
			Logger.i(getClass(), sql);
			// True when at least one master row matches all six values.
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 获取列表请求的数据列表
	 * @param cacheTable			缓存列表的表名
	 * @param request				请求参数
	 * @param lastSeq				最后序列号
	 * @param page					页码
	 * @param maxPerPage			每页的个数
	 * @param memberId				用户ID
	 * @param apiName				API名称
	 * @param apiNS					API命名空间
	 * @return						列表请求的数据列表
	 */
	@Override
	public List<Map<String, Object>> arrayOfListRequest(String cacheTable,
														String request, String lastSeq, int page, int maxPerPage,
														int memberId, String apiName, String apiNS) {
		Cursor cursor = null;
		List<Map<String, Object>> rs = new ArrayList<>();
		try {
			int req = 0;
			String sql = String.format(Locale.US,
					"select req from cp_list_request_mstr where " +
							"request=? and last_seq=? and page=%1$d and _member_id=%2$d and api_name=? and api_ns=?",
					page, memberId);
			cursor = db.rawQuery(sql, toArgs(request, lastSeq, apiName, apiNS));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					req = cursor.getInt(cursor.getColumnIndex("req"));
				} else {
					// With no master row req becomes -1, so the join below looks for request_seq
					// -1. If rawQuery returned null, req stays 0.
					req = -1;
				}
				cursor.close();
			}
			if (existTable(cacheTable) == false) {
				return rs;
			}

			sql = String.format(Locale.US,
					"select %1$s.* from %2$s,cp_list_requestd_det where cache_seq=%3$s._cache_seq and request_seq=%4$d order by list_order",
					cacheTable, cacheTable, cacheTable, req);
			// Paging rebases the offset on where stored rows start: page 2, 20 per page, first
			// stored list_order 40 gives offset 0; first list_order 20 gives offset 20. A first
			// list_order of 0 adds no offset.
			if (maxPerPage > 0) {
				sql += String.format(Locale.US, " limit %1$d", maxPerPage);
				String sql1 = String.format(Locale.US,
						"select list_order from cp_list_requestd_det where request_seq=%1$d order by list_order", req);
				Cursor cur = db.rawQuery(sql1, null);
				if (null != cur) {
					if (cur.moveToFirst()) {
						int start_list_order = cur.getInt(cur.getColumnIndex("list_order"));
						if (start_list_order > 0) {
							int offset = (page * maxPerPage) - start_list_order;
							String sOff = String.format(Locale.US, " offset %1$d", offset);
							sql += sOff;
						}
					}
					cur.close();
				}
			}
			querySqlToList(rs, sql, memberId, request, apiName, apiNS);
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return rs;
	}

	private void querySqlToList(List<Map<String, Object>> ll, String sql, int memberId, String request, String api_name, String api_ns) {
		boolean decryptFailed = false;
		Logger.d(getClass(), sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			try {
				String[] columnNames = cursor.getColumnNames();
				while (cursor.moveToNext()) {
					Map<String, Object> stdMap = new HashMap<>();
					// 解密要通过逐字段的方式进行
					int index = cursor.getColumnIndex("_encrypt");
					String ecsStr = null;
					if (index > -1) {
						int flag = cursor.getInt(index);
						ecsStr = DbUtil.getEncryptBinaryStr(columnNames.length, flag);
					}
					for (int i = 0; i < columnNames.length; i++) {
						String column = columnNames[i];
						// The flag column is left out of the returned maps.
						if ("_encrypt".equals(column))
							continue;

						Object val = null;
						Object txt = null;
						if ((ecsStr != null) && ('1' == ecsStr.charAt(i))) {
							txt = cursor.getString(cursor.getColumnIndex(column));
							if (txt != null) {
								val = DbUtil.toDecrypt(Base64.decode((String) txt), String.valueOf(memberId));
								// Decryption counts as successful only when the result is non-null
								// and differs from the stored text; otherwise the failure is
								// recorded and whatever toDecrypt returned is kept.
								if ((val != null) && val.equals(txt) == false)
									;
								else {
									decryptFailed = true;
									Logger.d(getClass(), "解密失败");
								}
							}
						} else {
							val = cursor.getString(cursor.getColumnIndex(column));
						}
						// Values read as strings that start with these prefixes are parsed back
						// into a JSON list or map; all other values stay strings.
						if (val != null && ((String) val).startsWith("©©©")) {
							val = JsonUtils.json2list(((String) val).substring("©©©".length()));
						} else if (val != null && ((String) val).startsWith("™™™™")) {
							val = JsonUtils.json2map(((String) val).substring("™™™™".length()));
						}
						// formDbField turns stored double underscores back into dots for the
						// caller's keys.
						stdMap.put(formDbField(column), val);
					}
					ll.add(stdMap);
				}
			} catch (Exception e) {
				// An exception ends reading; rows already added stay in the list.
				Logger.w(getClass(), "catch Exception : " + e.getMessage());
			} finally {
				cursor.close();
			}
		}
		// Setting expire to now makes the next listRequestExpired call report this request as
		// expired. Callers passing an empty request, such as searchListCache, skip this.
		if (decryptFailed && !TextUtils.isEmpty(request)) {
			updateMstrExpire(request, 0, api_name, api_ns);
			Logger.d(getClass(), "解密失败，设置缓存过期时间");
		}
	}

	/**
	 * 获取全局变量
	 *
	 * @param request 请求参数
	 * @param last_seq 最后序列号
	 * @param page 页码
	 * @param memberId 用户ID
	 * @param api_name api名称
	 * @param api_ns api命名空间
	 */
	@Override
	public Map<String, Object> globalVarForListRequest(String request,
													   String last_seq, int page, int memberId, String api_name, String api_ns) {
		// Always reads the row with empty last_seq and page 0, ignoring the last_seq and page
		// arguments; null is returned when that field is empty or absent.
		String globalVar = listCacheField("global", request, "", 0, memberId, api_name, api_ns);
		if (StringUtils.isEmpty(globalVar) == false)
			return new Json2Std(globalVar).getResultMap();
		return null;
	}

	/**
	 * 列表请求是否过期
	 *
	 * @param request 请求参数
	 * @param last_seq 最后序列号
	 * @param page 页码
	 * @param memberId 用户ID
	 * @param api_name api名称
	 * @param api_ns api命名空间
	 */
	@Override
	public boolean listRequestExpired(String request, String last_seq, int page, int memberId, String api_name, String api_ns) {
		String result = listCacheField("expire", request, last_seq, page, memberId, api_name, api_ns);
		// No master row, an empty field or a non-numeric value all count as expired.
		if (StringUtils.isEmpty(result))
			return true;
		else {
			try {
				return isDateExpire(Long.valueOf(result));
			} catch (Exception e) {
				return true;
			}
		}
	}

	public boolean isDateExpire(long datetime) {
		long now_datetime = System.currentTimeMillis() / 1000;
		// A stored time equal to the current second already counts as expired.
		return (datetime <= now_datetime);
	}

	@Override
	public String listCacheField(String field, String request,
								 String last_seq, int page, int memberId, String api_name, String api_ns) {
		String rs = "";
		Cursor cursor = null;
		try {
			String sql = String.format(Locale.US,
					"select %1$s from cp_list_request_mstr where request=? and last_seq=? and page=%2$d and _member_id=%3$d and api_name=? and api_ns=?",
					field, page, memberId);
			Logger.d(getClass(), sql);
			cursor = db.rawQuery(sql, toArgs(request, last_seq, api_name, api_ns));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					rs = cursor.getString(cursor.getColumnIndex(field));
				} else {
					rs = "";
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return rs;
	}

	private String getKeyField(String api_ns, String api_name) {
		String sql = "select key_field from cp_req_dict where api_ns=? and api_name=?";
		Cursor cursor = db.rawQuery(sql, toArgs(api_ns, api_name));
		if (cursor != null) {
			// Only the first matching row is read; "" means no key field is recorded.
			if (cursor.moveToNext()) {
				String key_field = cursor.getString(0);
				cursor.close();
				return key_field;
			}
			cursor.close();
		}
		return "";
	}

	/**
	 * 获得索引的创建
	 *
	 * @param db
	 * @param indexName
	 * @param tableName
	 * @return
	 */
	private String getIndexSql(ExtendSQLiteDb db, String indexName, String tableName) {
		// Returns the CREATE INDEX text stored in sqlite_master, or "" when no such index exists
		// on the table.
		Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master " +
						"WHERE type = 'index' and name = ? and tbl_name = ?",
				new String[]{indexName, tableName});
		String indexSql = "";
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					indexSql = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return indexSql;
	}

	/**
	 * 删除无用的缓存列表
	 *
	 * @param cacheTable
	 * @param entityId
	 * @param api_ns
	 * @param api_name
	 */
	private void deleteUnUsedListCache(String cacheTable,
									   int entityId, String api_ns, String api_name) {
		if (!existTable(cacheTable)) {
			return; // 表不存在，不需要删除临时数据
		}
		// 清除不再被列表引用的缓存数据
		String sql = String.format(Locale.US,
				"delete from %1$s where _entity_id=%2$d and _cache_seq not in (select cache_seq from cp_list_requestd_det,cp_list_request_mstr where entity_id=%3$d and request_seq=cp_list_request_mstr.req and api_ns=? and api_name=?)",
				cacheTable, entityId, entityId);
		db.execSQL(sql, toArgs(api_ns, api_name));
	}

	/**
	 * 将yun.name转换成yun__name，统一都把点转换成2个下划线
	 *
	 * @param key
	 * @return
	 */
	private String toDbField(String key) {
		// The round trip is not exact for names already holding "__": "a__b" is stored unchanged
		// and read back as "a.b".
		return key.replace(".", "__");
	}

	/**
	 * 将yun__name转换成yun.name，从数据库获取结果后，统一都把2个下划线转换成点
	 *
	 * @param key
	 * @return
	 */
	private String formDbField(String key) {
		return key.replace("__", ".");
	}

	/**
	 * 根据entityId和apiname和zoneName来清除相关缓存记录
	 *
	 * @param entityId     业务实体ID
	 * @param api_ns       接口命名空间
	 * @param api_name     接口名称
	 * @param table_name   表名称
	 * @param clear_subTbl 是否删除字表数组
	 */
	@Override
	public void deleteListCache(int entityId, String api_ns,
								String api_name, String table_name, boolean clear_subTbl) {
		try {
			// Detail rows go before master rows because the first delete finds them through the
			// master table.
			String sql = String.format(Locale.US,
					"delete from cp_list_requestd_det where request_seq in (select req from cp_list_request_mstr where entity_id=%1$d and api_ns=? and api_name=?)",
					entityId);
			db.execSQL(sql, toArgs(api_ns, api_name));
			sql = String.format(Locale.US,
					"delete from cp_list_request_mstr where entity_id=%1$d and api_ns=? and api_name=?",
					entityId);
			db.execSQL(sql, toArgs(api_ns, api_name));
			if (existTable(table_name)) {
				sql = String.format(Locale.US,
						"delete from %1$s where _entity_id=%2$d ",
						table_name, entityId);
				db.execSQL(sql);
				// The table is dropped only when no rows remain after this entity's delete, so
				// rows of other entities keep it alive.
				if (clear_subTbl) {
					sql = String.format(Locale.getDefault(),
							"select count(*) from %1$s ",
							table_name);
					Cursor cursor = db.rawQuery(sql, null);
					if (cursor != null) {
						cursor.moveToFirst();
						int count = cursor.getInt(0);
						if (count == 0) {
							sql = String.format(Locale.getDefault(),
									"drop table if exists %1$s ",
									table_name);
							db.execSQL(sql);
						}
						cursor.close();
					}
				}
			}
		}
		catch (Exception ex) {
			Logger.w(getClass(), ex.getMessage() + "");
		}
	}

	/**
	 * 查询列表缓存数据
	 * @param tableName			表名称
	 * @param page				页码
	 * @param maxPerPage		每页的个数
	 * @param condition			SQL条件
	 * @param self				是否加上 _member_id 下的条件
	 * @param user_id			用户ID
	 * @return
	 */
	@Override
	public List<Map<String, Object>> searchListCache(String tableName, int page, int maxPerPage,
													 String condition, boolean self, int user_id) {
		List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
		try {
			// An empty condition becomes " 1=1 ", so the WHERE clause stays valid with or without
			// the member prefix.
			if (StringUtils.isEmpty(condition))
				condition = " 1=1 ";
			String _member_id = "";
			// With self set, rows of this user and rows stored with member id 0 both match.
			if (self)
				_member_id = String.format(Locale.US,
						" _member_id in (%1$d,0) and ", user_id);
			if (existTable(tableName) == false)
				return rs;

			// Offset is page * maxPerPage, so page 3 with 10 per page skips 30 rows; maxPerPage 0
			// replaces this with an unpaged query.
			String sql = String.format(Locale.US,
					"select * from %1$s where %2$s %3$s limit %4$d offset %5$d ",
					tableName, _member_id, condition, maxPerPage, page * maxPerPage);
			if (maxPerPage == 0)
				sql = String.format(Locale.getDefault(),
						"select * from %1$s where %2$s %3$s", tableName, _member_id, condition);
			// An empty request means a decryption failure here never changes any master expiry.
			querySqlToList(rs, sql, user_id, "", "", "");
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		}

		return rs;
	}

	/**
	 * 查询指定列表缓存数据
	 *
	 * @param tableName			表名称
	 * @param field				字段名称
	 * @param condition			SQL条件
	 * @param self				是否加上_member_id下的条件
	 * @param user_id			用户ID
	 * @return
	 */
	@Override
	public String listCacheField(String tableName, String field,
								 String condition, boolean self, int user_id) {
		String rs = "";
		try {
			if (StringUtils.isEmpty(condition))
				condition = " 1=1 ";
			String _member_id = "";
			if (self)
				_member_id = String.format(Locale.US,
						" _member_id in (%1$d,0) and ", user_id);
			if (existTable(tableName) == false)
				return "";

			// The field name is converted to its stored form; only the first column of the first
			// matching row is returned.
			String sql = String.format(Locale.getDefault(),
					"select %1$s from %2$s where %3$s %4$s ",
					toDbField(field), tableName, _member_id, condition);
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					rs = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
			return "";
		}

		return rs;
	}

	/**
	 * 详情是否存在缓存
	 * @param request			请求参数
	 * @param api_name			API名称
	 * @param api_ns			API命名空间
	 * @param user_id			用户ID
	 * @return					详情是否存在缓存
	 */
	@Override
	public boolean existDetailRequest(String request, String api_name, String api_ns, int user_id) {
		boolean rs = false;
		try {
			String sql = "select count(*) from cp_detail_cache where request=?"
					+ " and member_id='" + user_id + "'";
			Cursor cursor = db.rawQuery(sql, toArgs(request));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					if (count > 0)
						rs = true;
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		}
		return rs;
	}

	/**
	 * 详情缓存字段
	 *
	 * @param field			字段名称
	 * @param request		请求参数
	 * @param api_ns		API命名空间
	 * @param api_name		API名称
	 * @param key			key值
	 * @param user_id		用户ID
	 * @return
	 */
	@Override
	public String detailCacheField(String field, String request, String api_ns, String api_name,
								   String key, int user_id) {
		String rs = "";
		try {
			String sql = "";
			String[] args;
			// A non-null request, even an empty one, selects by request; only null switches to the
			// namespace, name and key lookup.
			if (request != null) {
				sql = "select " + field + " from cp_detail_cache where "
						+ "request=? and member_id='" + user_id + "'";
				args = toArgs(request);
			} else {
				sql = "select " + field + " from cp_detail_cache where api_ns=?"
						+ " and api_name=? and key=?"
						+ " and member_id='" + user_id + "'";
				args = toArgs(api_ns, api_name, key);
			}
			Cursor cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					rs = cursor.getString(cursor.getColumnIndex(field));
				} else
					rs = "";
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		}
		return rs;
	}

	/**
	 * 详情缓存是否过期
	 * @param request		请求参数
	 * @param api_ns		API命名空间
	 * @param api_name		API名称
	 * @param key			key值
	 * @param user_id		用户ID
	 * @return				详情缓存是否过期
	 */
	@Override
	public boolean detailRequestExpired(String request, String api_ns, String api_name,
										String key, int user_id) {
		String rs = detailCacheField("expire", request, api_ns, api_name, key, user_id);
		// A NULL column gives null and counts as expired; "" or any non-numeric text fails
		// Long.valueOf and also counts as expired.
		if (rs == null)
			return true;
		try {
			return isDateExpire(Long.valueOf(rs));
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * 清理详情缓存
	 * @param entityId		业务实体ID
	 * @param api_ns		API命名空间
	 * @param api_name		API名称
	 */
	@Override
	public void deleteDetailCache(int entityId, String api_ns, String api_name) {
		try {
			// This delete has no member condition, so detail rows of every member for the entity
			// and API are removed.
			String sql = String.format(Locale.US,
					"delete from cp_detail_cache where entity_id=%1$d and api_ns=? and api_name=?",
					entityId);
			db.execSQL(sql, toArgs(api_ns, api_name));
		} catch (Exception ex) {
			Logger.w(getClass(), ex.getMessage() + "");
		}
	}

	/**
	 * 详情缓存字段列表
	 *
	 * @param field			字段名称
	 * @param api_ns		API命名空间
	 * @param api_name		API名称
	 * @param keys			key值列表
	 * @param user_id		用户ID
	 * @return
	 */
	@Override
	public List<String> detailCacheFieldList(String field, String api_ns, String api_name,
											 List<String> keys, int user_id) {
		List<String> ls = new ArrayList<String>();
		if (keys == null || keys.isEmpty())
			return ls;
		// Arrays.toString yields "[a, b]" and the brackets are stripped, so keys must already be
		// SQL literals: ["'x'", "'y'"] becomes key in ('x', 'y'). A list holding one empty string
		// gives "[]" and returns an empty list.
		String s = Arrays.toString(keys.toArray());
		if (s.length() <= 2)
			return ls;
		s = s.substring(1, s.length() - 1);
		try {
			String sql = "select " + field + " from cp_detail_cache where "
					+ "api_ns=?"
					+ " and api_name=?"
					+ " and key in (" + s
					+ ") and member_id='" + user_id + "'";
			Cursor cursor = db.rawQuery(sql, toArgs(api_ns, api_name));
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String temp = cursor.getString(0);
					ls.add(temp);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "detailCacheFieldList:" + e.getMessage());
		}
		return ls;
	}
}

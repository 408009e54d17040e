/*
 * Stores string values in the keymap table under an entity id, a plugin name and a key, with one
 * KeyValueMap per entity id. Every method fetches the database from DbManager at call time. Each
 * puts the entity id into the where clause as text and binds plugin and key as parameters. All
 * four methods log database errors and swallow them instead of throwing. defaultInstance shares
 * one map for entity 0.
 */
package com.nd.smartcan.datalayer.db;

import android.database.Cursor;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 指定entity_id的存取Map
 * 该类为键值对存储
 */
public class KeyValueMap {
	 
	private static volatile  KeyValueMap mDefaultInstance = null;

	private final String TABLE = "keymap";
	
	/**
	 * 实体Id
	 */
	private int mEntityId;
	/**
	 * Prebuilt where fragment appended to every select and delete; entity 7 gives " entity_id=7".
	 */
	private String mEntityWc;

	public KeyValueMap(int entityId){
		mEntityId = entityId;
		mEntityWc = " entity_id=" + entityId;
	}

	/**
	 * 获取一个默认实例，全局实体(entityId = 0)的元数据的读写
	 */
	public static KeyValueMap defaultInstance(){
		if(null == mDefaultInstance){
			synchronized (KeyValueMap.class) {
				if(null == mDefaultInstance){
					mDefaultInstance = new KeyValueMap(0);
				}
			}
		}
		return mDefaultInstance;
	}

	private ISQLiteDb getDb(){
		return DbManager.instance().getDb();
	}
	
	/**
	 * 是否存在
	 * @param key 存储的key
	 * @param plugin 属于那个模块，可以为空
	 * @return 存在true,不存在false
	 */
	public boolean exist(String key, String plugin) {
		
		// Returns false when the count is zero or when any exception is raised.
		boolean ret = true;
		try{
			ISQLiteDb db = getDb();
			String strSql = "SELECT COUNT(*) FROM "+ TABLE +" where " + mEntityWc + " and plugin=? and key=?";
			// String.valueOf turns a null plugin or key into the text "null". set, get and del do
			// the same, so a null plugin is stored and found consistently.
			Cursor itemCursor = db.rawQuery(strSql, new String[] { String.valueOf(plugin), String.valueOf(key) });
			if(null != itemCursor && itemCursor.moveToFirst() && 
				itemCursor.getInt(0) == 0){
				ret = false;
				itemCursor.close();
			}
			else if(null != itemCursor){
				itemCursor.close();
			}
		}
		catch(Exception e){
			Logger.w(KeyValueMap.this.getClass(), e.getMessage());
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 从数据库中获取对应的value
	 * @param key 存储的key
	 * @param plugin 模块名，可以为空
	 * @return 存储的数据
	 */
	public String get(String key, String plugin){
		
		// Missing rows and errors both return an empty string, so callers cannot tell them apart
		// from a stored empty value.
		String ret = "";
		try{
			ISQLiteDb db = getDb();
			String strSql = "SELECT value FROM " + TABLE + " where " + mEntityWc + " and plugin=? and key=?";
			Cursor itemCursor = db.rawQuery(strSql, new String[] { String.valueOf(plugin), String.valueOf(key) });
			if(null != itemCursor && itemCursor.moveToFirst()){
				ret = itemCursor.getString(0);
				itemCursor.close();
			}
			else if(null != itemCursor){
				itemCursor.close();
			}
		}
		catch(Exception e){
			Logger.w(KeyValueMap.this.getClass(), e.getMessage());
			ret = "";
		}
		
		return ret;
	}
	
	/**
	 * 设置，如果已存在key则覆盖它存储的值
	 * @param value 存储的value
	 * @param key 存储的key
	 * @param plugin 模块名，可以为空
	 */
	public void set(String value, String key, String plugin){
		try{
			ISQLiteDb db = getDb();
			// SQLite's REPLACE deletes any row that collides on a unique or primary key and
			// inserts the new one; without such a collision it simply inserts.
			String strSql = " replace into "+ TABLE + " (entity_id, plugin, key, value) values (?,?,?,?) ";
			// The value is bound unchanged, unlike plugin and key, so a null value stays null
			// rather than becoming "null".
			Object[] args = { mEntityId, String.valueOf(plugin), String.valueOf(key), value };
			db.execSQL(strSql, args);
		}
		catch(Exception e){
			Logger.w(KeyValueMap.this.getClass(), e.getMessage());
		}
	}
	
	/**
	 * 删除，不存在key无异常产生
	 * @param key 存储的key
	 * @param plugin 模块名，可以为空
	 */
	public void del(String key, String plugin) {

		try {
			String sql = "delete from " + TABLE + " where " + mEntityWc + " and plugin=? and key=?";
			ISQLiteDb db = getDb();
			db.execSQL(sql, new Object[] { String.valueOf(plugin), String.valueOf(key) });
		} catch (Exception e) {
			Logger.w(KeyValueMap.this.getClass(), e.getMessage());
		}
	}
}

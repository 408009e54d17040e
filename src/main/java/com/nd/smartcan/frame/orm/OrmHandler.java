/*
 * Hands out one shared default OrmDatabaseHelper plus a cache of helpers keyed by the caller's
 * path or name string, creating each one lazily through OrmDatabaseHelper.getHelper while holding
 * the class lock. The stored application context comes from initialize or setAppContext, and the
 * lazy getters pass it on, so one of these must run first. The registerOrmClass methods send an
 * entity class to the chosen helper so its table is created or upgraded. The releaseResource
 * methods clear a helper's record of registered tables and drop it from the cache. Cache keys are
 * the raw, untrimmed strings, so "a.db" and " a.db" get separate helpers.
 */
package com.nd.smartcan.frame.orm;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * helper管家
 */
public final class OrmHandler
{
	
	private OrmHandler()
	{
		
	}
	
	/** 自定义数据库路径对应的 helper */
	private static Map<String, OrmDatabaseHelper> sOrmDatabaseHelperMap = new HashMap<String, OrmDatabaseHelper>();
	
	/**
	 * Volatile so that the unlocked null check in initialize sees a helper that was published
	 * inside the lock.
	 */
	private static volatile OrmDatabaseHelper sDefaultOrmDatabaseHelper;
	
	/**
	 * Application 上下文
	 */
	private static Context mAppContext;
	
	/**
	 * 设置Application 上下文
	 * @param appContext 不能为 null
	 */
	public static void setAppContext(Context appContext)
	{
		if (appContext == null)
		{
			throw new IllegalArgumentException("setAppContext 框架初始化OrmHandler发现参数context是null");
		}
		
		mAppContext = appContext.getApplicationContext();
	}
	
	/**
	 * 初始化默认数据库
	 */
	public static void initialize(Context appContext)
	{
		initialize(appContext, null);
	}
	
	/**
	 * 初始数据库路径
	 * 如果 poolAllPath 为 null 或者 .trim().length()==0 使用默认数据库
	 */
	public static void initialize(Context appContext, String poolAllPath)
	{
		initialize(appContext, poolAllPath, true);
	}
	
	/**
	 * 初始化数据库
	 * @param poolAllPath 数据库路径或名称，为空时使用默认数据库
	 * @param specifiedAbsolutely true 表示 poolAllPath 是完整路径，false 表示只是数据库名称（类似 xx.db）
	 */
	public static void initialize(Context appContext, String poolAllPath, boolean specifiedAbsolutely)
	{
		// 避免频繁的双重检测
		if (poolAllPath == null || poolAllPath.trim().length() == 0)
		{
			// Only the default database has this lock-free fast path; custom paths always take the
			// lock because the HashMap is read and written only under it.
			if (sDefaultOrmDatabaseHelper != null)
			{
				return;
			}
		}
		synchronized (OrmHandler.class)
		{
			if (appContext == null)
			{
				throw new IllegalArgumentException("框架初始化OrmHandler发现参数context是null");
			}
			// Every call replaces the stored context, including calls that find their helper
			// already cached.
			mAppContext = appContext.getApplicationContext();
			
			// 加载默认数据库
			if (poolAllPath == null || poolAllPath.trim().length() == 0)
			{
				if (sDefaultOrmDatabaseHelper == null)
				{
					sDefaultOrmDatabaseHelper = OrmDatabaseHelper.getHelper(mAppContext, null);
				}
			}
			else
			{
				OrmDatabaseHelper orm = sOrmDatabaseHelperMap.get(poolAllPath);
				// 缓存里没有
				if (orm == null)
				{
					// getHelper throws IllegalStateException for an invalid path or name, and then
					// nothing is cached for that key.
					orm = OrmDatabaseHelper.getHelper(mAppContext, poolAllPath, specifiedAbsolutely);
					sOrmDatabaseHelperMap.put(poolAllPath, orm);
				}
			}
		}
	}
	
	/**
	 * 获取默认数据库 OrmDatabaseHelper
	 */
	public static OrmDatabaseHelper getOrmDatabaseHelper()
	{
		synchronized (OrmHandler.class)
		{
			if (sDefaultOrmDatabaseHelper == null)
			{
				// If the context was never set, or releaseResource() cleared it, this call throws
				// IllegalArgumentException.
				initialize(mAppContext);
			}
			return sDefaultOrmDatabaseHelper;
		}
	}
	
	/**
	 * 获取自定义路径 OrmDatabaseHelper
	 */
	public static OrmDatabaseHelper getOrmDatabaseHelper(String poolAllPath)
	{
		return getOrmDatabaseHelper(poolAllPath, true);
	}
	
	public static OrmDatabaseHelper getOrmDatabaseHelper(String poolAllPath, boolean specifiedAbsolutely)
	{
		synchronized (OrmHandler.class)
		{
			if (sOrmDatabaseHelperMap != null)
			{
				OrmDatabaseHelper tempOrm = sOrmDatabaseHelperMap.get(poolAllPath);
				if (tempOrm == null)
				{
					// Monitors are reentrant, so the nested initialize is fine. An empty or blank
					// path takes initialize's default branch, so this lookup still returns null.
					initialize(mAppContext, poolAllPath, specifiedAbsolutely);
					return sOrmDatabaseHelperMap.get(poolAllPath);
				}
				return tempOrm;
			}
			return null;
		}
	}
	
	/**
	 * 注册表类
	 */
	public static void registerOrmClass(Class<?> ormClazz)
	{
		synchronized (OrmHandler.class)
		{
			// Unlike getOrmDatabaseHelper(), this does not initialize lazily; initialize must
			// already have run.
			if (sDefaultOrmDatabaseHelper != null)
			{
				sDefaultOrmDatabaseHelper.registerOrmClass(ormClazz);
			}
			else
			{
				throw new IllegalArgumentException("框架初始化OrmHandler还没有完成");
			}
		}
	}
	
	/**
	 * 注册表类
	 */
	public static void registerOrmClass(Class<?> ormClazz, String poolbaseName, boolean specifiedAbsolutely)
	{
		synchronized (OrmHandler.class)
		{
			// A path that is not cached yet is initialized here, so registering against a new path
			// also opens its database.
			OrmDatabaseHelper orm = getOrmDatabaseHelper(poolbaseName, specifiedAbsolutely);
			if (orm != null)
			{
				orm.registerOrmClass(ormClazz);
			}
			else
			{
				throw new IllegalArgumentException("没有找到数据库路径是" + poolbaseName + " 请确认依据成功初始化");
			}
		}
	}
	
	@Deprecated
	public static void registerOrmClass(Class<?> ormClazz, String poolbaseName)
	{
		registerOrmClass(ormClazz, poolbaseName, true);
	}
	
	/**
	 * 释放指定数据库的资源
	 */
	@Deprecated
	public static void releaseResource(String poolbaseName)
	{
		releaseResource(poolbaseName, true);
	}
	
	public static void releaseResource(String poolbaseName, boolean specifiedAbsolutely)
	{
		synchronized (OrmHandler.class)
		{
			// An uncached path is first created through the getter, then released and removed
			// straight away.
			OrmDatabaseHelper ormDatabaseHelper = getOrmDatabaseHelper(poolbaseName, specifiedAbsolutely);
			if (ormDatabaseHelper != null)
			{
				ormDatabaseHelper.releaseHelper();
				sOrmDatabaseHelperMap.remove(poolbaseName);
			}
		}
	}
	
	/**
	 * 释放所有自定义数据库的资源
	 */
	public static void releaseResourceAll()
	{
		synchronized (OrmHandler.class)
		{
			if (sOrmDatabaseHelperMap == null)
			{
				return;
			}
			Set<String> m = sOrmDatabaseHelperMap.keySet();
			if (m == null || sOrmDatabaseHelperMap.size() <= 0)
			{
				return;
			}
			Iterator<String> i = m.iterator();
			while (i.hasNext())
			{
				OrmDatabaseHelper poolbase = sOrmDatabaseHelperMap.get(i.next());
				// 通过迭代器删除，避免遍历时修改 map
				i.remove();
				if (poolbase != null)
				{
					poolbase.releaseHelper();
				}
			}
		}
	}
	
	/**
	 * 释放默认数据库的资源
	 */
	public static void releaseResource()
	{
		synchronized (OrmHandler.class)
		{
			if (sDefaultOrmDatabaseHelper != null)
			{
				sDefaultOrmDatabaseHelper.releaseHelper();
			}
			// Later calls to getOrmDatabaseHelper() fail until initialize or setAppContext
			// supplies a context again.
			sDefaultOrmDatabaseHelper = null;
			mAppContext = null;
		}
	}
}

package com.nd.smartcan.frame.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.helper.UploadExceptionUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.JsSdkError;
import com.nd.smartcan.frame.orm.ormutil.AnnotationUtils;
import com.nd.smartcan.frame.orm.ormutil.DatabaseTableUtils;
import com.nd.smartcan.frame.orm.ormutil.OrmHelper;
import com.nd.smartcan.frame.orm.ormutil.SQLiteMaster;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static final String TAG = "DatabaseHelper";
	
	// 数据库名;默认如果不设置数据库名字，就会自动创建默认数据库
	private static String DATABASE_NAME = "smartcanOrmAutoCreate.db";
	
	private final static String DATABASE_NAME_PREFIX = "smartcanOrmAutoCreate";
	
	private final static String DATABASE_NAME_SUFFIX = ".db";
	
	// 数据库版本
	private static final int DATABASE_VERSION = 1;
	
	// 记录已创建的表
	private Map<Class<?>, Boolean> haveRegister = new HashMap<Class<?>, Boolean>();
	/**
	 * The name given to super is whatever DATABASE_NAME holds at this moment, so getHelper must
	 * set the static field before any helper is built.
	 */
	public OrmDatabaseHelper(Context context)
	{
		// 使用当前 DATABASE_NAME 打开数据库
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * 获取数据库 helper，路径按完整路径处理
	 */
	@Deprecated
	public static OrmDatabaseHelper getHelper(Context context, String poolbaseName)
	{
		return getHelper(context, poolbaseName, true);
	}
	
	/**
	 * 获取数据库 helper
	 * 如果 poolAllPath 为 null 或者 .trim().length()==0 使用默认数据库
	 */
	public static OrmDatabaseHelper getHelper(Context context, String poolAllPath, boolean specifiedAbsolutely)
	{
		// Any custom name or full path sets this to true, and such a database gets a new helper
		// of its own instead of the shared one.
		boolean isEntireName = false;
		
		// 如果是完整路径标志位specifiedAbsolutely 设置true
		if (poolAllPath == null || poolAllPath.trim().length() == 0)
		{
			// In a secondary process the default name gets a process suffix; otherwise the plain
			// default name is used.
			DATABASE_NAME = getDefaultDbName(context);
		}
		else
		{
			// 判断数据库是否合法
			boolean checkPassThrough = OrmHelper.checkValidity(poolAllPath);
			Logger.d(TAG, "是否是完整路径 isFullPath = " +  specifiedAbsolutely + ",当前路径：" + poolAllPath);
			// 如果指定了完整路径，但路径不合法，直接抛出异常
			if (specifiedAbsolutely && !checkPassThrough)
			{
				throw new IllegalStateException("发现自定义数据库路径不合法，必须不为null,不为空串,.db结尾，它父亲文件夹必须存在，错误详情请过滤OrmHelper日志");
			}
			
			String name = poolAllPath.trim();
			// A name starting with "." is always rejected. When the value is a name rather than a
			// full path, it must also end with .db and contain no "/".
			if ((!specifiedAbsolutely && (!(name.endsWith(DATABASE_NAME_SUFFIX)) || name.contains("/"))) || name.startsWith(".")){
				throw new IllegalStateException("自定义数据库必须以.db结尾,且只能传具体的数据库名称，类似xx.db，这边不符合规范");
			}
			
			// 类似这样 aaaa.db
			DATABASE_NAME = poolAllPath;
			isEntireName = true;
		}
		OrmDatabaseHelper helper;

		// 默认数据库，使用 OpenHelperManager 管理的 helper
		if (!isEntireName)
		{
			// OpenHelperManager hands out one shared helper and counts its users, so the database
			// name in effect is the one set when that helper was first built.
			helper = OpenHelperManager.getHelper(context.getApplicationContext(), OrmDatabaseHelper.class);
		}
		// 传入具体的数据库名称（类似 xx.db）或完整路径，构造一个新的 helper
		else
		{
			helper = new OrmDatabaseHelper(context);
		}
		// 预先初始化 SQLiteMaster 对应的 Dao
		helper.getDaoHandler(SQLiteMaster.class);
		return helper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		// 表在 registerOrmClass 时按需创建
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		// 表结构在 registerOrmClass 时通过 DatabaseTableUtils 升级
	}
	
	@Override
	public SQLiteDatabase getReadableDatabase()
	{
		return super.getReadableDatabase();
	}
	
	@Override
	public SQLiteDatabase getWritableDatabase()
	{
		return super.getWritableDatabase();
	}
	
	/**
	 * 释放相关资源
	 */
	public void releaseHelper()
	{
		logWatch(TAG, " releaseHelper()");
		if (haveRegister != null)
		{
			haveRegister.clear();
		}
	}
	
	/**
	 * Calling close never closes the database, so the connection stays open for the helper's
	 * lifetime. Each call is only logged with its stack.
	 */
	@Override
	public void close()
	{
		logWatch(TAG, " close()");
		// 只记录调用，不真正关闭数据库
	}
	
	/**
	 * 记录调用堆栈并上报，用于跟踪程序在什么地方调用了该函数
	 */
	private static void logWatch(String tag0, String msg)
	{
		// Any failure while logging or uploading is caught here, so close and releaseHelper never
		// throw because of this call.
		try
		{
			Logger.w(tag0, "暂时增加日志，用于排查异常，排查后移除相关代码 " + msg);
			Throwable ex = new Throwable();
			String stackTrace = Log.getStackTraceString(ex);
			Logger.w(tag0, stackTrace);
			UploadExceptionUtils.uploadException("mafgradle", JsSdkError.getInstance().getCode(1017), stackTrace, new Exception(), null, null, null);
		}
		catch (Exception e)
		{
			Logger.e(tag0, e.getMessage());
		}
	}
	
	/**
	 * Returns null for a null or unannotated class. A failed table upgrade is logged and the class
	 * is left unregistered, so the next call tries it again.
	 */
	@SuppressWarnings({"unused", "rawtypes", "unchecked"})
	public <D extends RuntimeExceptionDao<T, ?>, T> D registerOrmClass(Class<T> ormClazz)
	{
		// 类为空或者没有数据库表注解
		if (ormClazz == null || !(AnnotationUtils.classHasAnnotations(ormClazz)))
		{
			Logger.e("OrmDao", "当前的类没有相应的数据库表注解或者为空");
			return null;
		}
		// 每个类只创建或升级一次表
		if (!haveRegister.containsKey(ormClazz))
		{
			createOrUpdateTable(ormClazz);
		}
		
		return getDaoHandler(ormClazz);
	}
	
	/**
	 * 用于获取ormClazz 对应的dao
	 * @param ormClazz
	 * @return
	 */
	private <D extends RuntimeExceptionDao<T, ?>, T> D getDaoHandler(Class<T> ormClazz)
	{
		return getRuntimeExceptionDao(ormClazz);
	}
	
	/**
	 * 创建或者更新多个表
	 */
	@SuppressWarnings({"rawtypes"})
	private void createOrUpdateTable(List<Class<?>> ormClazz)
	{
		if (ormClazz != null)
		{
			for (Class<?> clazz : ormClazz)
			{
				try
				{
					DatabaseTableUtils.upgradeTable(getWritableDatabase(), getConnectionSource(), (Class) clazz);
				}
				catch (SQLException e)
				{
					Logger.e(TAG, "createOrUpdateTable error " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 创建或者更新单个表
	 */
	@SuppressWarnings({"rawtypes"})
	private void createOrUpdateTable(Class<?> ormClazz)
	{
		if (ormClazz != null)
		{
			try
			{
				DatabaseTableUtils.upgradeTable(getWritableDatabase(), getConnectionSource(), (Class) ormClazz);
				haveRegister.put(ormClazz, true);
			}
			catch (SQLException e)
			{
				Logger.e(TAG, "createOrUpdateTable 单个 error " + e.getMessage());
			}
		}
	}
	
	/**
	 * 默认数据库名加上进程名称，对于主进程不处理
	 */
	private static String getDefaultDbName(Context context)
	{
		// 初始化
		String curProcessName = Tools.getCurProcessName(context);
		String packageName = context.getPackageName();
		// 如果没有拿到当前进程名字 或者当前就是主进程则给默认数据库名字就行了
		if (curProcessName == null || TextUtils.equals(curProcessName, packageName))
		{
			return DATABASE_NAME_PREFIX + DATABASE_NAME_SUFFIX;
		}
		else
		{
			// With package com.example.app, process com.example.app:push gives
			// smartcanOrmAutoCreate_push.db, and process remote.sync gives
			// smartcanOrmAutoCreate_remotesync.db.
			String newProcessName = DATABASE_NAME_PREFIX;
			// 第一种类似 包名:进程名
			if (curProcessName.startsWith(packageName + ":"))
			{
				curProcessName = curProcessName.replace(packageName + ":", "");
			}
			// 第二种自定义进程名字，只有一个标识符
			newProcessName += "_" + curProcessName;
			// 第三种自定义进程名字，多个标识符 这种去掉"."号
			newProcessName = newProcessName.replace(".", "");
			
			newProcessName += DATABASE_NAME_SUFFIX;
			return newProcessName;
		}
	}
}

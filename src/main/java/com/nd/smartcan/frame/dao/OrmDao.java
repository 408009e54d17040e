/*
 * Gives subclasses ready-made CRUD and raw-SQL access to one ORMLite table, whose entity class is
 * resolved by reflection from the subclass's generic type. Each constructor gets an
 * OrmDatabaseHelper from OrmHandler and registers the entity class with it; the returned
 * RuntimeExceptionDao is kept in dbTableHandler and used by every operation. Most public methods
 * check their arguments, delegate to that handler only when it is non-null, and catch
 * RuntimeException, so callers see false, 0 or null instead of an exception. Batch inserts run on
 * one thread-bound connection and commit through savepoints every given number of rows.
 */
package com.nd.smartcan.frame.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.DatabaseConnection;
import com.nd.smartcan.commons.util.language.ReflectHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.orm.OrmDatabaseHelper;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.frame.orm.outInterface.ICustomObject;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class OrmDao<T,ID> {
	private final static String TAG = "OrmDao";
	/**
	 * Row interval passed as lines by the two-argument batch insert; with the modulo test below,
	 * commits follow the rows at index 0, 1000, 2000 and so on.
	 */
	private final static int DEFAULT_COMMIT_LINES = 1000;

	/**
	 * Stays null when no helper was found, in which case the guarded methods just return their
	 * failure values.
	 */
	private RuntimeExceptionDao<T,ID> dbTableHandler;
	
	/**
	 * 初始化ORM
	 * 
	 * @param context
	 *            上下文对象，tableKey不为空时可以为空
	 * @param tableKey
	 *            数据库标记（需要初始化多个数据库时使用）
	 * @param initDB
	 *            是否是初始化数据库,true为是，false反之
	 */
	public OrmDao(Context context,String tableKey,boolean initDB) {
		initOrmDao(context, tableKey, initDB);
	}
	
	@Deprecated
	public OrmDao(Context context,String tableKey) {
		initOrmDao(context, tableKey, true);
	}
	
	public void initOrmDao(Context context,String tableKey,boolean initDB){
		// Throws only when both are missing: a non-blank tableKey lets context be null, and a
		// non-null context allows a null or blank tableKey.
		if(context == null && (tableKey == null || tableKey.trim().length() == 0)) {
			throw new IllegalStateException("path必须不为null,不为空串,并且context不能为空");
		}
		// Index 0 asks ReflectHelper for the first generic type argument, the T that is registered
		// as the table.
		Class<T> entityClass = this.getEntityClass(0);
		// initialize runs before the lookup, and both calls get the same tableKey and initDB, so
		// the helper fetched next is the one just set up for that key.
		OrmHandler.initialize(context, tableKey, initDB);
		OrmDatabaseHelper localHelper = OrmHandler.getOrmDatabaseHelper(tableKey, initDB);
		if (localHelper != null) {
			this.dbTableHandler = localHelper.registerOrmClass(entityClass);
		} else
			Logger.e(TAG, "获取数据库句柄为null，可能是没有发现相应的注解类");
	}

	/**
	 * 使用默认数据库初始化ORM
	 */
	public OrmDao() {
		// No OrmHandler.initialize call here, so the result depends entirely on what the
		// no-argument getOrmDatabaseHelper returns at this point.
		Class<T> entityClass = this.getEntityClass(0);
		OrmDatabaseHelper localHelper = OrmHandler.getOrmDatabaseHelper();
		if (localHelper != null) {
			this.dbTableHandler = localHelper.registerOrmClass(entityClass);
		} else
			Logger.e(TAG, "获取数据库句柄为null，可能是没有发现相应的注解类");
	}
	
	/**
	 * 功能描述:插入新的数据
	 * @param beanData
	 * @return true 为成功,false为失败
	 */
	public boolean insert(T beanData){
		boolean flag=false;
		try{
			// The exception thrown for null is caught by the catch below, so a null bean yields a
			// logged message and false, not a thrown error.
			if (beanData == null) 
				throw new IllegalArgumentException("OrmDao insert 的参数是null");
			
			if (dbTableHandler != null) {
				// create returns the number of rows written; only exactly one counts as success.
				flag = dbTableHandler.create(beanData)==1 ?true :false;
				return flag;
			}

		}catch (RuntimeException e) {
			Logger.e(TAG,"APF"+ e.getMessage());
		}
		return false;
	}
	
	/**
	 * 根据删除数据，由id
	 * @param id 为数据库保存的主键id
	 * @return true: 标识删除成功，false：为执行失败
	 */
	public boolean delete(ID id) {
		boolean flag=false;
		try{
			if (id == null) 
				throw new IllegalArgumentException("OrmDao delete 的参数是null");
			
			if (dbTableHandler != null) {
				// Any positive count counts as success, so deleting an id with no row returns
				// false.
				flag = dbTableHandler.deleteById(id)>0 ?true :false;
				return flag;
			}
		} catch (RuntimeException e) {
			Logger.e(TAG, "APF"+e.getMessage());
		} 
		return false;
	}
	
	/**
	 * 根据删除数据，由id列表
	 * @param ids 为数据库保存的主键id列表
	 * @return true: 标识全部删除成功，false：为执行失败
	 */
	public boolean deletes(List<ID> ids) {
		boolean flag=false;
		try{
			if (ids == null) 
				throw new IllegalArgumentException("OrmDao delete 的参数是null");
			
			if (dbTableHandler != null) {
				// Success needs every id to match a row: with three ids of which two exist, two
				// rows are still deleted but the method returns false.
				flag = dbTableHandler.deleteIds(ids)==ids.size() ?true :false;
				return flag;
			}
		} catch (RuntimeException e) {
			Logger.e(TAG, "APF"+e.getMessage());
		} 
		return false;
	}	
	
	/**
	 * 功能描述:修改数据库
	 * @param wantModefyBean 需要修改的对象
	 * @return 影响的行数
	 */
	public int update(T wantModefyBean) {
		try{
			if (wantModefyBean == null) 
				throw new IllegalArgumentException("OrmDao wantModefyBean 的参数是null");
			
			if (dbTableHandler != null) {
				// ORMLite updates the row whose id matches the bean's id field; 0 means no such
				// row or a failure that was caught.
				return dbTableHandler.update(wantModefyBean);
			}
		} catch (RuntimeException e) {
			Logger.e(TAG, "APF"+ e.getMessage());
		}
		return 0;
	}
	
	/**
	 * 功能描述:修改数据库
	 * @param statement 以update开始的SQL语句
	 * @param selectionArgs 语句中?占位符绑定的值
	 * @return update成功的条数
	 */
	public int update(String statement,String... selectionArgs){
		int result = 0;
		try{
			// Trimmed and lowercased with Locale.ENGLISH, so "  UPDATE t SET ..." passes on any
			// device locale, while statements with another prefix are rejected into the catch
			// below.
			if(TextUtils.isEmpty(statement) || !statement.trim().toLowerCase(Locale.ENGLISH).startsWith("update"))
				throw new IllegalArgumentException("OrmDao update(String statement, String... arguments) statement 的参数是空，或者不是以update 开始");
			if(dbTableHandler != null){
				return dbTableHandler.updateRaw(statement, selectionArgs);
			}
		} catch (RuntimeException e) {
			Logger.e(TAG, "APF"+e.getMessage());
		}
		return result;
	}
	
	/**
	 * 功能描述:查询
	 * @param fieldName 查询的字段名称(如： columns = new String[]{"sKey","sScheme"},selection = "sKey = ?" ，selectionArgs = "a_key",则请传入fieldName="sKey"，value="a_key")
	 * @param value 该字段的值
	 * @return
	 */
	public List<T> query(String fieldName, Object value) {
		try{
			if (fieldName == null) 
				throw new IllegalArgumentException("OrmDao query(String fieldName, Object value) 的参数是null");

			if (dbTableHandler != null) {
				// Returns null rather than an empty list on failure, so callers must check for
				// both.
				return dbTableHandler.queryForEq(fieldName, value);
			}
		} catch (RuntimeException e) {
			Logger.e(TAG,"APF"+ e.getMessage());
		}
		return null;
	}
	
	public T queryForId(ID value){
		try{
			if (value == null) 
				throw new IllegalArgumentException("OrmDao queryForId(ID id) 的参数是null");

			if (dbTableHandler != null) {
				return dbTableHandler.queryForId(value);
			}
		} catch (RuntimeException e) {
			Logger.e(TAG,"APF"+ e.getMessage());
		}
		return null;
	}
	
	
	/**
	 * 功能描述:查询
	 * @param queryValues 查询的字段名称(如： 
	 * 	 				Map<String, Object> queryValues = new HashMap<String, Object>();
	 * 	 				queryValues.put("iRank", item.iRank);
	 * 		 			queryValues.put("sKey", item.sKey);
	 * @return
	 */
	public List<T> query(Map<String, Object> queryValues) {
		try{
			if (queryValues == null) 
				throw new IllegalArgumentException("OrmDao query(String fieldName, Object value) 的参数是null");

			if (dbTableHandler != null) {
				// ORMLite matches all map entries together (AND), e.g. iRank=4 and sKey="a" both
				// have to hold.
				return dbTableHandler.queryForFieldValues(queryValues);
			}
		} catch (RuntimeException e) {
			Logger.e(TAG,"APF"+ e.getMessage());
		}
		return null;
	}

	
	/**
	 * 功能描述:查询 queryForAll()
	 * @return
	 */
	public List<T> queryForAll() {
			try{
				if (dbTableHandler != null) {
					return dbTableHandler.queryForAll();
				}
			} catch (RuntimeException e) {
				Logger.e(TAG, "APF"+e.getMessage());
			}
		return null;
	}
	
	/**
	 * 功能描述:查询
	 * @param querySql 查询的语句，必须以select * from开始(如：querySql="select * from tablename where iRank=? and iRank=?"，arguments= new String[]{"4","5"})
	 * @param arguments 查询条件的绑定（对应?占位符）
	 * @return
	 */
	public List<T> query(String querySql,String... arguments) {
		try{
			// The prefix check is literal after trimming and lowercasing: "select * from t"
			// passes, but "select id from t" or "select  * from t" with two spaces is rejected.
			if(TextUtils.isEmpty(querySql) || !querySql.trim().toLowerCase(Locale.ENGLISH).startsWith("select * from"))
				throw new IllegalArgumentException("OrmDao query(String query, String... arguments) 中 querySql 必须以 select * from  开始 ");
			if (dbTableHandler != null) {
				// The handler's own raw row mapper turns each result row back into a T by column
				// name.
				GenericRawResults<T>  rawResults = dbTableHandler.queryRaw(querySql, dbTableHandler.getRawRowMapper(), arguments);
				if(rawResults!=null){
					try {
						// The finally block closes the results even after this return; a
						// SQLException is only logged and the method falls through to return null.
						return rawResults.getResults();
					} catch (SQLException e) {
						Logger.w(TAG, "query:" + e.getMessage());
					}finally{
						try {
							rawResults.close();
						} catch (IOException e) {
							Logger.e(TAG, "query:" + e.getMessage());
						}
					}
				}
			}
		} catch (RuntimeException e) {
			Logger.e(TAG,e.getMessage());
		}
		return null;
	}
	
	/**
	 * 功能描述:查询（特定对于各种内连，外连的查询例如：select * from tablename inner join tablename2 on tablename.a_id=tablename2.b_id where iRank=?
	 * @param querySql 查询的语句，必须以select开始(如：querySql="select * from tablename where iRank=? and iRank=?"，arguments= new String[]{"4","5"})
	 * @param customObject 只需要实现rowMapper的接口用以解析数据
	 * @param arguments 查询条件的绑定（对应?占位符）
	 * @return
	 */
	public List<Object> query(String querySql, ICustomObject customObject, String... arguments) {
		try{
			// Only a "select" prefix is required here, so joins and column lists are allowed
			// because customObject does the row mapping.
			if(customObject !=null && !TextUtils.isEmpty(querySql) && querySql.trim().toLowerCase(Locale.ENGLISH).startsWith("select")){
				if (dbTableHandler != null) {
					// customObject serves as the raw row mapper, so each element is whatever it
					// builds from a row, typed as Object.
					GenericRawResults<Object>  rawResults = dbTableHandler.queryRaw(querySql, customObject, arguments);
					if(rawResults!=null){
						try {
							return rawResults.getResults();
						} catch (SQLException e) {
							Logger.w(TAG, "query:" + e.getMessage());
						}finally{
							try {
								rawResults.close();
							} catch (IOException e) {
								Logger.e(TAG, "query:" + e.getMessage());
							}
						}
					}
				}
			}else
				throw new IllegalArgumentException("OrmDao query(String querySql, ICustomObject customObject, String... arguments) 中，" +
						" querySql和customObject不能为空 querySql 必须以 select  开始 ");
		} catch (RuntimeException e) {
			Logger.e(TAG,e.getMessage());
		}
		return null;
	}
	
	/**
	 * 功能描述:执行sql语句 
	 * @param statement
	 * @param selectArgs
	 * @return
	 */
	public int executeRaw(String statement, String... selectArgs) {
		// No argument check or exception handling here: ORMLite's RuntimeException reaches the
		// caller, and the return value is ORMLite's row count.
		return dbTableHandler.executeRaw(statement, selectArgs);
	}
	
	
	/**
	 * 功能描述:获取数据库bean的字节码
	 * @param index
	 * @return
	 */
	private Class<T> getEntityClass(int index) {
		return ReflectHelper.getSuperClassGenericType(getClass(), index);
	}
	
	
	
	/**
	 * 功能描述:bulk操作来更快的插入整批的行
	 * @param sourceList 需要进行插入的数据表对应的对象，
	 * @param theDao 数据库的操作句柄，dtoDao中能够获取
	 * @param isUpdateValue true时已存在的行会被更新，false时只插入不存在的行
	 * @param lines 每一步的行数
	 * @throws SQLException 
	 */
	protected void insert(List<T> sourceList,final RuntimeExceptionDao<T,ID> theDao,final boolean isUpdateValue, int lines) throws SQLException
	{
		Logger.d(TAG,"starting batch run using transactions directly");
		
		long start = System.currentTimeMillis();
		// The connection is bound to the current thread, so theDao's calls in the loop run on it
		// and take part in its savepoints.
		DatabaseConnection conn = theDao.startThreadConnection();
		Savepoint savepoint = null;
	try{
		// A null name lets the connection choose the savepoint; rows written after it stay pending
		// until the matching commit.
		savepoint = conn.setSavePoint(null);
		for (int i=0;i<sourceList.size();i++)
		{
			T c = sourceList.get(i);
			// call create or update
			if (isUpdateValue) 
			{
				theDao.createOrUpdate(c);
			}
			else
			{
				theDao.createIfNotExists(c);
			}
			// every "lines" rows, we commit and restart
			if ((i % lines) == 0) 
			{
				conn.commit(savepoint);
				savepoint = conn.setSavePoint(null);
			}
		}
	}finally{
			// Runs on success and on failure, so rows written before an exception are still
			// committed before the connection is released.
			conn.commit(savepoint);
			theDao.endThreadConnection(conn);
		}
		Logger.d(TAG, "bulk transaction run finished after "+(System.currentTimeMillis() - start)+ "ms");
		
	}
	
	/**
	 * 功能描述:整批数据插入，按事务分批提交
	 * @param sourceList 源数据结构
	 * @param isUpdateValue 是否是更新数据库的值
	 * @param lines 提交事务的条数
	 * @throws SQLException 
	 */
	public void insert(List<T> sourceList,boolean isUpdateValue,int lines) throws SQLException
	{
		// Batch insert on this DAO's own table handler.
		insert(sourceList, dbTableHandler,isUpdateValue, lines);
	}
	
	/**
	 * 功能描述:整批数据插入，按事务分批提交（默认一次提交1000行）
	 * @param sourceList
	 * @param isUpdateValue
	 * @throws SQLException 
	 */
	public void insert(List<T> sourceList,boolean isUpdateValue) throws SQLException
	{
		// Same batch insert with commits every DEFAULT_COMMIT_LINES rows.
		insert(sourceList, isUpdateValue,DEFAULT_COMMIT_LINES);
	}
	
	
	
}

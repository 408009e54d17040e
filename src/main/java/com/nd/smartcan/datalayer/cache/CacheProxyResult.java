/*
 * Holds one cache lookup result: either a list of row maps with a map of global variables, or a
 * single record parsed from a JSON string. Static factories create an instance bound to a
 * CacheProxyDb, falling back to the shared instance when none is given, and fill it through one of
 * the get loaders. Those loaders set mListData or mRecord, together with mCount and mPage. Callers
 * walk list rows with next or seek, which copy the row into mRecord and its "_key" into mKey, then
 * read fields with stringForField or intForField. Status-only results carry a RequestStat, a
 * message and an exception; success is true for requestSuccess, useCache and useCacheNeedRefresh.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheProxyResult {

		/**
		 * @Fields mListData 列表数据
		 */
		List<Map<String, Object>> mListData = null;
		/**
		 * @Fields mRecord 当前记录
		 */
		Map<String, Object> mRecord = new HashMap<String, Object>();
		/**
		 * @Fields mRequestStat 请求状态
		 */
		RequestStat mRequestStat;
		/**
		 * @Fields mException 请求出错时的异常信息
		 */
		Exception mException;
		/**
		 * @Fields mMessage 请求出错时的描述信息
		 */
		String mMessage;
		/**
		 * @Fields mKey 当前记录对应的Key
		 */
		String mKey;
		/**
		 * @Fields mCurrentIndex 当前遍历的索引
		 */
		int mCurrentIndex;
		/**
		 * @Fields mCount 记录数量
		 */
		int mCount = 0;
		/**
		 * @Fields mGlobalVar 全局变量
		 */
		Map<String, Object> mGlobalVar;

		/**
		 * @Fields mPage 当前页
		 */
		private int mPage = 0;

		/**
		 * Set only by the condition query path; totalRows prefers it over the global "_total"
		 * value when it is above zero.
		 */
		private int mTotal = 0;

		/**
		 * Null means getDb lazily substitutes CacheProxyDb.instance(); the constructor stores
		 * whatever db the factory passes.
		 */
		CacheProxyDb mCacheDb;

		/**
		 * 
		 * 获取数据库对象，为空时使用默认实例
		 * 
		 */
		public CacheProxyDb getDb() {
			if (mCacheDb == null) {
				mCacheDb = CacheProxyDb.instance();
			}
			return mCacheDb;
		}

		private CacheProxyResult(CacheProxyDb db) {
			mCacheDb = db;
		}
		
		public Exception getException(){
			return mException;
		}

		/**
		 * Builds a result with no data and no db, so count() is 0 and success depends only on
		 * state.
		 */
		public static CacheProxyResult resultWithStat(RequestStat state,
				String message) {
			return resultWithStat(state, message, null);

		}

		public static CacheProxyResult resultWithStat(RequestStat state,
				String message, ResourceException resourceException) {
			CacheProxyResult result = new CacheProxyResult(null);
			result.mRequestStat = state;
			result.mMessage = message;
			result.mException = resourceException;
			return result;
		}

		/**
		 * 
		 * <p>
		 * Description: 根据请求的url获取请求的结果
		 * </p>
		 *
		 */
		@Deprecated
		public static CacheProxyResult listResultWithRequest(String urlRequest,
				Api api, String wc, int page, CacheProxyDb db) {
			return listResultWithRequest(urlRequest, api, wc, page, 0, db);
		}

		/**
		 * 
		 * <p>
		 * Description: 根据请求的url获取请求的结果<br>
		 * 不上锁
		 * </p>
		 *
		 */
		public static CacheProxyResult listResultWithRequestUnLock(
				String urlRequest, Api api, String wc, int page, CacheProxyDb db) {
			return listResultWithRequestUnLock(urlRequest, api, wc, page, 0, db);
		}

		/**
		 * 
		 * <p>
		 * Description: 根据已有的数据构建记录
		 * </p>
		 * 
		 */
		public static CacheProxyResult listResultWithData(
				List<Map<String, Object>> listData, Map<String, Object> global,
				int page) {
			// Rows and the global map go through MapHelper's long-to-string conversion first, as
			// the detail loaders do for their record, and are then bound without a database.
			CacheProxyResult result = new CacheProxyResult(null);
			MapHelper.listMapValueLongToString(listData);
			MapHelper.mapValueLongToString(global);
			result.getListResult(listData,global,page);
			return result;
		}

		/**
		 * <p>
		 * Description: 根据请求的url获取请求的结果
		 * </p>
		 * 
		 */
		@Deprecated
		public static CacheProxyResult listResultWithRequest(String urlRequest,
				Api api, String wc, int page, int pageSize, CacheProxyDb db) {
			return listResultWithRequest(urlRequest, api, wc, page, pageSize,
					db, true);
		}

		/**
		 * 
		 * <p>
		 * Description: 根据请求的url获取请求的结果<br>
		 * 不上锁
		 * </p>
		 * 
		 */
		public static CacheProxyResult listResultWithRequestUnLock(
				String urlRequest, Api api, String wc, int page, int pageSize,
				CacheProxyDb db) {
			return listResultWithRequest(urlRequest, api, wc, page, pageSize,
					db, false);

		}

		/**
		 * 
		 * <p>
		 * Description: 根据请求的url获取请求的结果<br>
		 * <p>
		 * CacheProxyDb db 去取外部数据库对象 若无则使用默认实例
		 * </p>
		 * 
		 */
		private static CacheProxyResult listResultWithRequest(String urlRequest,
				Api api, String wc, int page, int pageSize, CacheProxyDb db,
				boolean islock) {
			// islock picks between the DB's locking list calls and their Unlock counterparts.
			CacheProxyResult result = new CacheProxyResult(db);
			if (islock) {
				result.getListResult(urlRequest, api, wc, page, pageSize);
			}
			else {
				result.getListResultUnLock(urlRequest, api, wc, page, pageSize);
			}
			return result;
		}

		/**
		 * 
		 * <p>
		 * Description: 根据请求的url获取单条记录
		 * </p>
		 * 
		 */
		@Deprecated
		public static CacheProxyResult detailResultWithRequest(
				String urlRequest, Api api, CacheProxyDb db) {
			CacheProxyResult result = new CacheProxyResult(db);
			result.getDetailResult(urlRequest, api);
			return result;
		}
		public static CacheProxyResult detailResultWithRequestUnLock(
				String urlRequest, Api api, CacheProxyDb db) {
			CacheProxyResult result = new CacheProxyResult(db);
			result.getDetailResultUnLock(urlRequest, api);
			return result;
		}

		/**
		 * 
		 * <p>
		 * Description: 根据数据构建结果
		 * </p>
		 * 
		 */
		public static CacheProxyResult detailResultWithData(String data) {
			CacheProxyResult result = new CacheProxyResult(null);
			result.getDetailResultWithData(data);
			return result;

		}

		/**
		 * 
		 * <p>
		 * Description: 根据Key从数据库中创建
		 * </p>
		 * 
		 */
		public static CacheProxyResult listRow(String key, Api api,
				CacheProxyDb db) {
			CacheProxyResult result = new CacheProxyResult(db);
			result.getListRowForKey(key, api);
			return result;
		}

		/**
		 * 
		 * <p>
		 * Description: 根据Key从数据库中创建
		 * </p>
		 * 
		 */
		public static CacheProxyResult detailRow(String key, Api api,
				CacheProxyDb db) {
			CacheProxyResult result = new CacheProxyResult(db);
			result.getDetailResultForKey(key, api);
			return result;
		}

		/**
		 * 
		 * <p>
		 * Description: 根据 Condition url 获取列表数据
		 * </p>
		 */

		public static CacheProxyResult listResultWithCondition(String url,
				Api api, boolean isMemberRestrict, int page, int pageSize,
				CacheProxyDb db) {
			CacheProxyResult result;
			result = new CacheProxyResult(db);
			result.getListResultWithCondition(url, api, isMemberRestrict, page,
					pageSize);
			return result;
		}

		/**
		 * 
		 * <p>
		 * Description: 通过url和Condition获取列表数据
		 * </p>
		 */

		public static CacheProxyResult listResultWithCondition(String url,
				Api api, int page, int pageSize, CacheProxyDb db) {
			CacheProxyResult result;
			result = new CacheProxyResult(db);
			result.getListResultWithCondition(url, api, false, page, pageSize);
			return result;
		}

		/**
		 * 
		 * <p>
		 * Description: 初始化查询结果 listResultWithCondition 执行sql ，并绑定查询结果
		 * </p>
		 */

		public void listResultWithCondition(String url, Api api) {
			getListResultWithCondition(url, api, false, 0, 0);
		}

		private void getListResultWithCondition(String url, Api api,
				boolean isMemberRestrict, int page, int pageSize) {

			// The cursor is reset to -1 so the first next() lands on row 0.
			mCurrentIndex = -1;
			List<Map<String, Object>> list = null;
			CacheProxyDb db = getDb();
			list = db.listResultWithCondition(url, api, isMemberRestrict, page,
					pageSize);
			mListData = list;
			if (list == null) {
				mCount = 0;

			} else {
				mCount = list.size();
			}
			// The total comes from a separate count query with the same url, api and member
			// restriction, so it can exceed mCount, which is only the size of this page. For
			// example, pageSize 20 and 45 matching rows give mCount 20 and mTotal 45.
			mTotal = db.listResultCountWithCondition(url, api, isMemberRestrict);
			mPage = page;
		}

		/**
		 * 
		 * <p>
		 * Description: 根据请求的url获取数据对象
		 * </p>
		 *
		 */
		public void getDetailResult(String urlRequest) {
			String result = getDb().detailCacheForRequest(urlRequest);
			getDetailResultWithData(result);
		}
		public void getDetailResultUnLock(String urlRequest) {
			String result = getDb().detailCacheForRequestUnLock(urlRequest);
			getDetailResultWithData(result);
		}
		
		public void getDetailResult(String urlRequest, Api api){
			String result = getDb().detailCacheForRequest(urlRequest, api);
			getDetailResultWithData(result);
		}
		public void getDetailResultUnLock(String urlRequest, Api api){
			String result = getDb().detailCacheForRequestUnLock(urlRequest, api);
			getDetailResultWithData(result);
		}

		/**
		 * 
		 * <p>
		 * Description: 把数据生成数据对象
		 * </p>
		 * 
		 */
		public void getDetailResultWithData(String result) {
			// mCount follows only whether the string is empty; Json2Std still parses it, and
			// mRecord becomes whatever that parse returns.
			if (!StringUtils.isEmpty(result)) {
				mCount = 1;
			} else {
				mCount = 0;
			}
			mRecord = new Json2Std(result).getResultMap();
			MapHelper.mapValueLongToString(mRecord);
		}

		/**
		 * @deprecated
		 * <p>
		 * Description: 根据请求的url获取列表对象
		 * </p>
		 * 
		 */
		@Deprecated
		public void getListResult(String urlRequest, Api api, String wc,
				int page, int pageSize) {
			getListResult(urlRequest, api, wc, page, pageSize, true);
		}

		/**
		 * 
		 * <p>
		 * Description: 根据请求的url获取列表对象<br>
		 * 不上锁
		 * </p>
		 * 
		 */
		public void getListResultUnLock(String urlRequest, Api api, String wc,
				int page, int pageSize) {
			getListResult(urlRequest, api, wc, page, pageSize, false);
		}

		private void getListResult(String urlRequest, Api api, String wc,
				int page, int pageSize, boolean islock) {
			// The cursor is reset before loading so that next() starts from the first row of the
			// new page.
			mCurrentIndex = -1;
			// The locked path reads rows and global variables with arrayOfListRequest and
			// globalVarForListRequest. The unlocked path uses their Unlock variants with the same
			// arguments.
			if (islock) {
				mListData = getDb().arrayOfListRequest(urlRequest, api, wc,
						page, pageSize);
				mGlobalVar = getDb().globalVarForListRequest(urlRequest, api,
						wc, page);
			} else {
				mListData = getDb().arrayOfListRequestUnlock(urlRequest, api,
						wc, page, pageSize);
				mGlobalVar = getDb().globalVarForListRequestUnlock(urlRequest,
						api, wc, page);
			}

			if (mListData == null) {
				mCount = 0;

			} else {
				mCount = mListData.size();
			}
			mPage = page;
		}

		/**
		 * Binds the given list and map as they are, with no conversion; a null list gives a count
		 * of 0.
		 */
		public void getListResult(List<Map<String, Object>> data, Map<String, Object> global, int page) {
			mCurrentIndex = -1;

			mListData = data;
			mGlobalVar = global;

			if (mListData == null) {
				mCount = 0;

			} else {
				mCount = mListData.size();
			}
			mPage = page;
		}

		/**
		 * 
		 * <p>
		 * Description: 从List数据生成多条数据记录对象
		 * </p>
		 *
		 */
		public ListMapResult makeDataResultFromList() {
			// List data is wrapped directly. Otherwise the single record, if present and
			// non-empty, becomes a one-row list; with neither, an empty list is wrapped. A detail
			// result with one record thus yields a one-item list.
			ListMapResult re = null;
			if (mListData != null) {
				re = SdkManager
						.sharedManager()
						.DataSourceFactory()
						.makeListResult((List<Map<String, Object>>) mListData, true);
			}
			else {
				List<Map<String, Object>> list = new ArrayList<>();
				if (null != mRecord && !mRecord.isEmpty()) {
					list.add(mRecord);
				}
				re = SdkManager
						.sharedManager()
						.DataSourceFactory()
						.makeListResult(list, true);
			}
			return re;
		}

		/**
		 * 
		 * <p>
		 * Description: 全局变量，为了可以返回总计、last_seq
		 * </p>
		 * 
		 */
		public int totalRows() {
			// The mTotal field wins when positive; otherwise "_total" is read from the global map
			// with a default of 0. For example, mTotal 0 and globals {"_total": 25} return 25, and
			// no global map returns 0.
			if(mTotal>0){
				return mTotal;
			}

			if (this.mGlobalVar == null) {
				return 0;
			}
			int total;
			total = MapHelper.getIntValueByKey(this.mGlobalVar, "_total",0);
			return total;
		}
		
		/**
		 * 
		 * <p>
		 * Description: 增量功能使用的last_seq
		 * </p>
		 * 
		 */

		public String lastSeq() {
			// The empty string is returned only when there is no global map; otherwise the
			// "_last_seq" value is cast to String as it is.
			if (this.mGlobalVar == null) {
				return "";
			}
			return (String) this.mGlobalVar.get("_last_seq");
		}

		/**
		 * 
		 * <p>
		 * Description: 返回全局变量
		 * </p>
		 * 
		 */
		public Map<String, Object> getGlobalVar() {
			return mGlobalVar;
		}

		/**
		 * 
		 * <p>
		 * Description: 根据Key从数据库中创建记录
		 * </p>
		 *
		 */
		public void getListRowForKey(String key, Api api) {
			// A null row from dataForListRequest gives a count of 0; mKey is set to the given key
			// either way.
			mRecord = getDb().dataForListRequest(key, api);
			mKey = key;
			if (mRecord != null) {
				mCount = 1;
			} else {
				mCount = 0;
			}
		}

		/**
		 * 
		 * <p>
		 * Description:根据Key从数据库中创建单条数据记录对象
		 * </p>
		 *
		 */
		public void getDetailResultForKey(String key, Api api) {
			// The key is stored before parsing; mCount is 1 only for a non-empty cached string.
			String result = getDb().detailCache(key, api);
			mKey = key;
			if (!StringUtils.isEmpty(result)) {
				mCount = 1;
			} else {
				mCount = 0;
			}
			// As in getDetailResultWithData, long values are converted to strings here.
			mRecord = new Json2Std(result).getResultMap();
			MapHelper.mapValueLongToString(mRecord);
		}

		/**
		 * 
		 * <p>
		 * Description: 遍历数据记录
		 * </p>
		 */
		public boolean next() {
			// Moves to the row after the current one. After a list load the index is -1, so the
			// first call seeks row 0, and once the index reaches mCount - 1 it returns false.
			return seek(mCurrentIndex + 1);
		}

		/**
		 * 
		 * <p>
		 * Description:定位到指定的记录
		 * </p>
		 *
		 */
		public boolean seek(int index) {

			// Indexes outside 0 to mCount - 1 are rejected. For a detail result mCount can be 1
			// while mListData is null; then mCurrentIndex is still set but the method returns
			// false and leaves mRecord as it is. A row without "_key" gets the key "0".
			if (index < 0 || index >= mCount) {
				return false;
			}
			mCurrentIndex = index;
			if (!(mListData == null)) {
				mRecord = mListData.get(index);
				mKey = MapHelper.getStringValueByKey(mRecord, "_key", "0");
			} else {
				return false;
			}

			return true;
		}

		/**
		 * 
		 * <p>
		 * Description: 获取记录数量
		 * </p>
		 * 
		 */
		public int count() {
			return mCount;
		}

		/**
		 * 
		 * <p>
		 * Description: 当前记录的key
		 * </p>
		 * 
		 */
		public String rawKey() {
			return mKey;
		}

		/**
		 * 
		 * <p>
		 * Description: 获取当前页
		 * </p>
		 * 
		 */
		public int page() {
			return mPage;
		}

		/**
		 * @Fields 获取请求url或数据库访问是否成功
		 * 
		 */
		public boolean success() {
			if (mRequestStat == RequestStat.requestSuccess
					|| mRequestStat == RequestStat.useCache
					|| mRequestStat == RequestStat.useCacheNeedRefresh) {
				return true;
			} else {
				return false;
			}
		}

		/*
		 * 获取当前记录中指定字段的值
		 */
		 public String stringForField(String fieldName) {
		 // A null record gives "", but a missing field returns null, and a value that is not a
		 // String makes the cast throw ClassCastException.
		 if (this.mRecord == null) {
		 return "";
		 }
		 
		 String value = (String)this.mRecord.get(fieldName);
		 return value;
		 }

		 public int intForField(String fieldName) {
		 if (this.mRecord == null) {
		 return 0;
		 }
		 // The value is converted with toString and then Integer.valueOf, so a missing field
		 // throws NullPointerException and non-numeric text throws NumberFormatException.
		 String value = this.mRecord.get(fieldName).toString();
		 return Integer.valueOf(value);
		 }

		 public Map<String, Object> resultDictionary() {
		 return this.mRecord;
		 }
		public RequestStat getRequestStat() {
			return mRequestStat;
		}

		/**
		 * 
		 * <p>
		 * Description: 访问状态枚举
		 * </p>
		 * 
		 */
		public enum RequestStat {
			/** 使用缓存 */	
			useCache,
			/** 使用缓存并要刷新 */
			useCacheNeedRefresh,
			/** 请求成功*/
			requestSuccess,
			/** 请求失败*/ 
			requestFailed,
			/** 需要登陆 */
			needLogin,
			/** 没有权限 */
			permissionDeny, 
			/** 连接不成功 */
			connectFailed, 
			/** 被踢 */ 
			kickOut, 
			/** 服务器错误*/ 
			serverFailed, 
			/** 保持缓存 */
			keepLocalCache,
			/** 增量增长但没有更新 */  
			incrementNotFinish,
			/** 增量增长但完成更新*/ 
			incrementFinish
		}

	}

/*
 * Runs a SQL template against a SQLite database as a paged data source. Each fetch fills the
 * template through replaceArgument with the bound parameters and counts the matching rows with a
 * rewritten count query. It then reads one page with limit/offset and wraps the cursor as a
 * ListMapResult. That result takes its total, page and load-more flag from the count.
 * retrieveData, nextPageWithCompletion and retrieveDataAsync all advance the shared page counter
 * before reading, and each adds its page to the accumulated results.
 */
package com.nd.smartcan.datalayer.db;

import android.database.Cursor;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbDataSource extends DataSourceBase {
	private static final String TAG = "DbDataSource";

	private String mKeyField = "key";
	private String mSql;
	/**
	 * The field initializer runs before either constructor body, so DbManager's database is
	 * fetched even when the two-argument constructor then replaces it.
	 */
	private ISQLiteDb mDb = DbManager.instance().getDb();
	
	public DbDataSource(String sql) {
		mSql = sql;
	}
	
	public DbDataSource(String sql, ISQLiteDb db) {
		mDb = db;
		mSql = sql;
	}
	
	public void setKeyField(String keyField) {
		mKeyField = keyField;
	}

	/**
	 * Each key is replaced as literal text by its value. Numbers and strings go in as text and
	 * maps and lists as JSON. Any other type, a null, or a failed conversion becomes an empty
	 * string. Keys are applied in the map's iteration order, so a key that is a prefix of another
	 * (for example :id before :id2) can rewrite part of the longer one.
	 */
	public static String replaceArgument(Map<String, Object> params, String sql) {
		
		// 替换变量
		if (params == null) {
			return sql;
		}
		
		for(String key : params.keySet()) {
			Object oValue = params.get(key);
			String _value = "";
			if(oValue instanceof Number) {
				_value = ((Number) oValue).toString();
			}
			else if (oValue instanceof String) {
				_value = (String)oValue;
			}
			else if (oValue instanceof Map) {
				try {
					_value = JsonUtils.map2jsonStr((Map<String, Object>) oValue);
				} catch (Exception e) {
					String msg = e.getMessage();
					Logger.w(DbDataSource.class, "convert bind map value to string failed " + msg);
				}
			}
			else if(oValue instanceof List) {
				try {
					_value = JsonUtils.list2jsonStr((List<Object>) oValue);
				} catch (Exception e) {
					String msg = e.getMessage();
					Logger.w(DbDataSource.class, "convert bind list value to string failed " + msg);
				}
			}
			else {
				Logger.w(DbDataSource.class,  "unsupport bind value type");
			}
			
			sql = sql.replace(key, _value);
		}
		
		// 替换条件变量
		String strReg = "<delif:([^ \\/]*) +([^\\/]*)\\/>";
		Pattern p = Pattern.compile(strReg);
		Matcher m = p.matcher(sql);
		while(m.find()) {
			String delIf = m.group();
			String condition = m.group(1);
			String target = m.group(2);
			int _index = condition.indexOf("=");
			if (_index == -1) {
				continue;
			}

			String msg = condition.substring(0, _index);
			if (msg.equalsIgnoreCase(condition.substring(_index + 1))) {
				sql = sql.replace(delIf, " 1=1 ");
			} else {
				sql = sql.replace(delIf, target);
			}
		}
		return sql;
	}
	
	@Override
	public void nextPageWithCompletion(IDataSource.IDataSourceComplete completion) {
		// The counter is advanced before reading, so the page fetched is the incremented one.
		mPage += 1;
		int page = mPage;
		int pageSize = mPageSize;
		int total = getTotalCount();
		mResult = nextPage(mPage);
		mResult.setTotal(total);
		mResult.setPage(page);
		mResult.setPageSize(pageSize);
		mResult.setHasNextSource(false);
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		// Example with total 25 and page size 10: page 1 covers rows 10-19 and 25 > 20 reports
		// more; page 2 gives 25 > 30, which reports none.
		if (total > (page + 1)*pageSize) {
			mResult.setCanLoadMoreInCurrentDs(true);
		}else{
			mResult.setCanLoadMoreInCurrentDs(false);
		}
		addToAllResult(mResult);
		
		if (completion != null) {
			completion.completion(this);
		}
	}
	
	protected ListMapResult nextPage(int page) {

		String sql = replaceArgument(mBindParam, mSql);
		if (mPageSize > 0) {
			// Pages count from zero: page size 20 and page 2 append " limit 20 offset 40". With a
			// page size of zero or less, the whole result is read.
			sql += String.format(Locale.US, " limit %1$d offset %2$d", mPageSize, mPageSize*page);
		}
		// The same substituted text feeds the count query, so the total and the page see the same
		// rows.
		Cursor cursor = mDb.rawQuery(sql, null);

		return SdkManager.sharedManager().DataSourceFactory().makeListResult(cursor);
	}

	private int getTotalCount () {
		String sql = replaceArgument(mBindParam, mSql);
		// Builds the count query from everything between the first " from " (found
		// case-insensitively) and the last lowercase "order by". For example, "select a from t
		// where x=1 order by a" becomes "select count(*)  from t where x=1 ".
		int _f = sql.toLowerCase(Locale.ENGLISH).indexOf(" from ");
		int _o = sql.lastIndexOf("order by");
		sql = "select count(*) " + (_o == -1 ? sql.substring(_f) : sql.substring(_f, _o));
		Cursor cursor = mDb.rawQuery(sql, null);
		int totalCount = 0;
		// A null or empty cursor yields a total of 0.
		if (cursor != null) {
			if (cursor.moveToNext()) {
				totalCount = cursor.getInt(0);
			}
			cursor.close();
		}
		return totalCount;
	}

	/**
	 * Paging here goes through retrieveData and nextPageWithCompletion; these three overrides
	 * report no next page and do nothing.
	 */
	@Override
	public boolean haveNextPage() {
		return false;
	}

	@Override
	public IDataResult nextPage(boolean reload) throws SdkException {
		return null;
	}

	@Override
	public void nextPageAsync(IDataSource.IDataSourceRetrieveListener listener) {
		
	}
	
	@Override
	public IDataResult retrieveData(boolean isFromCache) throws SdkException {
		mPage += 1;
		int page = mPage;
		int pageSize = mPageSize;
		int total = getTotalCount();
		
		mResult = nextPage(mPage);
		mResult.setTotal(total);
		mResult.setPage(page);
		mResult.setPageSize(pageSize);
		mResult.setHasNextSource(false);
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		if (total > (page + 1)*pageSize) {
			mResult.setCanLoadMoreInCurrentDs(true);
		}else{
			mResult.setCanLoadMoreInCurrentDs(false);
		}
		addToAllResult(mResult);

		return mResult;
	}

	@Override
	public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener listener, boolean isFromCache) {
		// The page number is taken and advanced on the calling thread, so two quick calls read
		// different pages. The count, the query, the write to mResult and both listener callbacks
		// then run on a new background thread.
		mPage += 1;
		final int page = mPage;
		final int pageSize = mPageSize;

		new Thread(){
			@Override
			public void run() {
				int total = getTotalCount();

				mResult = nextPage(page);
				mResult.setTotal(total);
				mResult.setPage(page);
				mResult.setPageSize(pageSize);
				mResult.setHasNextSource(false);
				mResult.setAlias(mAlias);
				mResult.setActionField(mActionField);
				if (total > (page + 1)*pageSize) {
					mResult.setCanLoadMoreInCurrentDs(true);
				}else{
					mResult.setCanLoadMoreInCurrentDs(false);
				}

				addToAllResult(mResult);
				listener.onCacheDataRetrieve(DbDataSource.this, mResult, false, null);
				listener.done(DbDataSource.this);
			}
		}.start();
	}

	@Override
	public boolean hasRefreshResult() {
		return false;
	}
}

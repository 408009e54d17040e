/*
 * Maps string-based list and detail calls from a JS layer onto cached data layers built by a
 * CacheDaoByUri whose own resource URI is empty. A list call parses the query JSON, which must
 * carry page_size, key_field and sort_field, and needs a non-empty guid. The guid is turned into
 * an api id stored in that JSON, which then points the shared list layer and daoHandler at that
 * id. A get call does the same for the detail layer, using a fresh JSON that holds only the api
 * id. Both layers are created lazily and reused across calls until recycle drops them.
 */
package com.nd.smartcan.frame.dao;

import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS cache dao.
 */
@Deprecated
public class JSCacheDao implements IJSHttpCacheBaseDao {
	private static final String TAG = "JSCacheDao";
	private static final String KEY_NEXT_PAGE = "next_page";
	private static final String KEY_PAGE_SIZE = "page_size";
	private static final String KEY_FIELD = "key_field";
	private static final String KEY_SORD_FIELD = "sort_field";
	private static final String KEY_API_PACKAGE_NAME = "api_package_name";
	private static final String KEY_API_CLASS_NAME = "api_class_name";

	/**
	 * Every layer and cache operation goes through this handler; its api id is replaced by setApi
	 * on each list or get call whose JSON holds both api keys, so the cache helpers further down
	 * act on the id set last.
	 */
	private CacheDaoByUri<String> daoHandler = null; // NOSONAR
	/**
	 * Built on the first list call with that call's resourceUri and paging fields; later calls
	 * reuse it and only swap the api id, so changed page_size, key_field or sort_field values are
	 * ignored until recycle.
	 */
	private ListDataLayer mListDataLayer = null;
	private DetailDataLayer mDetailDataLayer = null;

	public JSCacheDao() {
		daoHandler = new CacheDaoByUri<String>() {
			@Override
			protected String getResourceUri() {
				return "";
			}
		};
	}

	public JSCacheDao(String cacheTableName) {
		daoHandler = new CacheDaoByUri<String>(cacheTableName) {
			@Override
			protected String getResourceUri() {
				return "";
			}
		};
	}

	private ListDataLayer getListDataLayerCustomize(String resourceUri, JSONObject queryParamJsonObj) {

		if (mListDataLayer == null) {
			mListDataLayer = daoHandler.newListDataLayer(daoHandler.newListDefine().withApi(resourceUri)
					.withPagesize(queryParamJsonObj.optInt(KEY_PAGE_SIZE))
					.withKeyField(queryParamJsonObj.optString(KEY_FIELD))
					.withSortField(queryParamJsonObj.optString(KEY_SORD_FIELD)));
		}

		// Reapplied on every call, so a different guid retargets the already built layer;
		// addTableKey normally guarantees both keys are present.
		if (queryParamJsonObj.has(KEY_API_PACKAGE_NAME) && queryParamJsonObj.has(KEY_API_CLASS_NAME)) {
			Api apiId = new Api(queryParamJsonObj.optString(KEY_API_PACKAGE_NAME),
					queryParamJsonObj.optString(KEY_API_CLASS_NAME));
			mListDataLayer.getDataSourceDefine().withApiId(apiId);
			daoHandler.setApi(apiId);
		}
		return mListDataLayer;
	}

	/**
	 * Returns null for an empty string, malformed JSON, or JSON lacking any of the three paging
	 * keys; callers treat null as a parameter error. Example: {"page_size":20,"key_field":"id"}
	 * yields null because sort_field is missing.
	 */
	private JSONObject getListRequestParam(String queryParam) {
		if (TextUtils.isEmpty(queryParam)) {
			return null;
		}
		JSONObject queryParamJsonObj;
		try {
			queryParamJsonObj = new JSONObject(queryParam);
		} catch (JSONException e) {
			Logger.w(TAG, "APF" + e.getMessage());
			return null;
		}

		if (queryParamJsonObj.has(KEY_PAGE_SIZE) && queryParamJsonObj.has(KEY_FIELD) && queryParamJsonObj.has(KEY_SORD_FIELD)) {
			return queryParamJsonObj;
		}
		return null;
	}

	private void addTableKey(String tableUri, JSONObject queryParamJsonObj) {
		if (TextUtils.isEmpty(tableUri) || null == queryParamJsonObj) {
			return;
		}

		// Example: guid "a-b.c" becomes "pageNamea_b_c". The class name is always "className", so
		// the guid alone distinguishes api ids.
		String tableName = "pageName" + tableUri.replace('-', '_').replace('.', '_');

		try {
			queryParamJsonObj.put(KEY_API_PACKAGE_NAME, tableName);
			queryParamJsonObj.put(KEY_API_CLASS_NAME, "className");
		} catch (JSONException e) {
			Logger.w(getClass(), "APF" + e.getMessage());
		}
	}

	@Override
	public String list(String resourceUri, String param, String query, boolean isRefresh, String guid) throws DaoException {
		JSONObject queryParamJsonObj = getListRequestParam(query);
		if (queryParamJsonObj == null || TextUtils.isEmpty(guid)) {
			return null;
		}
		addTableKey(guid, queryParamJsonObj);

		Map<String, Object> paramMap = ClientResourceUtils.turnJsonStringToMap(param);
		ListDataLayer customizedListDataLayer = getListDataLayerCustomize(resourceUri, queryParamJsonObj);
		List list;
		// When next_page is true, paging continues from the layer's current position and param is
		// not applied. Otherwise the layer is reset, given the new params and asked for its first
		// page.
		if (queryParamJsonObj.has(KEY_NEXT_PAGE) && queryParamJsonObj.optBoolean(KEY_NEXT_PAGE)) {
			list = customizedListDataLayer.nextPage(isRefresh);
		} else {
			customizedListDataLayer.reset();
			customizedListDataLayer.applyParam(paramMap);
			list = customizedListDataLayer.retrieveData(isRefresh);
		}
		return DataRetrieveUtils.convertListToString(list);
	}

	@Override
	public void list(String resourceUri, IJSDataRetrieveListener listener, String param, String query, boolean isRefresh, String guid)
			throws DaoException {
		list(resourceUri, listener, param, query, isRefresh, guid, null);
	}

	@Override
	public void list(String resourceUri, IJSDataRetrieveListener listener, String param, String query, boolean isRefresh, String guid, Map<String, Object> options)
			throws DaoException {
		JSONObject queryParamJsonObj = getListRequestParam(query);
		// A missing listener is thrown (code -1) because there is nowhere to report to; every
		// later problem goes to listener.onException with code -2.
		if (listener == null) {
			throw new DaoException(-1, "no listener");
		}
		if (queryParamJsonObj == null || TextUtils.isEmpty(guid)) {
			listener.onException(new DaoException(-2, "param error"));
			return;
		}
		addTableKey(guid, queryParamJsonObj);
		Map<String, Object> paramMap = ClientResourceUtils.turnJsonStringToMap(param);
		ListDataLayer customizedListDataLayer = getListDataLayerCustomize(resourceUri, queryParamJsonObj);

		if (queryParamJsonObj.has(KEY_NEXT_PAGE) && queryParamJsonObj.optBoolean(KEY_NEXT_PAGE)) {
			Log.d("JSCacheDao", "next page");
			// Options are set on both branches before the async request starts, so they apply to
			// this request.
			customizedListDataLayer.setOptions(options);
			customizedListDataLayer.nextPageAsync(DataRetrieveUtils.getListRetrieveListener(listener));
		} else {
			Log.d("JSCacheDao", "get first page");
			customizedListDataLayer.reset();
			customizedListDataLayer.applyParam(paramMap);
			customizedListDataLayer.setOptions(options);
			customizedListDataLayer.retrieveDataAsync(DataRetrieveUtils.getListRetrieveListener(listener), isRefresh);
		}

	}

	/**
	 * Same lazy pattern as the list layer: resourceUri is taken only from the first call, and the
	 * api id is replaced on every call.
	 */
	private DetailDataLayer getDetailDataLayerCustomize(String resourceUri, JSONObject queryParamJsonObj) { // NOSONAR

		if (mDetailDataLayer == null) {
			mDetailDataLayer = daoHandler.newDetailDataLayer(daoHandler.newDetailDefine().withApi(resourceUri));
		}

		if (queryParamJsonObj.has(KEY_API_PACKAGE_NAME) && queryParamJsonObj.has(KEY_API_CLASS_NAME)) {
			Api apiId = new Api(queryParamJsonObj.optString(KEY_API_PACKAGE_NAME),
					queryParamJsonObj.optString(KEY_API_CLASS_NAME));
			mDetailDataLayer.getDataSourceDefine().withApiId(apiId);
			daoHandler.setApi(apiId);
		}
		return mDetailDataLayer;
	}

	@Override
	public List<String> searhListCache(String key, int pageNo, int pageSize, String guid) {
		// guid is ignored; the search runs on daoHandler's list cache under whichever api id was
		// set last.
		return daoHandler.searhListCache(key, pageNo, pageSize);
	}

	@Override
	public String get(String resourceUri, String param, boolean isRefresh, String guid) throws DaoException {
		if(TextUtils.isEmpty(guid)) {
			return null;
		}

		Map<String, Object> paramMap = ClientResourceUtils.turnJsonStringToMap(param);
		// The detail path has no paging keys, so this JSON holds only the api id added by
		// addTableKey.
		JSONObject queryParamJsonObj = new JSONObject();
		addTableKey(guid, queryParamJsonObj);

		DetailDataLayer customizedDetailDataLayer = getDetailDataLayerCustomize(resourceUri, queryParamJsonObj);
		customizedDetailDataLayer.applyParam(paramMap);
		customizedDetailDataLayer.reset();
		// The layer returns an Object, which is cast to String for the JS side.
		return (String) customizedDetailDataLayer.get(isRefresh);
	}

    @Override
    public void get(String resourceUri, IJSDataRetrieveListener listener, String param, boolean isRefresh, String guid) throws DaoException {
        get(resourceUri, listener, param, isRefresh, guid, null);
    }
	@Override
	public void get(String resourceUri, IJSDataRetrieveListener listener, String param, boolean isRefresh, String guid, Map<String, Object> options)
    throws DaoException {
		if (listener == null) {
			throw new DaoException(-1, "no listener");
		}
		if (TextUtils.isEmpty(guid)) {
			// An empty guid is reported through the listener with code -2 rather than by returning
			// null as the synchronous get does.
			listener.onException(new DaoException(-2, "no guid"));
			return;
		}
		JSONObject queryParamJsonObj = new JSONObject();
		addTableKey(guid, queryParamJsonObj);
		DetailDataLayer customizedDetailDataLayer = getDetailDataLayerCustomize(resourceUri, queryParamJsonObj);

        customizedDetailDataLayer.setOptions(options);
		customizedDetailDataLayer.applyParam(ClientResourceUtils.turnJsonStringToMap(param));
		customizedDetailDataLayer.retrieveDataAsync(DataRetrieveUtils.getDataRetrieveListener(listener), isRefresh);
	}

	@Override
	public String getFromListCache() {
		return daoHandler.getFromListCache();
	}

	@Override
	public void clearListCache() {
		daoHandler.clearListCache();
	}

	@Override
	public void clearDetailCache() {
		daoHandler.clearDetailCache();
	}

	@Override
	public void recycle() {
		mListDataLayer = null;
		mDetailDataLayer = null;
	}
}

/*
 * Data-access base that reads entities of type T through cached list and detail data layers, both
 * blocking and through listeners, and also queries the local cache tables directly. Each list or
 * get call binds the layer, applies the caller's parameters and then builds request options by
 * merging trace headers, the stored list or detail options and the call's own options, with later
 * maps overriding earlier ones. The default list and detail layers are created lazily from
 * DataSourceDefine values built from getApi and getResourceUri, and are reused afterwards. Direct
 * cache lookups go through CacheProxyDb and CacheProxyResult keyed by getApi, and cached JSON
 * becomes T through getT.
 */
package com.nd.smartcan.frame.dao;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.cache.CacheProxyResult;
import com.nd.smartcan.datalayer.db.IDbInfo;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CacheDao<T> extends RestDao<T> {

    private static final String TAG = "CacheDao";

    /**
     * Created on first use by getDefaultDetailDataLayer and then shared by every default detail
     * call; the list field works the same way through getDefaultListDataLayer.
     */
    protected DetailDataLayer<T> mDefaultDetailDataLayer;
    protected ListDataLayer<T> mDefaultListDataLayer;

    /**
     * Set only through the deprecated setters and merged into every later list request
     * (mListOptions) or detail request (mDetailOptions). They are merged after the trace headers
     * and before the per-call options.
     */
    private Map<String, Object> mListOptions;
    private Map<String, Object> mDetailOptions;

    /**
     * Trace headers built once by getTraceMap and copied into each list, nextPage and detail
     * request.
     */
    private Map<String, Object> mTraceMap;

    public CacheDao() {
        super();
    }
    public CacheDao(String sHostName) {
        super(sHostName);
    }

    protected DataSourceDefine getDefaultListDefine() {
        return newListDefine();
    }

    protected DataSourceDefine getDefaultDetailDefine() {
        return newDetailDefine();
    }

    protected DataSourceDefine newListDefine() {
        // The list define targets the resource URI itself. Encryption settings are added only when
        // getEncrypt returns a non-empty list, and the default getEncrypt returns null.
        DataSourceDefine usesource = new DataSourceDefine().withApiId(this
                .getApi()).withMode("list").withApi(this.getResourceUri());
        if (getEncrypt() != null && !getEncrypt().isEmpty()) {
            usesource = usesource.withEncrypt(getEncrypt());
        }

        return usesource;
    }

    protected DataSourceDefine newDetailDefine() {
        // The detail define appends the object id as a path segment; for example, resource URI
        // /users with object id 42 gives /users/42.
        DataSourceDefine usesource = new DataSourceDefine().withApiId(this
                .getApi()).withMode("list").withApi(this.getResourceUri() +"/"+ getObjId());
        return usesource;
    }

    protected ListDataLayer<T> getDefaultListDataLayer(){
        // Built once from getDefaultListDefine, so the public list and nextPage overloads all act
        // on this same layer object.
        if (mDefaultListDataLayer == null) {
            mDefaultListDataLayer = newListDataLayer(getDefaultListDefine());
        }
        return mDefaultListDataLayer;
    }

    protected ListDataLayer<T> newListDataLayer(DataSourceDefine define){
        ListDataLayer<T> mDataLayer = new ListDataLayer<T>(define.getApiId(),
                define, getEntityClass());
        return mDataLayer;
    }

    protected DetailDataLayer<T> getDefaultDetailDataLayer(){

        if (mDefaultDetailDataLayer == null) {
            mDefaultDetailDataLayer = newDetailDataLayer(getDefaultDetailDefine());
        }
        return mDefaultDetailDataLayer;
    }

    protected DetailDataLayer<T> newDetailDataLayer(DataSourceDefine define){
        DetailDataLayer<T> mDataLayer = new DetailDataLayer<T>(define.getApiId(),
                define, getEntityClass());
        return mDataLayer;
    }
    //-------------------------------------------------list-------------------------------------------------------------------------

    protected void list(ListDataLayer<T> layer,
                        IListDataRetrieveListener<T> listener, Map<String, Object> param,
                        boolean isOnlyCache, Map<String, Object> options) {
        // Every list call resets the layer before binding, while nextPage does not. bindParam runs
        // before applyParam, so a subclass's bindings are in place when the caller's parameters
        // are applied.
        layer.reset();
        bindParam(layer.getDataLayer());
        layer.applyParam(param);
        // The merge order sets precedence: trace headers first, then stored list options, then
        // this call's options. For example, if options also holds Pinpoint-SpanID, its value
        // replaces the trace value in the request.
        Map<String, Object> requestOptions = new HashMap<String, Object>();
        requestOptions.putAll(getTraceMap());// trace headers
        if(mListOptions != null && !mListOptions.isEmpty()){
            requestOptions.putAll(mListOptions);
        }
        if(options != null && !options.isEmpty()){
            requestOptions.putAll(options);
        }

        layer.setOptions(requestOptions);
        layer.retrieveDataAsync(listener, isOnlyCache);
    }

    protected void list(ListDataLayer<T> layer,
                        IListDataRetrieveListener<T> listener, Map<String, Object> param,
                        boolean isOnlyCache){
        list(layer, listener, param, isOnlyCache, null);
    }

    public void list(IListDataRetrieveListener<T> listener,
                     Map<String, Object> param, boolean isOnlyCache) {
        list(listener, param, isOnlyCache, null);
    }

    public void list(IListDataRetrieveListener<T> listener,
                     Map<String, Object> param, boolean isOnlyCache, Map<String, Object> options) {
        list(getDefaultListDataLayer(), listener, param, isOnlyCache, options);
    }

    /**
     * Blocking form of the listener-based list, with the same reset, binding and option merge. It
     * returns the layer's rows and lets a DaoException from retrieveData propagate to the caller.
     */
    protected List<T> list(ListDataLayer<T> layer, Map<String, Object> param, boolean isOnlyCache, Map<String, Object> options) throws DaoException {
        layer.reset();
        bindParam(layer.getDataLayer());
        layer.applyParam(param);
        Map<String, Object> requestOptions = new HashMap<String, Object>();
        requestOptions.putAll(getTraceMap());
        if(mListOptions != null && !mListOptions.isEmpty()){
            requestOptions.putAll(mListOptions);
        }
        if(options != null && !options.isEmpty()){
            requestOptions.putAll(options);
        }

        layer.setOptions(requestOptions);
        List<T> result = layer.retrieveData(isOnlyCache);
        return result;
    }

    protected List<T> list(ListDataLayer<T> layer, Map<String, Object> param, boolean isOnlyCache) throws DaoException {
        return list(layer, param, isOnlyCache, null);
    }

    public List<T> list(Map<String, Object> param, boolean isOnlyCache) throws DaoException {
        return list(param, isOnlyCache, null);
    }

    public List<T> list(Map<String, Object> param, boolean isOnlyCache, Map<String, Object> options) throws DaoException {
        List<T> result = list(getDefaultListDataLayer(), param, isOnlyCache, options);
        return result;
    }

    public void nextPage(IListDataRetrieveListener<T> listener) {
        nextPage(listener, null);
    }

    public void nextPage(IListDataRetrieveListener<T> listener, Map<String, Object> param) {
        nextPage(getDefaultListDataLayer(), listener, param);
    }

    protected void nextPage(ListDataLayer<T> layer, IListDataRetrieveListener<T> listener) {
        nextPage(layer, listener, null);
    }

    /**
     * Neither resets the layer nor applies new query parameters, so the next page uses whatever
     * the last list call applied to this layer. Despite its name, param is merged into the request
     * options here, after the stored list options.
     */
    protected void nextPage(ListDataLayer<T> layer, IListDataRetrieveListener<T> listener, Map<String, Object> param){
        // trace headers
        Map<String, Object> requestOptions = new HashMap<String, Object>();
        requestOptions.putAll(getTraceMap());
        if(mListOptions != null && !mListOptions.isEmpty()){
            requestOptions.putAll(mListOptions);
        }
        if(param != null && !param.isEmpty()){
            requestOptions.putAll(param);
        }

        layer.setOptions(requestOptions);
        layer.nextPageAsync(listener);
    }

    /**
     * Reads the page size from the layer's DataSourceDefine. The no-argument overload uses the
     * default list layer and creates it if needed.
     */
    protected int getListPageSize(ListDataLayer<T> layer){
        return layer.getDataSourceDefine().getPagesize();
    }

    protected int getListPageSize(){
        return getListPageSize(getDefaultListDataLayer());
    }

    /**
     * Empty hook. Each list and get calls it with the layer's IDataLayer just before applyParam,
     * so subclasses can add their own bindings there.
     */
    protected void bindParam(IDataLayer iDataLayer) {
    }
    //-------------------------------------------------cache-------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public List<T> searhListCache(String condition, int pageNum, int pagesize) {
        // Runs a raw condition against the list cache of this Api with the given page number and
        // size, then walks the rows one by one as maps.
        CacheProxyResult result = CacheProxyResult.listResultWithCondition(condition, getApi(), true, pageNum, pagesize, null);
        Class<T> type = getEntityClass();
        List<T> list = new ArrayList<>();
        while (result.next()) {
            Map<String, Object> dictionary = result.resultDictionary();
            // When T is String, each row is turned back into JSON text instead of being mapped
            // onto a POJO with PojoConverter.
            if(type != null && type.getName().equals(STRING_TYPE)){
                JSONObject value = null;
                try {
                    value = JsonUtils.map2jsonObj(dictionary);
                } catch (JSONException e) {
                    Logger.w(TAG, "searhListCache" + e.getMessage());
                }
                list.add((T) value.toString());
            }else{
                T entity = PojoConverter.map2pojo(dictionary, type);
                list.add(entity);
            }
        }
        return list;
    }

    public String searchListField(String field, String condition){
        CacheProxyDb instance = CacheProxyDb.instance();
        // Returns one column's text from the list cache rows matching condition. The field is
        // passed through as written, so an expression such as count(*) also works, which
        // searchCountForListCache relies on.
        return instance.listResultFieldWithCondition(field, condition, getApi(), true);
    }

    public int searchCountForListCache(String condition){
        CacheProxyDb instance = CacheProxyDb.instance();
        String count = instance.listResultFieldWithCondition("count(*)", condition, getApi(), true);
        // A null or empty result counts as 0. Text that is not an integer makes Integer.parseInt
        // throw NumberFormatException.
        return TextUtils.isEmpty(count)? 0: Integer.parseInt(count);
    }

    public void clearListCache(){
        CacheProxyDb.instance().deleteListCache(getApi());
    }

    public void clearDetailCache(){
        CacheProxyDb.instance().deleteDetailCache(getApi());
    }

    /**
     * Fetches the cached detail JSON by instance id and converts it with getT, which returns null
     * when nothing is cached or conversion fails.
     */
    public T getDetailCache(String uinstanceId) {
        String json = CacheProxyDb.instance().detailCache(uinstanceId, getApi());
        return getT(json);
    }

    public List<T> getDetailCacheList(List<String> uinstanceIdList) {
        // Each JSON entry is converted separately, so an unreadable entry adds a null element
        // instead of being skipped.
        List<String> jsonList = CacheProxyDb.instance().detailCacheList(getApi(), uinstanceIdList);
        List<T> result = new ArrayList<T>();
        for (String json : jsonList) {
            result.add(getT(json));
        }
        return result;
    }

    public T getDetailCache(Map<String, Object> param) {
        String json = getDetailCacheData(param);
        return getT(json);
    }

    public String getDetailCacheData(Map<String, Object> param) {
        // The cache key is computed from the detail API template with param bound into it, not
        // from param alone.
        String md5Int = getDetailUniqueIdentifier(param);
        return CacheProxyDb.instance().detailCacheForRequest(md5Int, getApi());
    }

    private String getDetailUniqueIdentifier(Map<String, Object> param){
        Map<String, String> headers = null;
        // For language-sensitive APIs, the AcceptLang value is passed into the identifier.
        // Otherwise the headers stay null.
        if (getApi().languageSensitive) {
            headers = new HashMap<String, String>();
            headers.put("AcceptLang",
                    ClientResourceUtils.getAppMafAcceptLanguage());
        }
        // Binds param into the default detail define's API template; the resulting URI bind map is
        // what HttpWrapper derives the identifier from.
        ClientResource resource = new ClientResource(this.getDefaultDetailDefine().getApi());
        resource.bindArgument(param);
        HttpWrapper wrapper = new HttpWrapper(resource.getURIBindMap());
        return wrapper.uniqueIdentifier(null, headers);
    }

    /**
     * Parses the JSON into a map with the shared ObjectMapper and then converts the map to the
     * entity class. Empty input yields null, and so does any parse or conversion error, which is
     * logged together with the raw data.
     */
    public T getT(String json) {
        if(!TextUtils.isEmpty(json)){
            T t = null;
            try {
                ObjectMapper mapper = Json2Std.getObectMapper();

                Map<String, Object> valuemap = mapper.readValue(json, Map.class);
                if (valuemap != null && !valuemap.isEmpty()) {
                    // Only top-level values that are maps or lists are handed to the MapHelper
                    // long-to-string helpers before conversion; top-level scalar values are left
                    // untouched.
                    for (Object ikey : valuemap.keySet()) {
                        Object ivalue = valuemap.get(ikey);
                        if (ivalue instanceof java.util.Map) {
                            Map<Object, Object> map = (Map<Object, Object>) ivalue;
                            MapHelper.mapValueLongToString((Map<Object, Object>) map);
                        } else if (ivalue instanceof java.util.List<?>) {
                            MapHelper.listMapValueLongToString((List<Object>) ivalue);
                        }
                    }
                }
                t = mapper.convertValue(valuemap, getEntityClass());
                return t;
            }catch (Exception e){
                Logger.w(TAG, "getCache:" + e.getMessage());
                Logger.d(TAG, "exception data:" + json);
            }
        }
        return null;
    }

    @Override
    public T get(Map<String, Object> param) throws DaoException {
        T result = get(getDefaultDetailDataLayer(), param);
        return result;
    }

    protected T get(DetailDataLayer<T> layer, Map<String, Object> param) throws DaoException {
        // Overloads without an isOnlyCache argument pass false.
        return get(layer, param, false);
    }

    public T get(Map<String, Object> param, boolean isOnlyCache) throws DaoException {
        T result = get(getDefaultDetailDataLayer(), param, isOnlyCache);
        return result;
    }

    public T get(DetailDataLayer<T> layer, Map<String, Object> param, boolean isOnlyCache) throws DaoException {
        return get(layer, param, isOnlyCache, null);
    }

    public T get(Map<String, Object> param, boolean isOnlyCache, Map<String, Object> options) throws DaoException {
        T result = get(getDefaultDetailDataLayer(), param, isOnlyCache, options);
        return result;
    }

    @SuppressWarnings("unchecked")
    protected T get(DetailDataLayer<T> layer, Map<String, Object> param, boolean isOnlyCache, Map<String, Object> options) throws DaoException {
        // Unlike list, the detail layer is not reset; it is only re-bound and given the new
        // parameters. Options merge in the same order as for lists, but use mDetailOptions.
        bindParam(layer.getDataLayer());
        layer.applyParam(param);
        Map<String, Object> requestOptions = new HashMap<String, Object>();
        requestOptions.putAll(getTraceMap());
        if(mDetailOptions != null && !mDetailOptions.isEmpty()){
            requestOptions.putAll(mDetailOptions);
        }
        if(options != null && !options.isEmpty()){
            requestOptions.putAll(options);
        }
        layer.setOptions(requestOptions);
        T result = layer.get(isOnlyCache);
        return result;
    }

    private static final String STRING_TYPE = "java.lang.String";

    @SuppressWarnings("unchecked")
    public T getFromListCache() {
        Class<T> type = getEntityClass();
        String objId = getObjId();
        Api api = getApi();
        CacheProxyResult result = CacheProxyResult.listRow(objId, api, null);
        Map<String, Object> dictionary = result.resultDictionary();
        if(type != null && type.getName().equals(STRING_TYPE)){
            JSONObject value = null;
            try {
                value = JsonUtils.map2jsonObj(dictionary);
            } catch (JSONException e) {
                Logger.w(TAG, "getFromListCache" + e.getMessage());
            }
            return (T) value.toString();
        }else{
            T entity = PojoConverter.map2pojo(dictionary, type);
            return entity;
        }
    }

    public void get(IDataRetrieveListener listener,
                    Map<String, Object> param, boolean isOnlyCache) {
        get(listener, param, isOnlyCache, null);
    }

    public void get(IDataRetrieveListener listener,
                    Map<String, Object> param, boolean isOnlyCache, Map<String, Object> options) {
        get(getDefaultDetailDataLayer(), listener, param, isOnlyCache, options);
    }

    protected void get(DetailDataLayer<T> layer, IDataRetrieveListener listener,
                       Map<String, Object> param, boolean isOnlyCache) {
        get(layer, listener, param, isOnlyCache, null);
    }

    /**
     * Listener-based form of the blocking detail get, with the same binding and option merge; the
     * layer receives the listener and isOnlyCache.
     */
    protected void get(DetailDataLayer<T> layer, IDataRetrieveListener listener,
                       Map<String, Object> param, boolean isOnlyCache, Map<String, Object> options) {
        bindParam(layer.getDataLayer());
        layer.applyParam(param);
        Map<String, Object> requestOptions = new HashMap<String, Object>();
        requestOptions.putAll(getTraceMap());
        if(mDetailOptions != null && !mDetailOptions.isEmpty()){
            requestOptions.putAll(mDetailOptions);
        }
        if(options != null && !options.isEmpty()){
            requestOptions.putAll(options);
        }
        layer.setOptions(requestOptions);
        layer.retrieveDataAsync(listener, isOnlyCache);
    }

    public String getCacheTableName() {
        CacheProxyDb cacheProxyDb = CacheProxyDb.instance();
        return cacheProxyDb.tableNameForApi(this.getApi());
    }

    /**
     * Returns null here, so newListDefine adds no encryption unless a subclass overrides this
     * method.
     */
    public List<String> getEncrypt() {
        return null;
    }

    /**
     * Returns null here, so getApiExtendInfo falls back to the parent's extend info unless a
     * subclass supplies database info.
     */
    protected IDbInfo getSelfDbInfo(){

        return null;
    }
    
    /**
     * The stored options apply to every later list request of this object, whichever layer that
     * request uses.
     */
    @Deprecated
    public void setListOptions(ListDataLayer<T> layer, Map<String, Object> options){
        this.mListOptions = options;
    }
    
    @Deprecated
    public void setDetailOptions(DetailDataLayer<T> layer, Map<String, Object> options){
        this.mDetailOptions = options;
    }
    
    @Deprecated
    public void setListOptions(Map<String, Object> options){
        setListOptions(null, options);
    }
    
    @Deprecated
    public void setDetailOptions(Map<String, Object> options){
        setDetailOptions(null, options);
    }
    
    private Map<String, Object> getTraceMap(){
        // Built on the first call and reused afterwards, so the trace and span ids stay the same
        // for the life of this object. A failure while building is logged, and whatever map exists
        // is returned.
        try {
            if(mTraceMap == null){
                mTraceMap = new HashMap<String, Object>();
                mTraceMap.put("Pinpoint-TraceID", getTraceId());
                mTraceMap.put("Pinpoint-SpanID", getSpanId());
                mTraceMap.put("Pinpoint-ProxyApp", ClientResourceUtils.getPinpoint_ProxyApp(ClientResource.getAppName()));
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        } 
        return mTraceMap;
    }

    @Override
    Map<String, Object> getApiExtendInfo() {
        // Both names must be non-empty. For example, module chat and database msg give dbName
        // chat_msg; otherwise the parent's extend info is used.
        if (getSelfDbInfo() != null) {
            String moduleName = getSelfDbInfo().getModuleName();
            String dbName = getSelfDbInfo().getDbName();
            if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(dbName)) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("dbName", moduleName + "_" + dbName);
                return hashMap;
            }
        }
        return super.getApiExtendInfo();
    }
}

/*
 * Forwards REST verbs from JS to a RestDaoByUri whose own URI is empty, always asking for String
 * results. Each verb runs resourceUri through getUri, which percent-encodes the query string
 * unless options turn this off. Every verb except post then appends "/id" when id is non-empty.
 * Every value of the query JSON is URI-encoded by encodeParam before the JSON becomes a parameter
 * map. The overloads without options pass null, which leaves URI encoding on.
 */
package com.nd.smartcan.frame.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSRestDao implements IJSHttpBaseDao {
    private static final String TAG = "JSRestDao";
    private static final String BACK_SLAH = "/";
    private RestDaoByUri<String> daoHandler = null;

    public JSRestDao() {
        daoHandler = new RestDaoByUri<String>() {
            @Override
            protected String getResourceUri() {
                return "";
            }
        };
    }

    @Override
    public String get(String resourceUri, String id, String queryJsonStr) throws DaoException {
        return get(resourceUri, id, queryJsonStr, null);
    }

    public String get(String resourceUri, String id, String queryJsonStr, Map<String, Object> options) throws DaoException {
        String uri = getUri(resourceUri, options);

        // The id is appended after encoding, so it is not encoded itself. Example: "users" with id
        // "7" gives "users/7"; a null or empty id leaves the URI unchanged.
        if (id != null && id.length() != 0) {
            uri = uri + BACK_SLAH + id;
        }
        return daoHandler.getByUri(uri, ClientResourceUtils.turnJsonStringToMapByJson2Std(encodeParam(queryJsonStr)),
                String.class, options);
    }

    @Override
    public String post(String resourceUri, String queryJsonStr, String data) throws DaoException {
        return post(resourceUri, queryJsonStr, data, null);
    }

    public String post(String resourceUri, String queryJsonStr, String data, Map<String, Object> options) throws DaoException {
        String uri = getUri(resourceUri, options);

        return daoHandler.postByUri(uri,  data, ClientResourceUtils.turnJsonStringToMapByJson2Std(encodeParam(queryJsonStr)),
                String.class, options);
    }

    @Override
    public String put(String resourceUri, String id, String queryJsonStr, String data) throws DaoException {
        return put(resourceUri, id, queryJsonStr, data, null);
    }

    public String put(String resourceUri, String id, String queryJsonStr, String data, Map<String, Object> options) throws DaoException {
        String uri = getUri(resourceUri, options);
        if (id != null && id.length() != 0) {
            uri = uri + BACK_SLAH + id;
        }
        return daoHandler.putByUri(uri, data, ClientResourceUtils.turnJsonStringToMapByJson2Std(encodeParam(queryJsonStr)),
                String.class, options);
    }

    @Override
    public String patch(String resourceUri, String id, String queryJsonStr, String data) throws DaoException {
        return patch(resourceUri, id, queryJsonStr, data, null);
    }

    public String patch(String resourceUri, String id, String queryJsonStr, String data, Map<String, Object> options) throws DaoException {
        String uri = getUri(resourceUri, options);
        if (id != null && id.length() != 0) {
            uri = uri + BACK_SLAH + id;
        }
        // Unlike post and put, which pass the raw data string, patch sends the body as a map
        // parsed from the data JSON.
        return daoHandler.patchByUri(uri, ClientResourceUtils.turnJsonStringToMapByJson2Std(data),
                ClientResourceUtils.turnJsonStringToMapByJson2Std(encodeParam(queryJsonStr)), String.class, options);
    }

    @Override
    public String delete(String resourceUri, String id, String queryJsonStr) throws DaoException {
        return delete(resourceUri, id, queryJsonStr, null);
    }

    @Override
    public String getTraceId() {
        // Delegated to daoHandler, which keeps the trace id.
        return daoHandler.getTraceId();
    }

    public String delete(String resourceUri, String id, String queryJsonStr, Map<String, Object> options) throws DaoException {
        String uri = getUri(resourceUri, options);

        if (id != null && id.length() != 0) {
            uri = uri + BACK_SLAH + id;
        }
        return daoHandler.deleteByUri(uri, ClientResourceUtils.turnJsonStringToMapByJson2Std(encodeParam(queryJsonStr)),
                String.class, options);
    }

    /**
     * Each value is converted with toString and then Uri.encode, so numbers and booleans become
     * encoded strings, and nested objects become encoded JSON text. Example: {"q":"a b","n":1}
     * becomes {"q":"a%20b","n":"1"}. Null, blank or malformed input returns null.
     */
    public String encodeParam(String queryParam) {
        if (queryParam != null && !TextUtils.isEmpty(queryParam.trim())) {
            try {
                JSONObject originalJsonObject = new JSONObject(queryParam);
                JSONObject encodeJsonObject = new JSONObject();
                Iterator<String> keys = originalJsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    encodeJsonObject.put(key, Uri.encode(originalJsonObject.get(key).toString()));
                }
                return encodeJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;

    }

    /**
     * Only the text after the first '?' is rewritten; the path before it is kept verbatim. Each
     * '&'-separated pair is split at its first '=' and key and value are encoded separately, while
     * pairs without '=' pass through unchanged. Example: "list?q=a b&x=${id}&flag" becomes
     * "list?q=a%20b&x=${id}&flag". A value containing '=' keeps it, encoded, so "k=b=c" becomes
     * "k=b%3Dc".
     */
    public String encodeUri(String queryParam) {
        if (queryParam != null) {
            int fromIndex = queryParam.indexOf("?");

            if (fromIndex != -1) {
                String query = queryParam.substring(fromIndex + 1);
                // split drops trailing empty pieces, so "q=1&" yields only "q=1", and a bare
                // "list?" stays "list?" after the trailing '&' is removed.
                String[] queryParams = query.split("&");
                String newQuery = "";
                for (int i = 0; i < queryParams.length; i++) {
                    String para = queryParams[i];
                    int idx = para.indexOf("=");
                    if (idx != -1) {
                        String key = para.substring(0, idx);
                        String value = para.substring(idx + 1, para.length());

                        // ${...} placeholders are kept unencoded
                        if (value.startsWith("${") && value.endsWith("}")) {
                            para = Uri.encode(key) + "=" + value;
                        } else {
                            para = Uri.encode(key) + "=" + Uri.encode(value);
                        }
                    }
                    newQuery += para + ("&");
                }
                // The loop appends '&' after every pair, so the last one is stripped here.
                if (newQuery.endsWith("&")) {
                    newQuery = newQuery.substring(0, newQuery.length() - 1);
                }

                queryParam = queryParam.substring(0, fromIndex + 1) + newQuery;
            }
        }
        return queryParam;
    }

    /**
     * Encoding defaults to on. A Boolean flag is used directly; a String flag turns encoding on
     * only if, trimmed, it equals "true" ignoring case. Values of any other type leave encoding
     * on.
     */
    String getUri(String resourceUri, Map<String, Object> options) {
        boolean uriEncode = true;
        try {
            if (null != options && options.containsKey("_maf_js_uri_encode")) {
                Object value = options.get("_maf_js_uri_encode");
                if (value instanceof Boolean) {
                    uriEncode = (Boolean) value;
                } else if (value instanceof String) {
                    uriEncode = Boolean.valueOf(((String) value).trim());
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        String uri = uriEncode ? encodeUri(resourceUri) : resourceUri;
        return uri;
    }
}

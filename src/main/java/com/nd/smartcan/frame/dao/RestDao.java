package com.nd.smartcan.frame.dao;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.exception.DaoException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.UUID;

/**
 * A REST resource of entities T at getResourceUri() (after the host name, when one is given),
 * sent through ClientResource. Its cache api id is the class's package and name.
 */
public abstract class RestDao<T> {

    private final String mHostName;
    private String mTraceId = UUID.randomUUID().toString().replace("-", "");

    public RestDao() {
        this(null);
    }

    public RestDao(String sHostName) {
        mHostName = sHostName;
    }

    protected abstract String getResourceUri();

    /**
     * The id that follows the resource uri in a detail request.
     */
    protected String getObjId() {
        return "";
    }

    /**
     * The class's package and name, in the characters that a cache table name can hold.
     */
    public Api getApi() {
        Class<?> cls = getClass();
        String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName();
        String name = pkg.isEmpty() ? cls.getName() : cls.getName().substring(pkg.length() + 1);
        return new Api(apiNs(), name.replace('$', '_'), false, getApiExtendInfo());
    }

    String apiNs() {
        Package pkg = getClass().getPackage();
        return pkg == null ? "" : pkg.getName().replace('.', '_');
    }

    /**
     * Extra info of the api id, such as the "dbName" of its cache; none by default.
     */
    Map<String, Object> getApiExtendInfo() {
        return null;
    }

    /**
     * T, from the type argument that a subclass gives.
     */
    @SuppressWarnings("unchecked")
    protected Class<T> getEntityClass() {
        Type type = getClass().getGenericSuperclass();
        Class<?> cls = getClass();
        while (!(type instanceof ParameterizedType) && cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<T>) arg;
            }
            if (arg instanceof ParameterizedType) {
                return (Class<T>) ((ParameterizedType) arg).getRawType();
            }
        }
        return null;
    }

    /**
     * The trace id of the last request (a new one before the first).
     */
    public String getTraceId() {
        return mTraceId;
    }

    public String getSpanId() {
        return String.valueOf(mTraceId.hashCode() & Integer.MAX_VALUE);
    }

    protected String getUrl(String uri) {
        return TextUtils.isEmpty(mHostName) ? uri : mHostName + uri;
    }

    /**
     * The entity at the resource uri and object id, the param bound into the uri's ${name} parts.
     */
    public T get(Map<String, Object> param) throws DaoException {
        return request(0, getResourceUri() + "/" + getObjId(), null, param, getEntityClass(), null);
    }

    /**
     * Sends one request (method as ClientResource numbers them) and reads the answer as clazz.
     */
    <R> R request(int method, String uri, Object body, Map<String, Object> param, Class<R> clazz,
                  Map<String, Object> options) throws DaoException {
        ClientResource resource = new ClientResource(getUrl(uri));
        resource.bindArgument(param);
        resource.setOptions(options);
        if (body != null) {
            resource.addField(body);
        }
        String answer;
        try {
            answer = resource.handleRequest(method, false);
        } catch (ResourceException e) {
            throw new DaoException(e);
        } finally {
            if (resource.getTraceId() != null) {
                mTraceId = resource.getTraceId();
            }
        }
        return convert(answer, clazz);
    }

    @SuppressWarnings("unchecked")
    private static <R> R convert(String answer, Class<R> clazz) throws DaoException {
        if (clazz == null || clazz == String.class || TextUtils.isEmpty(answer)) {
            return clazz == null || clazz == String.class ? (R) answer : null;
        }
        try {
            return Json2Std.getObectMapper().readValue(answer, clazz);
        } catch (Exception e) {
            throw new DaoException(-1, "answer is not a " + clazz.getSimpleName() + ": " + e.getMessage());
        }
    }
}

/*
 * Base for access to a REST resource. A subclass supplies the uri, and its generic type argument
 * fixes the response class, which is found by reflection. Each verb creates a new HTTP proxy and
 * passes null as the extra argument. On ProxyException it logs the uri and throws a new exception
 * that wraps the original.
 */
package com.nd.android.coresdk.common;

import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.HttpDaoProxyFactory;
import com.nd.sdp.android.proxylayer.httpProxy.IHttpDaoProxy;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;
import com.nd.smartcan.commons.util.logger.Logger;

public abstract class SimpleDao<T> {

    protected abstract String getResourceUri() ;

    /**
     * Reads the type argument from the runtime class, so the subclass must bind T to a concrete
     * type.
     */
    private Class<T> getTargetClass() {
        return (Class<T>) ReflectUtils.getTypicalClass(this.getClass());
    }


    public T get() throws ProxyException {
        try {
            return HttpDaoProxyFactory.createProxy().get(getResourceUri(), null, getTargetClass());
        } catch (ProxyException e) {
            throw processError(e);
        }
    }

    public T post(Object object) throws ProxyException {
        IHttpDaoProxy httpProxy = HttpDaoProxyFactory.createProxy();
        try {
            return httpProxy.post(getResourceUri(), object, null, getTargetClass());
        } catch (ProxyException e) {
            throw processError(e);
        }
    }

    public T patch(Object object) throws ProxyException {
        IHttpDaoProxy httpProxy = HttpDaoProxyFactory.createProxy();
        try {
            return httpProxy.patch(getResourceUri(), object, null, getTargetClass());
        } catch (ProxyException e) {
            throw processError(e);
        }
    }


    public T put(Object object) throws ProxyException {
        IHttpDaoProxy httpProxy = HttpDaoProxyFactory.createProxy();
        try {
            return httpProxy.put(getResourceUri(), object, null, getTargetClass());
        } catch (ProxyException e) {
            throw processError(e);
        }
    }

    public void delete() throws ProxyException {
        IHttpDaoProxy httpProxy = HttpDaoProxyFactory.createProxy();
        try {
            // The response is discarded, though the target class is still passed to the proxy.
            httpProxy.delete(getResourceUri(), null, getTargetClass());
        } catch (ProxyException e) {
            throw processError(e);
        }
    }

    /**
     * Logs and then returns a wrapping ProxyException, which each caller throws itself.
     */
    private ProxyException processError(ProxyException e) {
        Logger.w(getClass().getSimpleName(), getResourceUri());
        e.printStackTrace();
        return new ProxyException(e);
    }

    public String getUri() {
        return getResourceUri();
    }
}

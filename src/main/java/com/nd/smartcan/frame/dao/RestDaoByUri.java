/*
 * Each method sends one request through RestDao.request with its own fixed method number, so the
 * host name prefix, trace id update and answer conversion are shared. Get and delete send no body;
 * post, put and patch send data as the body.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * A RestDao whose calls each name their own uri; param fills the uri's ${name} parts and the
 * answer is read as clazz.
 */
public abstract class RestDaoByUri<T> extends RestDao<T> {

    public <R> R getByUri(String uri, Map<String, Object> param, Class<R> clazz, Map<String, Object> options)
            throws DaoException {
        // A null clazz or String.class returns the answer text as it is.
        return request(0, uri, null, param, clazz, options);
    }

    public <R> R postByUri(String uri, Object data, Map<String, Object> param, Class<R> clazz,
                           Map<String, Object> options) throws DaoException {
        return request(1, uri, data, param, clazz, options);
    }

    public <R> R putByUri(String uri, Object data, Map<String, Object> param, Class<R> clazz,
                          Map<String, Object> options) throws DaoException {
        return request(2, uri, data, param, clazz, options);
    }

    public <R> R deleteByUri(String uri, Map<String, Object> param, Class<R> clazz, Map<String, Object> options)
            throws DaoException {
        return request(3, uri, null, param, clazz, options);
    }

    public <R> R patchByUri(String uri, Object data, Map<String, Object> param, Class<R> clazz,
                            Map<String, Object> options) throws DaoException {
        return request(7, uri, data, param, clazz, options);
    }
}

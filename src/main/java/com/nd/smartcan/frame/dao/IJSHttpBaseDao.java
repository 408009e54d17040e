package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

/**
 * REST calls for JS: the query and the body are JSON text, and so is the answer.
 */
public interface IJSHttpBaseDao {

    String get(String resourceUri, String id, String queryJsonStr) throws DaoException;

    String post(String resourceUri, String queryJsonStr, String data) throws DaoException;

    String put(String resourceUri, String id, String queryJsonStr, String data) throws DaoException;

    String patch(String resourceUri, String id, String queryJsonStr, String data) throws DaoException;

    String delete(String resourceUri, String id, String queryJsonStr) throws DaoException;

    String getTraceId();
}

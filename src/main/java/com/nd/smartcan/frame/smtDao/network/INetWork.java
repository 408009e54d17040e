package com.nd.smartcan.frame.smtDao.network;

import com.nd.smartcan.frame.smtDao.DaoHeader;
import com.nd.smartcan.frame.smtDao.IDaoInterceptor;

import java.io.IOException;

/**
 * Sends one HTTP request of a DAO call.
 */
public interface INetWork {

    IData request(String url, String method, DaoHeader header, String requestBody, DaoHeader extendInfo,
                  IDaoInterceptor.IDaoChain chain) throws IOException;
}

/*
 * The steps of a processor. processData gets the url, file path, body, headers and params, plus a
 * listener for stop, pause and progress, and may throw.
 */
package com.nd.smartcan.datatransfer.process;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.Map;

/**
 * 数据处理器
 */
public interface IDataProcessor {
    Object onPreExecute();

    Object processData(String url, String filepath, IDataProcessListenerForAdapter listener, Object body,
                       Map<String, Object> headers, Object params) throws Exception;

    Object onPostExecute(Object result);
}

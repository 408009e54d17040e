/*
 * Converts a request object into string parameters, and builds form output from a parameter
 * string, an object and a parameter map. Both methods declare reflection exceptions, which
 * propagate to the caller.
 */
package com.nd.smartcan.coreimp.restful;

import com.nd.android.smartcan.network.mime.TypedOutput;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * 请求参数转换的实现接口
 */
public interface IClientResourceUtils {
    Map<String, String> turnObjToMap(Object obj) throws NoSuchMethodException, InvocationTargetException,
            IllegalAccessException;

    TypedOutput getFormTypedOutput(String paramsString, Object obj, Map<String, String> params)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException;
}

/*
 * Builds a form-url-encoded request body and converts objects to maps with the shared Jackson
 * ObjectMapper. getFormTypedOutput takes its parameters from exactly one source, in priority
 * order: a JSON string, then an object converted by turnObjToMap, then a plain map. It adds each
 * key and value as a form parameter. When all three sources are null, it returns an empty form
 * body rather than null.
 */
package com.nd.smartcan.coreimp.restful;

import com.nd.android.smartcan.network.mime.TypedFormUrlEncoded;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.utilsimp.jackson.ObjectMapperHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 一些常用的工具函数
 */
public class ClientResourceUtilsImp implements IClientResourceUtils {

	// TAG
	private static String TAG = ClientResourceUtilsImp.class.getSimpleName();

	@Override
	public Map<String, String> turnObjToMap(final Object obj) throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		// A null object yields an empty map instead of null, so callers can iterate the result
		// directly.
		if (obj == null) {
			return new HashMap<String, String>();
		}

		return ObjectMapperHelper.getObjectMapper().convertValue(obj, Map.class);
	}

	@Override
	public TypedOutput getFormTypedOutput(String mParamsString, Object obj, Map<String, String> params)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		TypedOutput typedOutput = null;
		TypedFormUrlEncoded typedFormUrlEncoded = new TypedFormUrlEncoded();

		// A non-null string wins even when obj or params are also set. It must parse as a JSON
		// object: for example, {"a":"1"} adds a=1. A parse failure is logged and then reported as
		// IllegalArgumentException.
		if (mParamsString != null) {// 如果设置了请求参数字符串则优先使用
			boolean isMParamsMapFormat = false;
			// 将字符串转成Map
			try {
				Map<String,String> mParamsMap = ObjectMapperHelper.getObjectMapper().readValue(mParamsString, Map.class);
				Set<String> mKeys = mParamsMap.keySet();
				for (String key : mKeys) {
					typedFormUrlEncoded.addParam(key, mParamsMap.get(key));
				}
				isMParamsMapFormat = true;
			} catch (IOException e) {
				Logger.w(TAG, "TypedOutput genTypedOutput() IOException " + e.getMessage());
			}
			if (!isMParamsMapFormat) {
				throw new IllegalArgumentException("mParamsString 格式不正确");
			}
		}else if (obj != null) {// 其次Object优先级要比Map对象高
			// obj is used only when no string is given, and params only when both are null; the
			// sources are never merged.
			Map<String, String> map = turnObjToMap(obj);
			Set<String> keys = map.keySet();
			for (String key : keys) {
				typedFormUrlEncoded.addParam(key, map.get(key));
			}
		}else if (params != null){
			// 最后检查是否有请求参数设置，如果有则设置参数
			Set<String> keys = params.keySet();
			for (String key : keys) {
				typedFormUrlEncoded.addParam(key, params.get(key));
			}
		}

		typedOutput = typedFormUrlEncoded;

		return typedOutput;
	}
}

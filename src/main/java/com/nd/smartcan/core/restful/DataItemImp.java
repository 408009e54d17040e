/*
 * Gives typed, default-returning reads over one JSONObject. Each getter returns its default, or
 * null for getObject, when the object is null. Otherwise it defers to the org.json opt methods,
 * which also fall back to the default for a missing key or a value that cannot be converted.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONObject;

/**
 * 
* @ClassName: DataItemImp 
* @Description: 结果数据子项
 */

public class DataItemImp implements IDataItem{

	private static final String TAG = DataItemImp.class.getSimpleName();
	
	private JSONObject mJsonObject;
	public DataItemImp(JSONObject jsonObject){
		mJsonObject = jsonObject;
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue){
		if (null == mJsonObject) {
			Logger.w(TAG, "jsonobject is null");
			return defaultValue;
		}
		// Accepts a boolean or the strings "true"/"false" in any case.
		return mJsonObject.optBoolean(key, defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue){
		if (null == mJsonObject) {
			Logger.w(TAG, "jsonobject is null");
			return defaultValue;
		}
		// Numbers are truncated and numeric strings parsed, so 3.9 and "3.9" both give 3.
		return mJsonObject.optInt(key, defaultValue);
	}

	@Override
	public long getLong(String key, long defaultValue){
		if (null == mJsonObject) {
			Logger.w(TAG, "jsonobject is null");
			return defaultValue;
		}
		return mJsonObject.optLong(key, defaultValue);
	}

	@Override
	public double getDouble(String key, double defaultValue){
		if (null == mJsonObject) {
			Logger.w(TAG, "jsonobject is null");
			return defaultValue;
		}
		return mJsonObject.optDouble(key, defaultValue);
	}

	@Override
	public String getString(String key, String defaultValue){
		if (null == mJsonObject) {
			Logger.w(TAG, "jsonobject is null");
			return defaultValue;
		}
		return mJsonObject.optString(key, defaultValue);
	}

	@Override
	public Object getObject(String key) {
		if (null == mJsonObject) {
			Logger.w(TAG, "jsonobject is null");
			return null;
		}
		// Only a nested object is returned; an array or a primitive under the key gives null.
		return mJsonObject.optJSONObject(key);
	}
}

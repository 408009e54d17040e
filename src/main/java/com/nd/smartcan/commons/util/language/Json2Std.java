/*
 * Wraps one JSON string for parsing, delegating the actual work to an IJson2Std created by a
 * process-wide factory. The factory must be set with setJson2StdFactory before construction;
 * without it, or with an empty string, the instance holds no parser and every query returns false
 * or null. getObectMapper hands out the factory's ObjectMapper or a freshly configured default.
 */
package com.nd.smartcan.commons.util.language;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.utilsimp.language.IJson2Std;
import com.nd.smartcan.commons.utilsimp.language.IJson2StdFactory;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Json解析工具类，具体解析由{@link #setJson2StdFactory}设置的工厂所创建的{@link IJson2Std}实现完成。
 */
public class Json2Std {
	/**
	 * Shared by all instances; replacing it affects only objects built afterwards, since each
	 * constructor asks it for its own parser.
	 */
	private static IJson2StdFactory sJson2StdFactory;
	private IJson2Std mIJson2Std;
	private static String TAG = Json2Std.class.getSimpleName();

	public static void setJson2StdFactory(IJson2StdFactory json2StdFactory) {
		Json2Std.sJson2StdFactory = json2StdFactory;
	}

	/**
	 * 构造函数，将字符串交给解析实现处理。
	 * 如果没有设置解析工厂{@link #setJson2StdFactory}或字符串为空，则不创建解析实现。
	 * 
	 * @param jsonString
	 *            需要解析的json字符串
	 */
	public Json2Std(String jsonString) {
		// 成员初始化
		if (sJson2StdFactory == null) {
			Logger.e(TAG, "Json2StdFactory is null");
			return;
		}

		if (StringUtils.isEmpty(jsonString)) { // 源字符串为空
			return;
		}
		mIJson2Std = sJson2StdFactory.newIJson2Std();
		if (mIJson2Std != null) {
			mIJson2Std.setJsonString(jsonString);
		} else {
			Logger.e(TAG, "mJson2StdFactory.newIJson2Std() is null");
		}
	}

	/**
	 * 已废弃，不再支持，调用时只输出警告日志。
	 * 
	 * @param iJson2Std
	 *            实现类
	 */
	@Deprecated
	public static void setIJson2Std(IJson2Std iJson2Std) {
		Logger.w(TAG, "not support setIJson2Std(IJson2Std json2Std) method");
	}

	/**
	 * Falls back to a new mapper on each call when no factory is set or the factory returns null;
	 * that mapper uses the device's default time zone, skips unknown JSON properties instead of
	 * failing, and leaves null fields out of output.
	 */
	public static ObjectMapper getObectMapper() {
		ObjectMapper om = null;
		if (sJson2StdFactory != null) {
			om =  sJson2StdFactory.getObjectMapper();
		}
		if (om == null) {
			// 初始ObjectMapper
			om = new ObjectMapper();

			TimeZone tz = TimeZone.getDefault();
			om.setTimeZone(tz);
			om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		}
		return om;
	}

	/**
	 * 是否字符串是封装的Map对象
	 * 
	 * @return 是Map返回true,否则返回false
	 */
	public boolean isMap() {
		if (mIJson2Std == null) {
			return false;
		}
		return mIJson2Std.isMap();
	}

	/**
	 * 是否是有效的json字符串
	 * 
	 * @return true： 有效的json字符串，false：无效的json字符串
	 */
	public boolean isValidJson() {

		if (mIJson2Std == null) {
			return false;
		}

		return mIJson2Std.isValidJson();
	}

	/**
	 * 将json字符串解析到对象集合中(json字符串为数组类型)
	 * 
	 * @return 成功反回对象集合，失败 返回null
	 */
	public List<Object> getResultArray() {
		if (mIJson2Std == null) {
			return null;
		}
		return mIJson2Std.getResultArray();

	}

	/**
	 * 将json字符串解析到Map中
	 * 
	 * @return 成功反回对象集合，失败 返回null
	 */
	public Map<String, Object> getResultMap() {
		if (mIJson2Std == null) {
			return null;
		}
		return mIJson2Std.getResultMap();
	}

}

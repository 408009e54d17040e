package com.nd.smartcan.commons.util.dataRelay;

import java.util.Map;

/**
 * Business data for one flow, grouped under a single id. Each key holds one value, and a later put
 * with the same key overwrites it. Flags can be added to or removed from a key, and values can be
 * read back by key or by flag. Reads return null when nothing is found.
 */
public interface IBizContext {
	/**
	 * 获取本次数据存储的id
	 * 
	 * @return id
	 */
	public String getId();

	/**
	 * 存储业务数据
	 * 
	 * @param key
	 *            键，key在此次业务流程中是唯一的，有一个相同的则会被覆盖
	 * @param value
	 *            数据值
	 * @return true：成功写入; false:写入失败
	 */
	public boolean putValue(String key, String value);

	/**
	 * 存储业务数据
	 * 
	 * @param value
	 *            数据值
	 * @param flag
	 *            存储数据标志
	 * @return true：成功写入; false:写入失败
	 */
	public boolean putValue(String key, String value, BizConstant.BizFlag flag);

	/**
	 * 获取业务数据
	 * 
	 * @param key
	 *            键
	 * @return 数据值；若获取不到，则返回null
	 */
	public String getValue(String key);

	/**
	 * 获取业务数据map
	 * 
	 * @param bizFlag
	 *            数据标志
	 * @return 获取成功，返回map；若获取不到，则返回null
	 */
	public Map<String, String> getValue(BizConstant.BizFlag bizFlag);

	/**
	 * 给数据值设定flag
	 * 
	 * @param key
	 *            对应值的键
	 * @param flag
	 *            待加入的flag
	 * @return true：设定成功；false:设定失败
	 */
	public boolean addFlag(String key, BizConstant.BizFlag flag);

	/**
	 * 给数据值去除flag
	 * 
	 * @param key
	 *            对应值的键
	 * @param flag
	 *            待去除的flag
	 * @return true：设定成功；false:设定失败
	 */
	public boolean removeFlag(String key, BizConstant.BizFlag flag);

	/**
	 * 删除对应的某项业务数据
	 * 
	 * @param key
	 *            业务数据的键
	 * @return true:删除成功; false:删除失败
	 */
	public boolean removeKey(String key);

	/**
	 * 清除此次bizContext的数据
	 */
	public void clear();

}

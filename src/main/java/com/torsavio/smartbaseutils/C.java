package com.torsavio.smartbaseutils;

/**
 * 模块配置信息、常量
 */
public class C {


	/**
	 * 模块名
	 */
	public static final String MODULE_NAME = "smartbaseutils";

}

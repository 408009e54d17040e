/*
 * Static string helpers that parse numbers and booleans, test and trim strings, render maps as
 * text or JSON, and replace regex matches through a callback. The converters never throw on bad
 * input; they fall back to 0 or false. The Object overloads print the stack trace, while the
 * deprecated String overloads stay silent. No state is shared between the methods.
 */
package com.nd.sdp.im.common.utils.string;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * 根据字符串转成对应的长整型
	 * 
	 * @param s
	 *            字符串
	 * @return 长整型
	 */
	@Deprecated
	public static long getLong(String s) {
		// Null, blank, decimal or out-of-range input is caught and yields 0, so a result of 0
		// cannot be told apart from a failed parse.
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * 根据字符串转成对应的整型
	 * 
	 * @param s
	 *            字符串
	 * @return 整型
	 */
	@Deprecated
	public static int getInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * 判断字符串是否为数字 目前只判断正整数
	 * 
	 * @param str
	 *            要判断的字符串
	 * @return true：是数字；false：非数字
	 */
	public static boolean isNumeric(String str) {

		if (TextUtils.isEmpty(str)) {
			return false;
		}

		// Builds the pattern [0-9]*; since empty input was already rejected, matches() needs every
		// character to be a digit, so "007" passes while "-5" and "1.0" fail.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("0-9");
		sb.append("]");
		sb.append("*");
		Pattern pattern = Pattern.compile(sb.toString());
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 字符串是否为空
	 * 
	 * @param str
	 * @return true:字符串is null,false:字符串非空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 返回 Exception 的 StackTrace 信息
	 */
	public static String getErrorInfoFromException(Throwable e) {
		if (e == null) {
			return null;
		}

		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.close();
			return "\r\n" + sw.toString() + "\r\n";
		} catch (Exception e2) {
			e2.printStackTrace();
			return null;
		}
	}

	/**
	 * 截取指定最大长度的字符串
	 * 
	 * @param source
	 *            源字符串
	 * @param maxLength
	 *            最大截取长度
	 * @return
	 */
	public static String fitMaxLength(String source, int maxLength) {
		// Null and empty strings, and strings no longer than maxLength, come back unchanged, so
		// null stays null.
		if (!TextUtils.isEmpty(source) && source.length() > maxLength) {
			return source.substring(0, maxLength);
		}
		return source;
	}

	public static interface StrReplacement {
		String replace(String group);
	}

	public static String replace(String str, String reg, StrReplacement strReplacement) {
		Matcher matcher = null;
		Pattern p = Pattern.compile(reg);
		matcher = p.matcher(str);
		matcher.reset();
		StringBuffer res = new StringBuffer();
		// Each match goes to the callback and its result is quoted, so any $ or \ in it is taken
		// literally; for reg \d+ on a1b22 with a callback returning #, the result is a#b#.
		while (matcher.find()) {
			String group = matcher.group();
			String replace = strReplacement.replace(group);
			matcher.appendReplacement(res, Matcher.quoteReplacement(replace));
		}
		return matcher.appendTail(res).toString();
	}

	public static String mapToString(Map map) {
		if (map == null) {
			return "";
		}

		// Entries come in the map's own iteration order as key:value joined by commas, e.g.
		// {a:1,b:2}; an empty map gives {}.
		Iterator iter = map.keySet().iterator();
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		if (iter.hasNext()) {
			while (true) {
				Object key = iter.next();
				sb.append(key);
				sb.append(":");
				sb.append(map.get(key));

				if (iter.hasNext()) {
					sb.append(",");
				} else {
					break;
				}
			}
		}
		sb.append("}");
		return sb.toString();
	}

	public static JSONObject mapToJson(Map map) {
		if (map == null) {
			return null;
		}

		JSONObject jsonObject = new JSONObject();
		if (map.isEmpty()) {
			return jsonObject;
		}

		// Entries with a null key or a null value are left out, and each key is stored under its
		// toString().
		for (Object key : map.keySet()) {
			if (key == null) {
				continue;
			}

			Object value = map.get(key);
			if (value == null) {
				continue;
			}

			try {
				jsonObject.put(key.toString(), value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	public static boolean getBoolean(Object o) {
		// A null o throws inside the try and yields false; only text equal to true, ignoring case,
		// gives true.
		try {
			return Boolean.parseBoolean(o.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getInt(Object o) {
		try {
			return Integer.parseInt(o.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static long getLong(Object o) {
		try {
			return Long.parseLong(o.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String subString(String str, int end) {
		if (str == null || str.equals("")) {
			return "";
		} else {
            if(str.length() > end){
                return str.substring(0, end);
            }else{
                return str;
            }
		}
	}
}

/*
 * Parses an error body returned by the server into named fields plus a map of remaining keys.
 * toObject stores the raw text first. It then copies code, message, request_id, host_id and
 * server_time into their fields and every other key into the map. If the text is not JSON, a
 * warning is logged and the object keeps "" for each field and only the raw text.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: ExtraErrorInfo 
* @Description: 额外错误消息
 */

public class ExtraErrorInfo {
	
	private static final String TAG = "ExtraErrorInfo";

    /**
     * 客户端不匹配
     */
    public static final String ERROR_CLIENT_NOT_MATCH = "MAF/CLIENT_NOT_MATCH";

	
	/**
	 * Defaults are "" so getters on a parsed object give "" for absent keys; the full constructor
	 * can still store null.
	 */
	private String mCode = "";
	private String mMessage = "";
	private String mID = "";
	private String mHost = "";
	private String mServerTime = "";

	/**
	 * Null until an unrecognised key is added, which getExInfo allows for.
	 */
	private Map<String, Object> mExInfo;
	
	public ExtraErrorInfo() {}
	
	public ExtraErrorInfo(String code, String message, String id, String host, String serverTime, Map<String, Object> exInfo) {
		this.mCode = code;
		this.mMessage = message;
		this.mID = id;
		this.mHost = host;
		this.mServerTime = serverTime;
		this.mExInfo = exInfo;
	}
	
	
	public String getJson() {
		return mJson;
	}
	public void setJson(String json) {
		this.mJson = json;
	}


	/**
	 * Raw text as received, kept even when parsing fails.
	 */
	private String mJson = "";
	
	public static ExtraErrorInfo toObject(String jsonStr) {		
		ExtraErrorInfo dataObj;
		dataObj = new ExtraErrorInfo();
		dataObj.setJson(jsonStr);
		try {
            JSONObject oJSONObject = new JSONObject(jsonStr);
            Iterator<String> iterator = oJSONObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("code")) {
                	// getString converts non-string values, so a numeric code 404 is stored as
                	// "404".
                	dataObj.setCode(oJSONObject.getString(key));
                }
                else if(key.equals("message")) {
                	dataObj.setMessage(oJSONObject.getString(key));
                }
                else if(key.equals("request_id")) {
                	dataObj.setID(oJSONObject.getString(key));
                }
                else if(key.equals("host_id")) {
                	dataObj.setHost(oJSONObject.getString(key));
                }
                else if(key.equals("server_time")) {
                	dataObj.setServerTime(oJSONObject.getString(key));
                }
                else {
                	// Values keep their parsed type, such as a nested JSONObject or an Integer.
                	// For {"code":"E1","detail":{}} the code is "E1" and getExInfo("detail")
                	// returns a JSONObject.
                	dataObj.addExInfo(key, oJSONObject.get(key));
                }

            }
		} catch (JSONException e) {
			Logger.w(TAG, "服务端返回错误信息非JSON格式:" + jsonStr);
		}
		return dataObj;
	}
	
	/**
	 * Setters are private, so fields change only through the constructor or toObject.
	 */
	private void setID(String id) {
		this.mID = id;
	}
	
	public final String getID() {
		return mID;
	}

	private void setCode(String code) {
		this.mCode = code;
	}
	
	public final String getCode() {
		return mCode;
	}
	
	private void setMessage(String message) {
		this.mMessage = message;
	}
	
	public final String getMessage() {
		return mMessage;
	}
	
	private void setHost(String host) {
		this.mHost = host;
	}
	
	public final String getHost() {
		return mHost;
	}
	
	private void setServerTime(String serverTime) {
		this.mServerTime = serverTime;
	}
	
	public final String getServerTime() {
		return mServerTime;
	}
	
	private void addExInfo(String key, Object value) {
		if (mExInfo == null) {
			mExInfo = new HashMap<String, Object>();
		}
		
		mExInfo.put(key, value);
	}
	
	public final Object getExInfo(String key) {
		// Null both when no extra keys were parsed and when this key is absent.
		if (mExInfo == null) return null;
		
		return mExInfo.get(key);
	}
}

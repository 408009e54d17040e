/*
 * Base for control-command bodies. A control type names the command, and encode turns the body
 * into JSON through the putValue hook. The content type is ctl/json whatever the subclass.
 * Subclasses set mControlType and, where needed, their own flags and sender after calling this
 * constructor. They override putValue for outgoing commands or processBusiness for incoming ones.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.nd.android.coresdk.message.body.impl.BaseBody;
import com.nd.android.coresdk.message.messageSender.impl.NoNeedFeedBackMessageSender;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ControlBody extends BaseBody{
	
	private static final long serialVersionUID = 2220254661760140122L;
	
	public static final String TYPING = "TYPING";			//正在输入
	public static final String SHAKING = "SHAKE_WINDOW";	//窗口抖动
	public static final String BURN = "BURN_AFTER_READ";		//阅后即焚
	public static final String RECALL_MESSAGE = "RECALL_MESSAGE";	//消息撤回
	public static final String UPLOAD_TO_SERVER = "UPLOAD_TO_SERVER";  //上传请求
	public static final String UPLOAD_TO_SERVER_RESPOND = "UPLOAD_TO_SERVER_RESPOND"; //上传回应
	public static final String UPDATE_MSG_FLAG = "UPDATE_MSG_FLAG";	//修改消息flag
	public static final String FORCE_OFF_LINE = "FORCE_OFF_LINE";   //强制下线
	public static final String UPDATE_CONVMSG_ATTRS = "UPDATE_CONVMSG_ATTRS"; //更新消息属性
	
	//控制命令名
	protected String mControlType;
	protected Map<String, String> mParams;
	
	/**
	 * Subclass constructors run after these defaults and may replace any of them.
	 */
	public ControlBody() {
		this.mIsNeedSaveDb = false;
		this.mIsNeedFeedback = false;
		this.mIsNeedShowInConversation = false;
		mSender = new NoNeedFeedBackMessageSender();
	}
	
	/**
	 * Hook for subclasses; the base writes nothing, so encode then returns an empty object {}.
	 */
	protected void putValue(JSONObject json) throws JSONException {
		
	}
	
	@Override
	public String encode() {
		JSONObject json = new JSONObject();
		// If putValue throws partway, the keys already written are still encoded and returned.
		try {
			putValue(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public void setParam(Map<String, String> params) {
		mParams = params;
	}
	
	public String getControlType() {
		return mControlType;
	}

	@Override
	public String getContentType() {
		return "ctl/json";
	}
}

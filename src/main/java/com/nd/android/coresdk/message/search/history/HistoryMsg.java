/*
 * Jackson model of one message in a history service reply. Its fields bind to snake_case JSON
 * keys, and unknown keys are ignored. The nested user_info object maps to HistoryMsgUserInfo, and
 * the server search requesters wrap instances in SoughtMessage.
 */
package com.nd.android.coresdk.message.search.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * description：历史消息列表中的单个消息
 * <p/>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryMsg {
	@JsonProperty("sender")
	private String sender;

	/**
	 * Kept as a string, though the per-conversation server search parses it as a long to set the
	 * result time.
	 */
	@JsonProperty("msg_id")
	private String msgId;

	@JsonProperty("time")
	private String time;

	/**
	 * Defaults to 0 when the key is absent.
	 */
	@JsonProperty("flag")
	private int flag;

	@JsonProperty("attrs")
	private String attrs;

	@JsonProperty("content")
	private String content;

	@JsonProperty("conv_msg_id")
	private String convMsgId;

	@JsonProperty("user_info")
	private HistoryMsgUserInfo userInfo;

	/**
	 * Has only a getter; Jackson fills it through the annotated field.
	 */
	@JsonProperty("name")
	private String senderName;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getAttrs() {
		return attrs;
	}

	public void setAttrs(String attrs) {
		this.attrs = attrs;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getConvMsgId() {
		return convMsgId;
	}

	public void setConvMsgId(String convMsgId) {
		this.convMsgId = convMsgId;
	}

	public HistoryMsgUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(HistoryMsgUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getSenderName() {
		return senderName;
	}
}

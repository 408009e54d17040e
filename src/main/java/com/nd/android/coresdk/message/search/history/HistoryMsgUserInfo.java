/*
 * Jackson model of the user_info object nested in a history message, holding the user's id and
 * name from snake_case keys and ignoring other keys.
 */
package com.nd.android.coresdk.message.search.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryMsgUserInfo {
	@JsonProperty("user_id")
	private String userId;
	@JsonProperty("user_name")
	private String userName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}

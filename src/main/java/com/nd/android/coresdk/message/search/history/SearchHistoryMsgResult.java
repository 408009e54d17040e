/*
 * Jackson model of a keyword search reply from the history service, holding the total hit count
 * and the page of HistoryMsg items.
 */
package com.nd.android.coresdk.message.search.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

/**
 * description：按关键字搜索时的查询结果
 * <p/>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHistoryMsgResult implements IHistoryMsgResult {
	@JsonProperty("total")
	private long total;

	@JsonProperty("items")
	@JsonDeserialize(contentAs = HistoryMsg.class)
	private List<HistoryMsg> items;

	public long getSearchTotalCout() {
		return total;
	}

	@Override
	public List<HistoryMsg> getHistoryMsgs() {
		return items == null ? new ArrayList<HistoryMsg>() : items;
	}

}

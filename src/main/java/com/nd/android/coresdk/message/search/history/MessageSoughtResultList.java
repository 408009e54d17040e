/*
 * Result page returned by every search requester, holding SoughtMessage items and an offset. Code
 * fills it directly, and it is also deserialized from the server's statistic search reply.
 */
package com.nd.android.coresdk.message.search.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.nd.android.coresdk.message.search.interfaces.ISoughtMessage;
import com.nd.android.coresdk.message.search.interfaces.ISoughtResult;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageSoughtResultList implements ISoughtResult {
    /**
     * Starts as an empty mutable list. The local cross-conversation search appends to the same
     * list that getItems returns.
     */
    @JsonProperty("items")
    @JsonSerialize(contentAs = SoughtMessage.class)
    private List<SoughtMessage> items = new ArrayList<>();

    /**
     * For the local cross-conversation search this counts rows consumed from the database;
     * otherwise it comes from the JSON or stays 0.
     */
    @JsonProperty("offset")
    private long offset;

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public List<ISoughtMessage> getSearchedMessageList() {
        // Builds a fresh list on each call, widened to the interface type, and returns an empty
        // one when items is null.
        ArrayList<ISoughtMessage> list = new ArrayList<>();
        if (items != null) {
            list.addAll(items);
        }
        return list;
    }

    public List<SoughtMessage> getItems() {
        return items;
    }

    public void setItems(List<SoughtMessage> items) {
        this.items = items;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}

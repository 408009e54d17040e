/*
 * Holds rows as column-to-value maps, together with plain fields for the total, paging, globals
 * and the load-more flag. Every setter only stores its value and every getter only returns it.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.interfaces.IDataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A data result that holds its rows as maps of column to value.
 */
public class ListMapResult implements IDataResult {

    private final List<Map<String, Object>> mItems;
    private int mTotal;
    private int mPage;
    private int mPageSize;
    private boolean mHasNextSource;
    private String mAlias;
    private String mActionField;
    private boolean mCanLoadMore;
    private Map<String, Object> mGlobal;

    public ListMapResult(List<Map<String, Object>> items) {
        // A null list becomes a new empty list, so allItems never returns null and addToAllResult
        // can add to it directly. A list that is passed in is kept as it is, not copied, so a
        // change made by either side shows in both.
        mItems = items != null ? items : new ArrayList<Map<String, Object>>();
    }

    @Override
    public List<Map<String, Object>> allItems() {
        // Returns the live list, not a copy.
        return mItems;
    }

    @Override
    public void setTotal(int total) {
        mTotal = total;
    }

    @Override
    public int getTotal() {
        return mTotal;
    }

    @Override
    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public void setHasNextSource(boolean hasNextSource) {
        mHasNextSource = hasNextSource;
    }

    @Override
    public void setAlias(String alias) {
        mAlias = alias;
    }

    @Override
    public void setActionField(String actionField) {
        mActionField = actionField;
    }

    @Override
    public void setCanLoadMoreInCurrentDs(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    @Override
    public boolean canLoadMoreInCurrentDs() {
        return mCanLoadMore;
    }

    @Override
    public void setGlobal(Map<String, Object> global) {
        mGlobal = global;
    }

    @Override
    public Map<String, Object> getGlobal() {
        return mGlobal;
    }
}

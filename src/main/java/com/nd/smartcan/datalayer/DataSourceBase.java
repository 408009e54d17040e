package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Paging state shared by the data sources: the page last loaded (-1 before the first), the page
 * size, the bound parameters, the last page's result and all rows loaded so far.
 */
public abstract class DataSourceBase implements IDataSource {

    private static final int DEFAULT_PAGE_SIZE = 20;

    protected int mPage = -1;
    protected int mPageSize = DEFAULT_PAGE_SIZE;
    /**
     * 0: any non-empty page means there may be another; otherwise only a full page does.
     */
    protected int mLastPageCondition = 0;
    protected boolean mHaveNextPage = true;
    protected String mAlias;
    protected String mActionField;
    protected Map<String, Object> mBindParam = new HashMap<>();
    protected IDataResult mResult;
    protected ListMapResult mAllResult = new ListMapResult(null);
    private Map<String, Object> mOptions;

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void bindArgument(String parameter, Object argument) {
        mBindParam.put(parameter, argument);
    }

    protected void addToAllResult(IDataResult result) {
        if (result == null) {
            return;
        }
        mAllResult.allItems().addAll(result.allItems());
        mAllResult.setTotal(result.getTotal());
        mAllResult.setCanLoadMoreInCurrentDs(result.canLoadMoreInCurrentDs());
        mAllResult.setGlobal(result.getGlobal());
        mAllResult.setAlias(mAlias);
        mAllResult.setActionField(mActionField);
    }

    public void clearAllResult() {
        mAllResult = new ListMapResult(null);
    }

    /**
     * Back to before the first page.
     */
    public void reset() {
        mPage = -1;
        mHaveNextPage = true;
        mResult = null;
        clearAllResult();
    }

    @Override
    public boolean hasRefreshResult() {
        return false;
    }

    @Override
    public void setOptions(Map<String, Object> options) {
        mOptions = options;
    }

    @Override
    public Map<String, Object> getOptions() {
        return mOptions;
    }

    @Override
    public void clearOptions() {
        mOptions = null;
    }
}

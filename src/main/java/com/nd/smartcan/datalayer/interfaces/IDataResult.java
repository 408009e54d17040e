/*
 * Rows travel with their paging state. DataSourceBase copies the items, total, load-more flag and
 * globals of each page into its running result. Page, page size and source flags can only be set
 * here.
 */
package com.nd.smartcan.datalayer.interfaces;

import java.util.List;
import java.util.Map;

/**
 * Rows that a data source retrieved, with their paging state.
 */
public interface IDataResult {

    List<Map<String, Object>> allItems();

    void setTotal(int total);

    int getTotal();

    void setPage(int page);

    void setPageSize(int pageSize);

    void setHasNextSource(boolean hasNextSource);

    void setAlias(String alias);

    void setActionField(String actionField);

    void setCanLoadMoreInCurrentDs(boolean canLoadMore);

    boolean canLoadMoreInCurrentDs();

    void setGlobal(Map<String, Object> global);

    Map<String, Object> getGlobal();
}

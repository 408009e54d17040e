package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter;

/**
 * Maps the keys a query names (e.g. method names of an entity) to a table and its columns.
 */
public interface ISearchAdapter {
    String getTableName();

    String findColumnName(Object column);

    Object convertValue(Object column, Object value);
}

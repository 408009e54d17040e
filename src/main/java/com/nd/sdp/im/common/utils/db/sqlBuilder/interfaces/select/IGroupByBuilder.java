package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select;

/**
 * A query that may still be grouped.
 */
public interface IGroupByBuilder extends ISelectBuilder {
    IHavingBuilder groupBy(Object key);
}

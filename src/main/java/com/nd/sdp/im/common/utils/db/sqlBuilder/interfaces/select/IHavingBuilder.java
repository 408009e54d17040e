package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select;

/**
 * A grouped query, which may take a having clause.
 */
public interface IHavingBuilder extends ISelectBuilder {
    ISelectBuilder havingMax(Object key);

    ISelectBuilder havingMin(Object key);
}

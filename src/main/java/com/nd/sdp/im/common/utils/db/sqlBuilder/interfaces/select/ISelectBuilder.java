package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select;

/**
 * The end of a query: order, limit, offset, and the SQL text.
 */
public interface ISelectBuilder {
    ISelectBuilder orderBy(Object pKey, boolean... desc);

    ISelectBuilder limit(long limit);

    ISelectBuilder offset(long offset);

    String build();
}

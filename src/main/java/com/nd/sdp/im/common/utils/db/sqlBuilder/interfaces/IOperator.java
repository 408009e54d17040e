package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces;

/**
 * One part of a where clause.
 */
public interface IOperator {
    String getSql();
}

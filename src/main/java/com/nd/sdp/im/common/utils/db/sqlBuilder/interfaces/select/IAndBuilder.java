/*
 * Every and overload returns IAndBuilder, so a chain that chose "and" cannot switch to "or" but
 * may still group, order and build.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IConditionBuilder;

/**
 * A where clause joined by "and".
 */
public interface IAndBuilder extends IGroupByBuilder {
    IAndBuilder and(Object pKey, String pOperation, Object pValue);

    IAndBuilder and(String pSql);

    IAndBuilder and(IConditionBuilder pConditionBuilder);
}

/*
 * Every or overload returns IOrBuilder, so a chain that chose "or" cannot switch to "and" but may
 * still group, order and build.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IConditionBuilder;

/**
 * A where clause joined by "or".
 */
public interface IOrBuilder extends IGroupByBuilder {
    IOrBuilder or(Object pKey, String pOperation, Object pValue);

    IOrBuilder or(String pSql);

    IOrBuilder or(IConditionBuilder pConditionBuilder);
}

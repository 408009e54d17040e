package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IConditionBuilder;

/**
 * A query on a table that has no where clause yet.
 */
public interface IWhereBuilder extends IGroupByBuilder {
    IConnectBuilder where(Object pKey, String pOperation, Object pValue);

    IConnectBuilder where(String pSql);

    IConnectBuilder where(IConditionBuilder pConditionBuilder);
}

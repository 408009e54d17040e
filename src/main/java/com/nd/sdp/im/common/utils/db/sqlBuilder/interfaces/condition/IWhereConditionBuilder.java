package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition;

/**
 * A group with its first operand; the first "and" or "or" fixes the connector of the group.
 */
public interface IWhereConditionBuilder extends IAndConditionBuilder, IOrConditionBuilder {
}

package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition;

/**
 * A group whose operands are joined by "or".
 */
public interface IOrConditionBuilder extends IConditionBuilder {
    IOrConditionBuilder or(Object columnName, String operator, Object value);

    IOrConditionBuilder or(String composeConditionString);

    IOrConditionBuilder or(IConditionBuilder builder);
}

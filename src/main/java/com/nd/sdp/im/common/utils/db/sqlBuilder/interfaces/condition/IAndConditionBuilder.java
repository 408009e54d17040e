package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition;

/**
 * A group whose operands are joined by "and".
 */
public interface IAndConditionBuilder extends IConditionBuilder {
    IAndConditionBuilder and(Object columnName, String operator, Object value);

    IAndConditionBuilder and(String composeConditionString);

    IAndConditionBuilder and(IConditionBuilder builder);
}

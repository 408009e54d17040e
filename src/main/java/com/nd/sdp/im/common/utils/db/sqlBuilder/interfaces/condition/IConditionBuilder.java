package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.IOperator;

/**
 * A parenthesised group of conditions; it can itself be one operand of another group.
 */
public interface IConditionBuilder extends IOperator {
}

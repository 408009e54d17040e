/*
 * Strict less-than comparison, rendered by BaseOperator as column < value.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

public class Operator_LessThan extends BaseOperator {

	public Operator_LessThan(Object column, Object value) {
		super(column, " < ", value);
	}
}

/*
 * Less-or-equal comparison, rendered by BaseOperator as column <= value.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

public class Operator_NotMoreThan extends BaseOperator {

	public Operator_NotMoreThan(Object column, Object value) {
		super(column, " <= ", value);
	}
}

/*
 * Greater-or-equal comparison, rendered by BaseOperator as column >= value.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

public class Operator_NotLessThan extends BaseOperator {

	public Operator_NotLessThan(Object column, Object value) {
		super(column, " >= ", value);
	}
}

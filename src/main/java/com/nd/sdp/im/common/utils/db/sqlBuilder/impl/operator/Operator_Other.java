/*
 * Takes any operator text verbatim, so that text must include its own surrounding spaces.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

public class Operator_Other extends BaseOperator {

	public Operator_Other(Object column, String operator, Object value) {
		super(column, operator, value);
	}
}

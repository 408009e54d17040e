/*
 * Renders column in (a,b,…) through the shared in and not in logic.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

public class Operator_In extends Operator_InNotIn {

	Operator_In(Object column, Object value) {
		super(column, " in ", value);
	}
}

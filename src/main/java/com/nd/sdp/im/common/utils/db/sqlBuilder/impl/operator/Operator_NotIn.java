/*
 * Renders column not in (a,b,…) through the shared in and not in logic.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

public class Operator_NotIn extends Operator_InNotIn {

	Operator_NotIn(Object column, Object value) {
		super(column, " not in ", value);
	}
}

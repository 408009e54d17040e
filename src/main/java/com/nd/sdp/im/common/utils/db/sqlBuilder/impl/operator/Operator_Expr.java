/*
 * Passes a caller-written SQL fragment through unchanged, with no quoting or escaping.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.IOperator;

public class Operator_Expr implements IOperator {
	private String mExpr;

	public Operator_Expr(String expr) {
		mExpr = expr;
	}

	@Override
	public String getSql() {
		return mExpr;
	}
}

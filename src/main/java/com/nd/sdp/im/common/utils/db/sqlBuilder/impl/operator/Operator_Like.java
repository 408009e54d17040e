package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

/**
 * Renders "column like 'pattern'" through the base quoting rules.
 */
public class Operator_Like extends BaseOperator {

	public Operator_Like(Object column, Object value) {
		super(column, " like ", value);
	}
}

/*
 * Renders column <> value, but a null value becomes column IS NOT NULL, since comparing with NULL
 * in SQL never matches.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

public class Operator_NotEqual extends BaseOperator {

	public Operator_NotEqual(Object column, Object value) {
		super(column, " <> ", value);
	}
	
	@Override
	public String getSql() {
		// check the value
		if(mValue == null) {
			return mColumn + " IS NOT NULL ";
		}
		return super.getSql();
	}
}

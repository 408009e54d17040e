package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

public class Operator_Equal extends BaseOperator {

	public Operator_Equal(Object column, Object value) {
		super(column, " = ", value);
	}

	@Override
	public String getSql() {
		// use IS NULL instead of the operator if the value is null
		if(mValue == null) {
			// "= NULL" never matches a row in SQL.
			return mColumn + " IS NULL ";
		}
		return super.getSql();
	}

}

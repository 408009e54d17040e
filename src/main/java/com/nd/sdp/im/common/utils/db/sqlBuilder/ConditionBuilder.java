/*
 * Static entry points that start a WHERE condition chain. Each call returns a new
 * ConditionBuilderImpl built from a column, operator and value, from raw where text, or from an
 * existing condition.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder;

import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.conditionBuilder.ConditionBuilderImpl;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IConditionBuilder;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.condition.IWhereConditionBuilder;

public class ConditionBuilder {
	public static IWhereConditionBuilder where(Object column, String op, Object value) {
		return new ConditionBuilderImpl(column,op,value);
	}

	public static IWhereConditionBuilder where(String where) {
		return new ConditionBuilderImpl(where);
	}
    
	public static IWhereConditionBuilder where(IConditionBuilder condition) {
        return new ConditionBuilderImpl(condition);
    }
    
}

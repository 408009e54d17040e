/*
 * Builds column in (...) or column not in (...) clauses from a list or array value.
 * setSearchAdapter copies the items into mData, converting each one only when a converter is
 * registered for the raw column, and then renames the column. getSql uses mData when it is set and
 * otherwise expands the raw value itself.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.BaseSearchAdapter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.ISearchAdapter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.IValueConverter;

import java.util.ArrayList;
import java.util.List;

class Operator_InNotIn extends BaseOperator {
	private List<Object> mData;

	Operator_InNotIn(Object column, String operator, Object value) {
		super(column, operator, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setSearchAdapter(ISearchAdapter adapter) {
		mSearchMatcher = adapter;
		// The cast requires the adapter to be a BaseSearchAdapter; any other ISearchAdapter would
		// throw ClassCastException here.
		IValueConverter converter = ((BaseSearchAdapter) mSearchMatcher).getConverter(mColumn);
		Iterable iVal = OperatorUtils.getIterableValue(mValue);
		mData = new ArrayList<Object>();

		if (converter != null) {
			for (Object o : iVal) {
				o = mSearchMatcher.convertValue(mColumn, o);
				mData.add(o);
			}
		} else {
			for (Object o : iVal) {
				mData.add(o);
			}
		}

		mColumn = mSearchMatcher.findColumnName(mColumn);
	}

	@Override
	public String getSql() {
		StringBuilder builder = new StringBuilder(mColumn.toString());
		builder.append(mOperator);

		// generate the data part
		builder.append("(");
		// Without setSearchAdapter, an array or Iterable value is expanded item by item;
		// any other raw value's toString goes between the parentheses.
		Iterable<?> items = mData;
		if (items == null && (mValue instanceof Iterable || (mValue != null && mValue.getClass().isArray()))) {
			items = OperatorUtils.getIterableValue(mValue);
		}
		if(items == null) {
			builder.append(mValue);
		} else {
			for (Object data : items) {
				// Strings are quoted with escaped quotes and other items are appended raw, so
				// ["a", 2] gives ('a',2).
				if (data instanceof String) {
					builder.append("'");
					builder.append(OperatorUtils.replaceSingleQuotations(data.toString()));
					builder.append("'");
				} else {
					builder.append(data);
				}
				builder.append(",");
			}
			// Drops the trailing comma; an empty list leaves only the opening parenthesis and
			// yields column in ().
			if (builder.charAt(builder.length() - 1) == ',') {
				builder.deleteCharAt(builder.length() - 1);
			}
		}

		builder.append(")");

		return builder.toString();
	}
}

/*
 * Renders one comparison as column, operator and value text; setSearchAdapter may first swap the
 * raw column key for a real column name and convert the value.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.IOperator;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.ISearchAdapter;

public class BaseOperator implements IOperator {
	protected ISearchAdapter mSearchMatcher;
	protected Object mColumn;
	protected final String mOperator;
	protected Object mValue;

	BaseOperator(Object column, String operator, Object value) {
		this.mColumn = column;
		this.mOperator = operator;
		this.mValue = value;
	}

	public void setSearchAdapter(ISearchAdapter adapter) {
		mSearchMatcher = adapter;
		// Conversion must run before the column is renamed, because the adapter looks converters
		// up by the original key.
		mValue = mSearchMatcher.convertValue(mColumn, mValue);
		mColumn = mSearchMatcher.findColumnName(mColumn);
	}

	@Override
	public String getSql() {
		if (mValue instanceof String) {
			String value = (String) mValue;
			if (value.indexOf('\'') != -1) {
				// Doubling escapes quotes: O'Neil becomes 'O''Neil'.
				value = value.replace("\'", "\'\'");
			}

			return mColumn + mOperator + '\'' + value + '\'';
		} else if (mValue instanceof Boolean) {
			return mColumn + mOperator + ((mValue == Boolean.TRUE) ? 1 : 0);
		} else {
			return mColumn + mOperator + mValue;
		}
	}
}

/*
 * Saves a row holding a tag and the current time through the default IM database handle. If no
 * handle is available it does nothing, and database errors are only printed.
 */
package com.nd.android.coresdk.message.messageComplete;

import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;

public class TraceDbOperator {
	public static void saveTrace(String str) {
		DbUtils db = IMDbUtils.createDefaultIM();
		if (db != null) {
			try {
				MessageCompleteTrace trace = new MessageCompleteTrace();
				trace.setTag(str);
				// Uses device wall-clock milliseconds, not server time.
				trace.setTime(System.currentTimeMillis());
				db.saveOrUpdate(trace);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}

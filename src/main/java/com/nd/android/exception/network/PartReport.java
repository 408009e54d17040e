/*
 * Builds an upload payload from the FATAL rows of the exception table only, and removes those rows
 * once the upload succeeds. queryContent reads rows oldest first and turns each into a JSON
 * object. It stops before the byte budget is passed and records in the inherited count how many
 * rows it used. dealUploadSuccess then deletes that number of oldest FATAL rows, so it must follow
 * the queryContent whose rows were sent. A failed upload leaves the table unchanged.
 */
package com.nd.android.exception.network;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import com.nd.android.exception.DatabaseHelper;
import com.nd.android.exception.ExcLevel;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 部分上报数据：
 * 只上报数据库中 FATAL 级别的异常信息
 */
public class PartReport extends AbsReport {

    public PartReport(Context context, String url, AbsReport.ITask task) {
        super(context, url, task);
    }

    /**
     * Returns a JSON array string of at most limit FATAL rows whose serialized sizes add up to no
     * more than size bytes. It returns null when an argument is invalid or when storage is full
     * and the query could not run.
     */
    @Override
    protected String queryContent(Context ctx, int limit, int size) {
    	if (ctx == null) {
    		Log.e(TAG, "context 为空，无法从数据库中获取数据");
    		return null;
    	} else if (limit <= 0) {
    		Log.e(TAG, "limit 不合法，无法从数据库中获取数据");
    		return null;
    	} else if (size <= 0) {
    		Log.e(TAG, "size 不合法，无法从数据库中获取数据");
    		return null;
    	}
    	
        SQLiteDatabase db = DatabaseHelper.instance(ctx).getReadableDatabase();

        Cursor cursor;
        try {
        	// Rows come in ascending _id order; dealUploadSuccess uses the same order to delete
        	// exactly the rows used here.
        	cursor = 
        		 db.rawQuery("select *" +
        						" from table_report_exception" +
        						" where level = '" + ExcLevel.FATAL + "'" +
        						" order by _id asc" + 
        						" limit " + limit, 
                     null);
        } catch (SQLiteFullException e) {
        	Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
        	cursor = null;
        }

        JSONArray jsonArray_exceptions = new JSONArray();
        int totalLength = 0;
        if (cursor != null) {
        	// count is reset for each query. Afterwards it holds the rows sent plus the rows
        	// skipped through an exception.
        	count = 0;
        	while (cursor.moveToNext()) {
        		try {
        			/* timestamp */
        			final long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        			
        			/* level */
        			final String level = cursor.getString(cursor.getColumnIndex("level"));
        			
        			/* logger */
        			final String logger = cursor.getString(cursor.getColumnIndex("logger"));
        			
        			/* message */
        			final String message = cursor.getString(cursor.getColumnIndex("message"));
        			
        			/* error_code */
        			final String errCode = cursor.getString(cursor.getColumnIndex("error_code"));
        			
        			/* error_stack */
        			final String errStack = cursor.getString(cursor.getColumnIndex("error_stack"));
        			
        			/* trace_id */
        			final String traceId = cursor.getString(cursor.getColumnIndex("trace_id"));
        			
        			/* extras */
        			Map<String, Object> extras = null;
        			// extras is stored as a Java-serialized Map; a null blob leaves extras null.
        			byte[] bytes = cursor.getBlob(cursor.getColumnIndex("extras"));
        			if (bytes != null) {
        				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        				ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        				extras = (Map<String, Object>) objectInputStream.readObject();
        			}
        			
        			final JSONObject jsonObject_exception = new JSONObject();
        			jsonObject_exception.put("timestamp", timeStamp);
        			jsonObject_exception.put("level", level);
        			jsonObject_exception.put("logger", logger);
        			jsonObject_exception.put("message", message);
        			jsonObject_exception.put("error_code", errCode);
        			jsonObject_exception.put("error_stack", errStack);
        			jsonObject_exception.put("trace_id", traceId);

        			if (extras == null) {
        				// With org.json, putting null removes the key, so a row without extras has
        				// no extras field at all.
        				jsonObject_exception.put("extras", null);
        			} else {
        				final JSONObject jsonObject_extras = map2JSONObject(extras);
        				jsonObject_exception.put("extras", jsonObject_extras);
        			}
        			
        			/* 
                     * Attention:jsonString.getBytes().length maybe not equals byte[].length
                     * so put() in sucess condition
                     */
                    totalLength += jsonObject_exception.toString().getBytes().length;
                    
                    // The size is checked after the row's bytes are added, so the row that crosses
                    // the limit is neither sent nor counted and stays for the next upload. For
                    // example, with size 1000 and 400-byte rows, the totals go 400, 800, 1200, so
                    // two rows are sent and count is 2.
                    if (totalLength > size) {
                    	break;
                    } else {
                    	jsonArray_exceptions.put(jsonObject_exception);
                    	count++;
                    }
        		} catch (IOException e) {
        			Log.w(TAG, "IOException, e = " + e.getMessage());
        			// A row that fails to read or convert is still counted, so a successful upload
        			// deletes it together with the sent rows.
        			count++;
        		} catch (ClassNotFoundException e) {
        			Log.w(TAG, "ClassNotFoundException, e = " + e.getMessage());
        			count++;
        		} catch (JSONException e) {
        			Log.w(TAG, "JSONException, e = " + e.getMessage());
        			count++;
        		}
            }
            Log.i(TAG, "totalLength = " + totalLength);
            cursor.close();
            return jsonArray_exceptions.toString();
        } else {
        	return null;
        }
    }

	/**
	 * Deletes the first count FATAL rows by ascending _id in one statement with a subquery. A
	 * full-storage error is rethrown as a plain Exception.
	 */
	@Override
	protected void dealUploadSuccess() throws Throwable {
		try {
			SQLiteDatabase db = DatabaseHelper.instance(ctx).getWritableDatabase();
			final String orderlimits_sql = 
					" select _id" + 
					" from table_report_exception" + 
					" where level = '" + ExcLevel.FATAL + "'" +
					" order by _id asc" +
					" limit 0," + count;
			final String delete_sql = "delete from table_report_exception where _id in ( " + orderlimits_sql + ")";
	        db.execSQL(delete_sql);
	        Log.i(TAG, "异常上传成功，共上传 " + count + " 条数据");
		} catch (SQLiteFullException e) {
			throw new Exception("SQLiteFullException Exception");
		}
	}

	/**
	 * Nothing is deleted here, so the same FATAL rows are offered again by the next query.
	 */
	@Override
	protected void dealUploadFail() {
	}
}

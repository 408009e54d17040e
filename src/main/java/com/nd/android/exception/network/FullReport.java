/*
 * Uploads the oldest records from table_report_exception and deletes them once the server accepts
 * them. queryContent reads rows in _id order, builds a JSON object per row and stores in the
 * inherited count how many leading rows it consumed. dealUploadSuccess then deletes that many rows
 * from the front. On failure nothing is removed, so the same rows are retried on the next upload.
 */
package com.nd.android.exception.network;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import com.nd.android.exception.DatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullReport extends AbsReport{

    public FullReport(Context context, String urlHost, ITask task){
        super(context, urlHost, task);
    }

    @Override
    protected String queryContent(Context context, int limit, int size) {

        if (context == null) {
            Log.e(TAG, "context 为空，无法从数据库中获取数据");
            return null;
        }

        // Invalid inputs return null, which AbsReport treats as nothing to send.
        if (limit <= 0) {
            Log.e(TAG, "limit 不合法，无法从数据库中获取数据");
            return null;
        }

        if (size <= 0) {
            Log.e(TAG, "size 不合法，无法从数据库中获取数据");
            return null;
        }

        DatabaseHelper helper = DatabaseHelper.instance(context);
        SQLiteDatabase database = helper.getReadableDatabase();

        Cursor cursor = null;
        try {
            // Oldest rows come first, matching the order dealUploadSuccess uses when it deletes
            // them.
            String query = "select * from table_report_exception order by _id asc limit " + limit;
            cursor = database.rawQuery(query, null);
        } catch (SQLiteFullException e) {
            // Only SQLiteFullException is caught here. The cursor then stays null and the method
            // returns null.
            Log.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
        }

        JSONArray jsonArray = new JSONArray();

        if (cursor != null) {
            int length = 0;
            // count is reset on each query so a reused instance does not add to an earlier total.
            count = 0;
            while (cursor.moveToNext()) {
                try {
                    int colIndex = cursor.getColumnIndex("timestamp");
                    long timestamp = cursor.getLong(colIndex);

                    colIndex = cursor.getColumnIndex("level");
                    String level = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndex("logger");
                    String logger = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndex("message");
                    String message = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndex("error_code");
                    String errorCode = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndex("error_stack");
                    String errorStack = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndex("trace_id");
                    String traceId = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndex("extras");
                    byte[] extras = cursor.getBlob(colIndex);

                    Map<String, Object> hashMap = null;

                    // extras holds a Java-serialized map. A null blob yields no map.
                    if (extras != null) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(extras);
                        ObjectInputStream ois = new ObjectInputStream(bais);
                        hashMap = (Map<String, Object>) ois.readObject();
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("timestamp", timestamp);
                    jsonObject.put("level", level);
                    jsonObject.put("logger", logger);
                    jsonObject.put("message", message);
                    jsonObject.put("error_code", errorCode);
                    jsonObject.put("error_stack", errorStack);
                    jsonObject.put("trace_id", traceId);
                    if (hashMap == null) {
                        // org.json's put with a null value removes the key, so rows without extras
                        // carry no extras field.
                        jsonObject.put("extras", null);
                    } else {
                        jsonObject.put("extras", map2JSONObject(hashMap));
                    }
                    // Size is the running byte total of each object's JSON text. With a limit of
                    // 80000, rows totalling 79500 followed by one of 600 reach 80100. The loop
                    // stops there, and that row is neither sent nor counted, so it stays for the
                    // next upload.
                    length += jsonObject.toString().getBytes().length;
                    if (length > size) {
                        break;
                    } else {
                        jsonArray.put(jsonObject);
                        count++;
                    }
                } catch (IOException e) {
                    count++;
                    Log.w(TAG, "IOException, e = " + e.getMessage());
                } catch (ClassNotFoundException e) {
                    count++;
                    Log.w(TAG, "ClassNotFoundException, e = " + e.getMessage());
                } catch (JSONException e) {
                    Log.w(TAG, "JSONException, e = " + e.getMessage());
                }
            }

            Log.i(TAG, "totalLength = " + length);

            cursor.close();
            // An empty table yields "[]", which is not empty text, so AbsReport still gzips and
            // posts it.
            return jsonArray.toString();
        }

        return null;
    }

    @Override
    protected void dealUploadSuccess() throws Throwable {
        try{
            DatabaseHelper helper = DatabaseHelper.instance(ctx);
            SQLiteDatabase database = helper.getWritableDatabase();
            // "limit 0,count" selects the first count rows by _id; with count 0 nothing is
            // deleted.
            String sql = "delete from table_report_exception where _id in (select _id from table_report_exception order by _id asc limit 0," + count + ")";
            database.execSQL(sql);
            Log.i(TAG, "异常上传成功，共上传 " +  count + " 条数据");
        }catch (SQLiteFullException e){
            // Rethrown as a plain Exception, which AbsReport catches and prints, so the upload
            // time is not recorded.
            throw new Exception("SQLiteFullException Exception");
        }
    }

    @Override
    protected void dealUploadFail() {
        // nothing
    }
}

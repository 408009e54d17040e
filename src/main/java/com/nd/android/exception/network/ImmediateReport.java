/*
 * Uploads one exception report built from constructor arguments instead of from the database.
 * queryContent wraps these fields in a single-element JSON array. The success and failure hooks do
 * nothing because no stored rows need removing.
 */
package com.nd.android.exception.network;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmediateReport extends AbsReport{

    String level;
    String logger;
    String message;
    String errorCode;
    String errorStack;
    String traceId;
    Map<String, Object> extras;

    public ImmediateReport(Context context, String urlHost, ITask task, String level, String logger, String message, String errorCode, String errorStack, String traceId, Map<String, Object> extras){
        super(context, urlHost, task);
        this.level = level;
        this.logger = logger;
        this.message = message;
        this.errorCode = errorCode;
        this.errorStack = errorStack;
        this.traceId = traceId;
        this.extras = extras;
    }

    @Override
    protected String queryContent(Context context, int limit, int size) {

        if (context == null) {
            Log.e(TAG, "context 为空，无法从数据库中获取数据");
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        try {
            // The timestamp is taken when doNet builds the payload.
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("level", this.level);
            jsonObject.put("logger", this.logger);
            jsonObject.put("message", this.message);
            jsonObject.put("error_code", this.errorCode);
            jsonObject.put("error_stack", this.errorStack);
            jsonObject.put("trace_id", this.traceId);
            if (this.extras == null) {
                // A null value makes put drop the key, so the record carries no extras field.
                jsonObject.put("extras", null);
            } else {
                jsonObject.put("extras", map2JSONObject(this.extras));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject);

        return jsonArray.toString();
    }

    @Override
    protected void dealUploadSuccess() throws Throwable {

    }

    @Override
    protected void dealUploadFail() {
        // 什么都不必处理
    }
}

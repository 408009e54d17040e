/*
 * Adapts the typed list and detail retrieve listeners to an IJSDataRetrieveListener that accepts
 * only strings, turning rows, info maps and objects into JSON text. Object serialization is
 * delegated to an IDataRetrieveUtils installed through the static setter, and objectToString
 * returns an empty string until one is set. Each adapter callback does nothing when the target
 * listener is null.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frameimp.dao.IDataRetrieveUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class DataRetrieveUtils {

    /**
     * One instance is shared by all callers and replaced through setIDataRetrieveUtils;
     * objectToString reads it once per call.
     */
    private static IDataRetrieveUtils sDataRetrieveUtils;
    private static String TAG = DataRetrieveUtils.class.getSimpleName();

    public DataRetrieveUtils() {
    }

    public static void setIDataRetrieveUtils(IDataRetrieveUtils dataRetrieveUtils) {
        sDataRetrieveUtils = dataRetrieveUtils;
    }

    public static IListDataRetrieveListener getListRetrieveListener(
            final IJSDataRetrieveListener jsListener) {
        // Rows are already strings, so they are joined into JSON array text rather than encoded
        // again. Info map values each pass through objectToString.
        IListDataRetrieveListener listener = new IListDataRetrieveListener<String>() {

            @Override
            public void onCacheDataRetrieve(List<String> rows,
                                            Map<String, Object> info, boolean fromCache) {
                if (jsListener != null) {
                    jsListener.onCacheDataRetrieve(convertListToString(rows),
                            turnObjMapToString(info), fromCache);
                }
            }

            @Override
            public void onServerDataRetrieve(List<String> rows,
                                             Map<String, Object> info) {
                if (jsListener != null) {
                    jsListener.onServerDataRetrieve(
                            convertListToString(rows), turnObjMapToString(info));
                }
            }

            @Override
            public void done() {
                if (jsListener != null) {
                    jsListener.done();
                }
            }

            @Override
            public void onException(Exception e) {
                if (jsListener != null) {
                    jsListener.onException(e);
                }
            }

            // Returns null, so this adapter supplies no handler for delivering callbacks.
            @Override
            public Handler getCallBackLooperHandler() {
                return null;
            }
        };
        return listener;
    }

    public static IDataRetrieveListener getDataRetrieveListener(
            final IJSDataRetrieveListener jsListener) {
        IDataRetrieveListener listener = new IDataRetrieveListener() {

            @Override
            public void onCacheDataRetrieve(Object t, boolean fromCache) {
                if (jsListener != null) {
                    // Detail callbacks carry no info map, so an empty string stands in for it.
                    jsListener.onCacheDataRetrieve(objectToString(t), "",
                            fromCache);
                }
            }

            @Override
            public void onServerDataRetrieve(Object t) {
                if (jsListener != null) {
                    jsListener.onServerDataRetrieve(objectToString(t), "");
                }
            }

            @Override
            public void done() {
                if (jsListener != null) {
                    jsListener.done();
                }
            }

            @Override
            public void onException(Exception e) {
                if (jsListener != null) {
                    jsListener.onException(e);
                }
            }

            @Override
            public Handler getCallBackLooperHandler() {
                return null;
            }
        };
        return listener;
    }

    public static String convertListToString(List<String> list) {
        // Items are appended raw with a comma after each one, and the trailing comma is removed
        // only when at least one item was added. For example, {"a":1} and {"b":2} give
        // [{"a":1},{"b":2}], an empty list gives [] and a null list gives null.
        if (list != null) {
            JSONArray jsonArray = new JSONArray();
            // items are already JSON text, so they are joined as-is
            StringBuilder arrayStr = new StringBuilder("[");
            for (String t : list) {
                arrayStr.append(t);
                arrayStr.append(",");
            }
            if (!list.isEmpty()) {
                arrayStr.deleteCharAt(arrayStr.length() - 1);
            }
            arrayStr.append("]");
            return arrayStr.toString();
        }
        return null;
    }


    public static String turnObjMapToString(Map<String, Object> map) {
        // Every value is stored as a string produced by objectToString. If a JSONException occurs,
        // keys added before it are kept and the rest are dropped.
        JSONObject jsonObjRet = new JSONObject();
        if (map != null) {
            try {
                for (String key : map.keySet()) {
                    jsonObjRet.put(key, objectToString(map.get(key)));
                }
            } catch (JSONException e) {
                Logger.w(TAG, "" + e.getMessage());
            }
        }
        return jsonObjRet.toString();
    }

    public static String objectToString(Object object){
        // The static is read once into a local, so the null check and the call use the same
        // instance even if the setter runs meanwhile.
        IDataRetrieveUtils dataRetrieveUtils = sDataRetrieveUtils;
        if (dataRetrieveUtils == null){
            return "";
        }
        return dataRetrieveUtils.objectToString(object);
    }
}

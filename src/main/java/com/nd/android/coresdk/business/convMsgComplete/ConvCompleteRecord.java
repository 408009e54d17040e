/*
 * Keeps, per conversation row, a list of inclusive [min, max] message-id ranges that count as
 * already completed. The ranges are stored as a JSON array string in the "record" column and read
 * lazily into a cached list. Adding a range loads the cache, appends, merges adjacent or contained
 * ranges, and rewrites the JSON. Callers must persist the object through
 * ConvCompleteRecordDbOperator after adding, since addRecord only changes the in-memory fields.
 */
package com.nd.android.coresdk.business.convMsgComplete;

import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.NoAutoIncrement;
import com.nd.android.coresdk.common.orm.frame.annotation.NotNull;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录每个会话已经补全消息的范围
 */
@Table(name = "conv_msg_complete")
public class ConvCompleteRecord {

    @Id
    @NoAutoIncrement
    @NotNull
    @Column(column = "conv_id")
    private String conversationId;

    @Column(column = "record")
    private String recordJson;

    /**
     * Parsed form of recordJson; null until the first load, after which loadRecords returns this
     * same list and addRecord keeps it updated.
     */
    private List<long[]> records;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * The merged list replaces the cache, and recordJson is rebuilt from it as objects with "min"
     * and "max" keys, becoming an empty string when nothing is left.
     */
    private void saveRecords(List<long[]> records) {
        JSONArray jsonArray = new JSONArray();
        this.records = mergeRecords(records);
        if (!this.records.isEmpty()) {
            JSONObject jsonObject;

            for (long[] v : this.records) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("min", v[0]);
                    jsonObject.put("max", v[1]);
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            IMLogger.i("ConvCompleteRecord", "saveLastCompleteMsgid convId:" + conversationId + " value:" + jsonArray.toString());
        }
        if (jsonArray.length() > 0) {
            this.recordJson = jsonArray.toString();
        } else {
            this.recordJson = "";
        }
    }

    /**
     * Appends to the cached list and then merges and re-serializes; the database row is not
     * written here.
     */
    public void addRecord(long[] record) {
        List<long[]> records = loadRecords();
        records.add(record);
        saveRecords(records);
    }

    /**
     * Parsing fills this.records in place, so ranges read before a JSONException remain in the
     * cache; missing keys read as 0 via optLong.
     */
    private List<long[]> loadRecords() {
        if (this.records != null) {
            return this.records;
        }
        this.records = new ArrayList<>();
        if (!TextUtils.isEmpty(recordJson)) {
            try {
                JSONArray jsonArray = new JSONArray(recordJson);
                JSONObject jsonObject;
                long[] record;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    record = new long[]{jsonObject.optLong("min"), jsonObject.optLong("max")};
                    records.add(record);
                 }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return records;
    }

    /**
     * 合并重叠的数据
     */
    private static List<long[]> mergeRecords(List<long[]> recordList) {
        // Works on a copy so the outer loop over recordList is not disturbed by removals; each
        // inner removal is followed by break, so the inner iteration never continues over the
        // changed list.
        List<long[]> mergedRecords = new ArrayList<>();
        mergedRecords.addAll(recordList);

        for (long[] record: recordList) {
            for (long[] record1: mergedRecords) {
                if (record == record1) {
                    continue;
                }

                //判断record中是否有包含在record1之中的值
                if (record[0] >= record1[0] && record[1] <= record1[1]) {
                    mergedRecords.remove(record);
                    break;
                }

                // A range that ends at most one id before another range's start (or overlaps it)
                // and begins earlier is folded into that other range, which is mutated in place:
                // [3,5] and [6,9] become [3,9].
                if (record[1] + 1 >= record1[0] && record[0] < record1[0]) {
                    record1[0] = Math.min(record[0], record1[0]);
                    record1[1] = Math.max(record[1], record1[1]);
                    mergedRecords.remove(record);
                    break;
                }
            }
        }

        return mergedRecords;
    }

    /**
     * Returns the first stored range whose inclusive bounds contain msgId, or null when no range
     * covers it.
     */
    public long[] findCompleteRecordByMsgId(long msgId) {
        List<long[]> records = loadRecords();
        for (long[] record : records) {
            if (msgId >= record[0] && msgId <= record[1]) {
                return record;
            }
        }

        return null;
    }

    public boolean recordsIsEmpty() {
        return loadRecords().isEmpty();
    }
}

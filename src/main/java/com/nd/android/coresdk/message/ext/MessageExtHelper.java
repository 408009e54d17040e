/*
 * Converts collections of extensions to a JSON object string and back, mapping each key to its
 * string value.
 */
package com.nd.android.coresdk.message.ext;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExtHelper {
    /**
     * Writes an extension only if isLocal() is true or it is a MessageExtDelayed, so an ext built
     * with toLocalDb(false) is dropped. A null collection gives "" and an empty one gives "{}".
     * With duplicate keys, the later put replaces the earlier value.
     */
    public static String packExt(Collection<MessageExt> messageExt) {
        if (messageExt == null) {
            return "";
        }
        try {
            JSONObject ext = new JSONObject();
            Iterator<MessageExt> iterator = messageExt.iterator();
            while (iterator.hasNext()) {
                MessageExt next = iterator.next();
                if (!next.isLocal() && !(next instanceof MessageExtDelayed)) {
                    continue;
                }
                ext.put(next.getKey(), next.getValue());
            }
            return ext.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty input, or text that fails to parse as a JSON object, yields an empty map.
     * optString turns non-string values into text, so {"n":5} gives the value "5". Each entry is
     * marked local and keeps the default remote false and forwardable false, so packing the map
     * again writes every entry back.
     */
    public static ConcurrentHashMap<String, MessageExt> unpackExt(String ext) {
        ConcurrentHashMap<String, MessageExt> result = new ConcurrentHashMap<String, MessageExt>();
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    MessageExt messageExt = new MessageExt(key, jsonObject.optString(key)).toLocalDb(true);
                    result.put(key, messageExt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

/*
 * Replaces numbered #n# placeholders in a message with values from a map keyed by the number as
 * text, editing a SpannableStringBuilder copy and leaving unmapped placeholders as they are.
 */
package com.nd.android.coresdk.message.multiLanguage.impl;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.nd.android.coresdk.message.multiLanguage.IReplace;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 替换实现，格式为 #1#
 */
public class DefaultReplaceImpl implements IReplace {

    @Override
    public CharSequence replace(CharSequence source, Map<String, String> map) {
        if (TextUtils.isEmpty(source) || (map == null || map.size() <= 0)) {
            return source;
        }
        SpannableStringBuilder message = new SpannableStringBuilder();
        // Matches a non-zero integer between '#' signs, optionally negative: "#1#", "#-2#" and
        // "#10#" match, "#0#" and "#01#" do not.
        Pattern pattern = Pattern.compile("#-?[1-9]\\d*#");
        message.append(source);
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // The key is the number without the '#' signs, so "#1# joined #2#" with {"1"="Ann",
            // "2"="room"} becomes "Ann joined room".
            String key = message.subSequence(start + 1, end - 1).toString();
            if (!map.containsKey(key)) {
                continue;
            }
            String value = map.get(key);
            message.replace(start, end, value);
            // The replacement changes the length, so the matcher restarts after the inserted text.
            matcher.reset(message);
            matcher.region(start + value.length(), message.length());
        }
        return message;
    }
}

/*
 * Fills $key$ placeholders in a message from a key-to-value map, editing a SpannableStringBuilder
 * copy in place and skipping keys the map lacks; empty source or an empty map returns the source
 * unchanged.
 */
package com.nd.android.coresdk.message.multiLanguage.impl;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.nd.android.coresdk.message.multiLanguage.IReplace;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 替换实现$xxx$，xxx可以是字母或者下滑线
 */
public class DefaultParamReplaceImpl implements IReplace {
    public DefaultParamReplaceImpl() {
    }

    @Override
    public CharSequence replace(CharSequence source, Map<String, String> map) {
        if (TextUtils.isEmpty(source) || (map == null || map.size() <= 0)) {
            return source;
        }
        SpannableStringBuilder message = new SpannableStringBuilder();
        // The character class accepts letters, '|' and '_', so "$user_name$" matches but "$id2$"
        // does not.
        Pattern pattern = Pattern.compile("\\$([a-zA-Z|_]+)\\$");
        message.append(source);
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Drops the two '$' delimiters to get the map key: "Hi $name$!" with {name=Ann} yields
            // key "name" and becomes "Hi Ann!".
            String key = message.subSequence(start + 1, end - 1).toString();
            // A placeholder without a map entry stays in the text, and the next find continues
            // after it.
            if (!map.containsKey(key)) {
                continue;
            }
            String value = map.get(key);
            message.replace(start, end, value);
            // The edit shifts later offsets, so the matcher is reset and scanning resumes after the
            // inserted value, which is not scanned again.
            matcher.reset(message);
            matcher.region(start + value.length(), message.length());
        }
        return message;
    }
}

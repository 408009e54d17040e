/*
 * Checks names for a trailing parenthesized number with a pattern compiled once.
 */
package com.nd.smartcan.commons.util.helper;

import java.util.regex.Pattern;

/**
 * 正则工具
 */
public final class RegexUtil {
    /**
     * matches() must cover the whole string, and the leading .* allows any prefix, even none; so
     * "(3)" and "a(2)" match, but "a()" and "a(2) " do not.
     */
    private static final Pattern END_WITH_COUNT = Pattern.compile(".*\\(\\d+\\)$");

    private RegexUtil() {
    }

    /**
     * 是否以 "(数字)" 结尾，例如 "a(2)"
     */
    public static boolean isEndWithCount(String name) {
        return name != null && END_WITH_COUNT.matcher(name).matches();
    }
}

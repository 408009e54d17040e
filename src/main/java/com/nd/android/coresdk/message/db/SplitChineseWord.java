/*
 * Splits text into search terms for the full-text index. The text is cut at spaces, each piece is
 * segmented by character class, and the terms are joined back with single spaces. Runs of digits
 * and ".:-" and runs of ASCII letters stay whole, CJK characters become overlapping two-character
 * pairs plus the final single character, and any other character is a term of its own.
 */
package com.nd.android.coresdk.message.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 中文分词
 */

public class SplitChineseWord implements ISplitWord {

    @Override
    public String split(String text) {
        // Null or empty input returns null, not an empty string.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        List<String> terms = tokenize(text);
        StringBuilder sb = new StringBuilder();
        for (String term : terms) {
            sb.append(term).append(" ");
        }
        // Drops the space after the last term.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * 切分后的每段文字，只包含一种字符。如ABC、限公、123等。
     *
     * @param str 欲切分的字符串
     * @return 切分好的语素集合
     */
    private static List<String> segment(String str) {
        // c counts the characters a branch consumed so i jumps past the whole run; the last branch
        // consumes one character with c left at 0. For "abc123你好" the result is "abc", "123",
        // "你好", "好".
        char[] originalData = str.toCharArray();
        int length = originalData.length;
        List<String> words = new ArrayList<>(originalData.length);

        StringBuilder buffer = new StringBuilder();
        char ch;
        for (int i = 0; i < length; ) {
            ch = originalData[i];
            int c = 0;
            if (isDigitOrPunct(ch)) {
                buffer.delete(0, buffer.length());
                while (isDigitOrPunct(ch)) {
                    buffer.append(ch);
                    c++;
                    if (i + c < length) {
                        ch = originalData[i + c];
                    } else {
                        break;
                    }
                }
                if (buffer.length() > 0) {
                    words.add(buffer.toString());
                }
            } else if (isLatinLetter(ch)) {
                buffer.delete(0, buffer.length());
                while (isLatinLetter(ch)) {
                    buffer.append(ch);
                    c++;
                    if (i + c < length) {
                        ch = originalData[i + c];
                    } else {
                        break;
                    }
                }
                if (buffer.length() > 0) {
                    words.add(buffer.toString());
                }
            } else if (isChineseChar(ch)) {
                // pre holds the previous character and each new one is paired with it; the last
                // character is added alone after the loop, so "你好吗" gives "你好", "好吗", "吗" and a
                // lone "中" gives "中".
                String pre = null;
                while (isChineseChar(ch)) {
                    String next = String.valueOf(ch);
                    if (!TextUtils.isEmpty(pre)) {
                        words.add(pre + next);
                    }
                    c++;
                    if (i + c < length) {
                        ch = originalData[i + c];
                        pre = next;
                    } else {
                        pre = next;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(pre)) {
                    words.add(pre);
                }
            } else {
                words.add(String.valueOf(ch));
            }

            if (c == 0) {
                i++;
            } else {
                i += c;
            }
        }

        return words;
    }

    private static List<String> tokenize(String text) {
        List<String> words = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return words;
        }

        // Splitting on single spaces yields empty pieces where spaces repeat; those are skipped.
        String[] tmp = text.split(" ");
        for (String line : tmp) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            words.addAll(segment(line));
        }

        return words;
    }

    private static boolean isDigitOrPunct(char ch) {
        // The pattern is compiled on every call and tested against one character, so digits, '.',
        // ':' and '-' all join the same run.
        String regex = "[0-9.:-]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(String.valueOf(ch));
        return matcher.matches();
    }

    /**
     * 判断一个字符是否为英文字母。
     *
     * @param ch 欲识别的字符
     * @return 如果是英文字符，返回true；否则，返回false。
     */
    private static boolean isLatinLetter(char ch) {
        String regex = "[a-zA-Z]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(String.valueOf(ch));
        return matcher.matches();
    }

    /**
     * 判断一个字符，是否在CJK统一汉字的编码范围内。
     *
     * @param ch 欲识别的字符
     * @return 如果是汉字，返回true；否则，返回false。
     */
    private static boolean isChineseChar(char ch) {
        // Only chars from 0x4E00 to 0x9FBB count; other CJK ranges, surrogate halves and
        // full-width forms fall to the single-character branch.
        return ch >= 0x4E00 && ch <= 0x9FBB;
    }
}

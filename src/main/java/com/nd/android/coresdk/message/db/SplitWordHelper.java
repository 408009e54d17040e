/*
 * Returns a new SplitChineseWord as the ISplitWord on every call.
 */
package com.nd.android.coresdk.message.db;

/**
 * 切分文字帮助类
 */

public final class SplitWordHelper {

    private SplitWordHelper(){

    }

    public static ISplitWord getSplitWord() {
        return new SplitChineseWord();
    }
}

/*
 * Holds the bit flags attached to stored context data; flag values can be combined with bitwise OR
 * and are tested with BizUtils.getAndFlag.
 */
package com.nd.smartcan.commons.util.dataRelay;

/**
 * 会话上下文的常量
 */
public final class BizConstant {

    private BizConstant() {
    }

    /**
     * 数据的标记位，可以按位组合
     */
    public enum BizFlag {
        /** 普通数据，不带标记 */
        DEFAULT(0),
        /** 作为 http 请求头添加 */
        ADD_HTTP_HEADER(1);

        private final int mFlagValue;

        BizFlag(int flagValue) {
            mFlagValue = flagValue;
        }

        public int getFlagValue() {
            return mFlagValue;
        }
    }
}

/*
 * Tests whether a stored bit mask contains every bit of a required mask.
 */
package com.nd.smartcan.commons.util.dataRelay;

/**
 * 标记位工具
 */
final class BizUtils {

    private BizUtils() {
    }

    /**
     * 存储的标记是否含有要求的全部标记位；要求 0 时总为 true
     */
    static boolean getAndFlag(int storedFlag, int flag) {
        return (storedFlag & flag) == flag;
    }
}

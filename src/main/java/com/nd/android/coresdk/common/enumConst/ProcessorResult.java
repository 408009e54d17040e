package com.nd.android.coresdk.common.enumConst;

/**
 * 处理器返回值
 */
public enum ProcessorResult {
    /**
     * UNKNOWN is a third state, separate from both FINISH and CONTINUE.
     */
    FINISH,//结束
    CONTINUE,//继续
    UNKNOWN//未知
}

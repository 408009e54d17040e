/*
 * Filters by priority in write alone, so every level method inherited from the default strategy is
 * filtered the same way.
 */
package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/**
 * 发布版日志策略：不输出 VERBOSE 和 DEBUG，INFO 及以上输出到 logcat
 */
public class LoggerStrategyRelease extends LoggerStrategyDefault {

    @Override
    public void write(int level, String tag, String msg) {
        // WARN, ERROR and ASSERT also pass because their priorities are above INFO.
        if (level >= Log.INFO) {
            super.write(level, tag, msg);
        }
    }
}

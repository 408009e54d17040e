/*
 * Eager singleton whose clear method has an empty body; getInstance returns the same instance on
 * every call.
 */
package com.nd.smartcan.commons.util.exit;

/**
 * 应用退出时的清理入口。本程序中没有向它登记任何对象，所以 clear 没有要清理的东西。
 */
public final class ExitManager {
    private static final ExitManager INSTANCE = new ExitManager();

    private ExitManager() {
    }

    public static ExitManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
    }
}

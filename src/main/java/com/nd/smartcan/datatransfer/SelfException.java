/*
 * Groups the data transfer's checked exceptions as nested classes; the private constructor keeps
 * the holder itself from being created.
 */
package com.nd.smartcan.datatransfer;

/**
 * 数据传输的自定义异常
 */
public final class SelfException {

    private SelfException() {
    }

    /**
     * 同一任务已在进行
     */
    public static class DuplicateTaskException extends Exception {
        private static final long serialVersionUID = 1L;

        public DuplicateTaskException(String message) {
            super(message);
        }
    }
}

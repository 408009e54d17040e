/*
 * Order of the task queue: oldest first (FIFO) or newest first (LIFO).
 */
package com.nd.smartcan.datatransfer.assist;

/**
 * 任务队列的处理顺序
 */
public enum QueueProcessingType {
    FIFO, LIFO
}

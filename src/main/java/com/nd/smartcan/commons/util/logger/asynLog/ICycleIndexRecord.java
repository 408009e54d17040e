/*
 * Contract that exposes a cycle index, a way to advance it by a step, and a setter for a length.
 */
package com.nd.smartcan.commons.util.logger.asynLog;

/**
 * 回收文件序号的记录
 */
public interface ICycleIndexRecord {
    int getCycleIndex();

    void addCycleIndex(int step);

    void setExistFileLength(long len);
}

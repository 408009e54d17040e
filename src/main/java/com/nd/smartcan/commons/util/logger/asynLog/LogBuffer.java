/*
 * Collects log strings in one StringBuilder so that a whole batch can be handed to storage as a
 * single string. The handler fills one instance, swaps it out when it grows past the batch limit,
 * and creates its replacement with newEmptyInstance.
 */
package com.nd.smartcan.commons.util.logger.asynLog;

import com.nd.smartcan.commons.util.looperThread.outInterface.IBuffer;

/**
 * 日志sting字符换缓冲区
 */
public class LogBuffer implements IBuffer<String> {
    private StringBuilder builder  = new StringBuilder() ;
    private int index = 0 ;
    @Override
    public IBuffer<String> newEmptyInstance() {
        return new LogBuffer() ;
    }

    @Override
    public boolean append(String data) {
        // Each entry is rewritten by LogUtil.getAfterFormatTime before it is stored.
        data = LogUtil.getAfterFormatTime(data) ;
        builder.append(data) ;
        index ++ ;
        return true;
    }

    @Override
    public int size() {
        return index;
    }

    @Override
    public boolean biggerThan(int newSize) {
        // Compares the number of characters held, not the entry count kept in index.
        return builder.length() > newSize;
    }

    @Override
    public boolean clear() {
        builder.delete(0, builder.length()) ;
        index = 0 ;
        return true;
    }

    public boolean isEmpty() {
        return builder.length() == 0;
    }

    @Override
    public Object getOriginalStorage() {
        return builder;
    }

    @Override
    public String toString(){
        return builder.toString();
    }

    @Deprecated
    @Override
    public String getValue(int position) {
        return null;
    }
}

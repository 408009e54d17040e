/*
 * Runs on the logger thread and double-buffers entries. New data goes into mPendingPost; once that
 * buffer grows past the batch limit it becomes mPendingPostBuff, is given to IDataSave and then
 * cleared, while a fresh empty buffer takes new data. A refresh message drains both buffers. Every
 * message is handled on the one looper, so the two private buffers are touched by that thread
 * only.
 */
package com.nd.smartcan.commons.util.looperThread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nd.smartcan.commons.util.looperThread.outInterface.IBuffer;
import com.nd.smartcan.commons.util.looperThread.outInterface.IDataSave;

/**
 * 异步循环队列处理：
 * 1. 把消息发送到PendingPost的Buffer里面
 * 2. 如果检测到超过缓冲区则切换缓冲区
 * 3. 如果检测到PendingPostBuff有数据,则调用持久化接口
 */
public class AsyCycleHandler<T> extends Handler {
    private IBuffer<T> mPendingPostBuff;
    private IBuffer<T> mPendingPost;
    /**
     * Threshold passed to biggerThan; the configured cache size is used only when it exceeds the
     * default.
     */
    private int mBatchNumber = AsyCycleConstant.DEFAULT_CACHE_SIZE;
    private IDataSave mLogSave = null;

    public AsyCycleHandler(Looper looper, AsyCycleThreadConfig asyCycleThreadConfig) {
        super(looper);
        mPendingPostBuff = asyCycleThreadConfig.mPendingPostBuff;
        mPendingPost = asyCycleThreadConfig.mPendingPost;
        if (asyCycleThreadConfig.mCacheSize > AsyCycleConstant.DEFAULT_CACHE_SIZE) {
            mBatchNumber = asyCycleThreadConfig.mCacheSize;
        }

        mLogSave = asyCycleThreadConfig.mDataSave;
        mLogSave.setConfigParam(asyCycleThreadConfig.mContext,
                asyCycleThreadConfig.mSingleStorageNumber,
                asyCycleThreadConfig.mSingleStorageSize,
                asyCycleThreadConfig.mStorageDir,
                asyCycleThreadConfig.mStorageName,
                null);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (AsyCycleConstant.MESSAGE_HAVE_LOG == msg.what) {
                // The check runs before the new entry is added. With a limit of 20480, a buffer
                // holding 20500 characters is saved, and the entry goes into the fresh buffer.
                if (isDealWithData(mBatchNumber) && checkPendingPost()) {
                    // 消费PendingPostBuff数据
                    saveData(mPendingPostBuff);
                }
                T data = (T) msg.obj;
                if (data != null) {
                    enqueue(data);
                }
            } else if (AsyCycleConstant.MESSAGE_REFRESH_BUFFER == msg.what) {
                // Keeps saving until checkPendingPost finds both buffers empty, so data in either
                // buffer gets written.
                while (checkPendingPost()) {
                    saveData(mPendingPostBuff);
                }
            }
        } catch (Exception e) {
            Log.w("DataCollectionHandler", "处理日志存储失败" + e.getMessage());
        }
    }

    /**
     * 向PendingPost发送数据
     */
    private boolean enqueue(T log) {
        try {
            mPendingPost.append(log);
        } catch (Exception e) {
            Log.w("AsyCycleHandler", log.toString() + "消息入队列失败" + e.getMessage());
        }

        return true;
    }

    /**
     * PendingPost是否超过缓冲区大小
     */
    private boolean isDealWithData(int size) {
        if (mPendingPost.biggerThan(size)) {
            return true;
        }

        return false;
    }

    /**
     * 检查mPendingPostBuff是否有数据，如果空则切换PendingPost 和PendingPostBuff
     */
    private boolean checkPendingPost() {
        // Swaps only when the outgoing buffer is empty, so a batch that was not cleared is saved
        // again before newer data.
        if (mPendingPostBuff.isEmpty()) {
            if (mPendingPost.isEmpty()) {
                // 两个都为空
                return false;
            } else {
                mPendingPostBuff = mPendingPost;
                mPendingPost = mPendingPostBuff.newEmptyInstance();
            }
        }

        if (mPendingPostBuff.isEmpty()) {
            return false;
        }

        return true;
    }


    /**
     * 存储接口
     */
    private boolean saveData(IBuffer<T> buff) {
        try {
            if (mLogSave != null) {
                mLogSave.saveLog(buff);
            }
            // The saveLog result is ignored, so the buffer is cleared even when the write returned
            // false; only an exception skips the clear.
            buff.clear();
        } catch (Exception e) {
            Log.w("AsyCycleHandler", "日志存储出现失败，不影响正常功能" + e.getMessage());
        }


        return true;
    }

}

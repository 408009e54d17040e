/*
 * Owns a HandlerThread and the AsyCycleHandler on its looper. Callers on any thread post log
 * entries or flush requests as messages. destroy flushes, drops queued entries and stops the
 * thread.
 */
package com.nd.smartcan.commons.util.looperThread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * 异步循环队列
 * 当一个日志打印请求到来，缓冲到临界值以后再存储
 */
public final class AsyCycleThread<T> {

    private HandlerThread localHandlerThread;
    private Handler handler;

    /**
     * 发送消息
     */
    public void sentMessage(T msg) {
        if (msg == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = AsyCycleConstant.MESSAGE_HAVE_LOG;
        message.obj = msg;
        // After destroy the handler is null, and the entry is dropped without notice.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * 刷新缓冲区，也就是说现在就触发存储功能
     */
    public void refreshBuffer() {
        Message message = Message.obtain();
        message.what = AsyCycleConstant.MESSAGE_REFRESH_BUFFER;
        if (handler != null) {
           handler.sendMessage(message);
        }
    }

    public AsyCycleThread(AsyCycleThreadConfig asyCycleThreadConfig) {
        initialLoopThread(asyCycleThreadConfig);
    }

    public void destroy() {
        try {
            if (localHandlerThread != null && handler != null) {
                refreshBuffer();
            }

            if (handler != null) {
                // Removes log messages still queued but not the refresh just queued, so only data
                // already buffered gets flushed.
                handler.removeMessages(AsyCycleConstant.MESSAGE_HAVE_LOG);
                handler = null;
            }


            if (localHandlerThread != null) {
                // quitSafely, available from API 18, lets messages already due, including the
                // refresh, run before the looper stops; quit discards them.
                if (Build.VERSION.SDK_INT >= 18) {
                    localHandlerThread.quitSafely();
                } else {
                    localHandlerThread.quit();
                }
                localHandlerThread = null;
            }
        } catch (Exception e) {
            Log.w("AsyCycleThread", "销毁的时候出现问题，不影响功能" + e.getMessage());
        }

    }

    /**
     * 初始化线程
     */
    private void initialLoopThread(AsyCycleThreadConfig asyCycleThreadConfig) {
        localHandlerThread = new HandlerThread(asyCycleThreadConfig.mThreadName);
        localHandlerThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // bound to the new thread.
        handler = new AsyCycleHandler<T>(localHandlerThread.getLooper(), asyCycleThreadConfig);
    }
}

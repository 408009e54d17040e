/*
 * Wraps events and a flush request into Messages for a Handler on the collection thread, so
 * callers never touch the buffer directly. A null handler, or a null event, makes the call do
 * nothing.
 */
package com.nd.android.smartcan.datacollection;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.commons.util.looperThread.AsyCycleConstant;

/**
 * 把采集事件投递到采集线程
 */
final class EventController {

    private EventController() {
    }

    static void postEventInfo(Handler handler, EventInfo eventInfo) {
        if (handler != null && eventInfo != null) {
            handler.sendMessage(Message.obtain(handler, AsyCycleConstant.MESSAGE_HAVE_LOG, eventInfo));
        }
    }

    /**
     * 结束所有跟踪：立即保存已缓冲的全部事件
     */
    static void postAllStop(Handler handler) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, AsyCycleConstant.MESSAGE_REFRESH_BUFFER));
        }
    }
}

/*
 * Keeps one process-wide table of notification processors, keyed by each processor's getCode
 * value. The table is filled once, when getInstance first builds the factory and registers every
 * processor that ServiceLoaderUtils returns for INotificationProcessor. getProcessor then looks up
 * a processor by notification type.
 */
package com.nd.sdp.im.imcore.processor;

import android.util.SparseArray;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

import java.util.Iterator;

/**
 * 通知推送器操作类
 *
 */
public class NotifyProcessorFactory {

    //单例
    private static NotifyProcessorFactory instance;
    //按通知类型存放的Processor
    private SparseArray<INotificationProcessor> processors = new SparseArray<>();

    private NotifyProcessorFactory() {

        for (Iterator iterator = ServiceLoaderUtils
                .getFromServiceLoader(INotificationProcessor.class).iterator(); iterator.hasNext();) {
            INotificationProcessor processor = (INotificationProcessor) iterator.next();
            registerProcessor(processor);
        }
    }

    public static synchronized NotifyProcessorFactory getInstance() {
        if (instance == null) {
            instance = new NotifyProcessorFactory();
        }
        return instance;
    }

    /**
     * 存放队列
     *
     * @param processor
     */
    @Deprecated
    public void registerProcessor(INotificationProcessor processor) {
        if (processor == null) {
            return;
        }

        // indexOfValue compares by reference, so only the same instance counts as already
        // registered. A different processor with an equal code passes this check, and put replaces
        // the earlier one.
        int index = processors.indexOfValue(processor);
        if (index >= 0) {
            IMLogger.w("NotifyProcessorFactory",
                    "processor code=" + processor.getCode()
                            + " class=" + processor.getClass().getSimpleName()
                            + " already registered");
            return;
        }

        processors.put(processor.getCode(), processor);
    }

    public INotificationProcessor getProcessor(int notifyType) {
        // Types of zero or below return null without a lookup; a positive type with no registered
        // processor also gives null.
        if (notifyType <= 0) {
            return null;
        }

        return processors.get(notifyType);
    }
}

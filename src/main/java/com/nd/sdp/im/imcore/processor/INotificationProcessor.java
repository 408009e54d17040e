/*
 * Each processor handles one notification code, given its data as a Bundle.
 */
package com.nd.sdp.im.imcore.processor;

import android.os.Bundle;

/**
 * 通知处理器，按通知类型注册到 NotifyProcessorFactory
 */
public interface INotificationProcessor {

    int getCode();

    void process(Bundle bundle);
}

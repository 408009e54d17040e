/*
 * Starts a control message by type, returning a builder for its parameters.
 */
package com.nd.android.coresdk.message.messageCreator.interfaces;

import com.nd.android.coresdk.message.messageCreator.ControlMessageWithParamBuilder;

/**
 * 控制消息构建器
 */
public interface IControlMessageBuilder {

    ControlMessageWithParamBuilder fromType(String type);
}

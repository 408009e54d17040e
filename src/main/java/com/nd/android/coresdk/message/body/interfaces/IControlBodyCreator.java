/*
 * Pairs a ControlBody subclass with the control type string it is created for.
 */
package com.nd.android.coresdk.message.body.interfaces;

import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;

/**
 * 此接口主要用于创建ControlBody类型
 */
public interface IControlBodyCreator {
    Class<? extends ControlBody> getControlBodyClass();

    String getControlType();
}

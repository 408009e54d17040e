/*
 * Maps the STOPPED_TYPING control type to the ControlBodyStoppedTyping class, the two values an
 * IControlBodyCreator supplies for one control body.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;
import com.nd.android.coresdk.message.body.interfaces.IControlBodyCreator;

public class ControlBodyStoppedTypingCreator implements IControlBodyCreator {

    @Override
    public Class<? extends ControlBody> getControlBodyClass() {
        return ControlBodyStoppedTyping.class;
    }

    @Override
    public String getControlType() {
        return MessageConstant.STOPPED_TYPING;
    }
}

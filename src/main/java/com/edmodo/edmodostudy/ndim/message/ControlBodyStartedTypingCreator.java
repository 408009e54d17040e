/*
 * Maps the STARTED_TYPING control type to the ControlBodyStartedTyping class, the two values an
 * IControlBodyCreator supplies for one control body.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;
import com.nd.android.coresdk.message.body.interfaces.IControlBodyCreator;

public class ControlBodyStartedTypingCreator implements IControlBodyCreator {

    @Override
    public Class<? extends ControlBody> getControlBodyClass() {
        return ControlBodyStartedTyping.class;
    }

    @Override
    public String getControlType() {
        return MessageConstant.STARTED_TYPING;
    }
}

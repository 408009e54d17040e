/*
 * Maps the QUESTION_INVALID control type to the ControlBodyQuestionInvalid class, the two values
 * an IControlBodyCreator supplies for one control body.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;
import com.nd.android.coresdk.message.body.interfaces.IControlBodyCreator;

public class ControlBodyQuestionInvalidCreator implements IControlBodyCreator {

    @Override
    public Class<? extends ControlBody> getControlBodyClass() {
        return ControlBodyQuestionInvalid.class;
    }

    @Override
    public String getControlType() {
        return MessageConstant.QUESTION_INVALID;
    }
}

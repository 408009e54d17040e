/*
 * Maps the QUESTION_COMPLETED control type to the ControlBodyQuestionCompleted class, the two
 * values an IControlBodyCreator supplies for one control body.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;
import com.nd.android.coresdk.message.body.interfaces.IControlBodyCreator;

public class ControlBodyQuestionCompletedCreator implements IControlBodyCreator {

    @Override
    public Class<? extends ControlBody> getControlBodyClass() {
        return ControlBodyQuestionCompleted.class;
    }

    @Override
    public String getControlType() {
        return MessageConstant.QUESTION_COMPLETED;
    }
}

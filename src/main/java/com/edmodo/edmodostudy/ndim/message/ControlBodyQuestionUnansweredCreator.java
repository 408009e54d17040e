/*
 * Maps the QUESTION_UNANSWERED control type to the ControlBodyQuestionUnanswered class, the two
 * values an IControlBodyCreator supplies for one control body.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;
import com.nd.android.coresdk.message.body.interfaces.IControlBodyCreator;

public class ControlBodyQuestionUnansweredCreator implements IControlBodyCreator {

    @Override
    public Class<? extends ControlBody> getControlBodyClass() {
        return ControlBodyQuestionUnanswered.class;
    }

    @Override
    public String getControlType() {
        return MessageConstant.QUESTION_UNANSWERED;
    }
}

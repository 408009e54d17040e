/*
 * Maps the QUESTION_CLAIMED control type to the ControlBodyQuestionClaimed class, the two values
 * an IControlBodyCreator supplies for one control body.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;
import com.nd.android.coresdk.message.body.interfaces.IControlBodyCreator;

public class ControlBodyQuestionClaimedCreator implements IControlBodyCreator {

    @Override
    public Class<? extends ControlBody> getControlBodyClass() {
        return ControlBodyQuestionClaimed.class;
    }

    @Override
    public String getControlType() {
        return MessageConstant.QUESTION_CLAIMED;
    }
}

/*
 * Control body with no payload of its own. The constructor sets the type to STARTED_TYPING, and
 * putValue adds that same string under the cmd key after the base fields.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBodyStartedTyping extends ControlBody {

    public ControlBodyStartedTyping() {
        this.mControlType = MessageConstant.STARTED_TYPING;
    }

    @Override
    protected void putValue(JSONObject json) throws JSONException {
        super.putValue(json);
        json.putOpt(MessageConstant.BODY_CMD_TYPE, MessageConstant.STARTED_TYPING);
    }

}

/*
 * Parses "ctl/json" content by reading its cmd field, asking the shared ControlBodyFactory for a
 * body matching that command, and filling that body with the raw JSON and content type.
 */
package com.nd.android.coresdk.message.parser.impl;

import android.text.TextUtils;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;
import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBodyFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBodyParser extends BaseBodyParser<ControlBody> {

    public ControlBodyParser() {
        super("ctl/json");
    }

    @Override
    public ControlBody parseBody(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            // optString gives an empty string when cmd is absent, so the factory receives ""
            // rather than null.
            String cmd = jsonObject.optString("cmd");
            ControlBodyFactory factory = Instance.get(ControlBodyFactory.class);
            ControlBody body = factory.getBody(cmd);
            // An unrecognised command returns null, as do empty content and malformed JSON caught
            // below.
            if (body == null) {
                return null;
            }
            body.setContent(content);
            body.setContentType(mContentType);
            return body;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

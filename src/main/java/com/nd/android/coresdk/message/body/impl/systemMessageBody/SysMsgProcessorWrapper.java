/*
 * Adapts an ISysMsgProcessProxy to ISysMsgProcessor. The constructor gives the proxy the content
 * JSON, enriched with the message's id, time, origin and conversation id. procBusiness and
 * needStore simply delegate to the proxy.
 */
package com.nd.android.coresdk.message.body.impl.systemMessageBody;

import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.android.proxylayer.msgProxy.ISysMsgProcessProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgProcessorWrapper implements ISysMsgProcessor {

    private ISysMsgProcessProxy proxy;

    SysMsgProcessorWrapper(ISysMsgProcessProxy proxy, IMMessage mgs, String content) {
        this.proxy = proxy;
        try {
            JSONObject obj = new JSONObject(content);
            obj.put("im_msg_id", mgs.getMsgId());
            obj.put("im_msg_time", mgs.getTime());
            obj.put("im_msg_origin", mgs.getMessageOrigin());
            obj.put("im_msg_conversation", mgs.getConversationId());
            proxy.setContent(obj.toString());
        } catch (JSONException e) {
            // If the content is not a JSON object, the proxy gets the raw content without the
            // added im_msg_* fields.
            e.printStackTrace();
            proxy.setContent(content);
        }
    }

    @Override
    public void procBusiness() {
        proxy.procBusiness();
    }

    @Override
    public boolean needStore() {
        return proxy.needStore();
    }
}

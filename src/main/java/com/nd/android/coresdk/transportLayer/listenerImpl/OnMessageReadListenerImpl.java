/*
 * For each read cursor reported by the core, moves the matching cached conversation's read
 * position up to the cursor's last read message id. Read-by-partner reports are accepted, but
 * nothing is done with them.
 */
package com.nd.android.coresdk.transportLayer.listenerImpl;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.sdp.im.imcore.callback.OnMessageReadListener;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;

import java.util.List;

public class OnMessageReadListenerImpl implements OnMessageReadListener {

    private static final String TAG = "OnMessageReadListener";

    @Override
    public void onMessageReadBySelf(List<ConvReadCursor> lRCCursor) {
        // An empty list returns before any lookup.
        if(ArrayUtils.isEmpty(lRCCursor)) {
            return;
        }

        for(ConvReadCursor rc : lRCCursor) {
            // Only the cache is consulted, so a conversation not held in memory is skipped, not
            // loaded.
            IIMConversation conversation = Instance.get(ConversationManager.class).
                    getConversationFromCache(rc.conversationId);

            ChatLog.d(TAG, "onMessageReadBySelf: " + rc.conversationId + "," + rc.lastReadMsgId);
            // Ids of 0 or below count as no read position: a cursor with lastReadMsgId 0 is logged
            // but not applied.
            if(conversation != null && rc.lastReadMsgId > 0) {
                ((IMConversationImpl)conversation).syncReadMessage(rc.lastReadMsgId);
            }
        }
    }

    @Override
    public void onMessageReadByPartner(List<ConvReadCursor> lConvReadCursor) {

    }
}

package com.nd.android.coresdk.message.messageCodec;

import android.text.TextUtils;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.parser.MessageBodyParserFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

/**
 * Turns the content of a message from the server back into an IMMessage. The content is the form
 * IMMessage.getSendContent writes: "Content-Type:type", header lines "key:value", each ended by
 * CRLF, an empty line, then the raw body.
 */
public final class MessageDecoder {

    private static final String HEADER_END = "\r\n\r\n";

    private MessageDecoder() {
    }

    public static IMMessage parseChatContent(String content, String sender, long msgId, long time, long inboxMsgId,
                                             String conversationId, boolean isRead, int conversationType) {
        return parseChatContent(content, sender, msgId, time, inboxMsgId, conversationId, isRead, conversationType, 0, null);
    }

    /**
     * Null when the content has no content type or no parser gives a body for it. The body is
     * built by the parser registered for the content type (the "unknown" one if none is).
     */
    public static IMMessage parseChatContent(String content, String sender, long msgId, long time, long inboxMsgId,
                                             String conversationId, boolean isRead, int conversationType,
                                             int flag, String attrs) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        int index = content.indexOf(HEADER_END);
        String header = index < 0 ? content : content.substring(0, index);
        String raw = index < 0 ? "" : content.substring(index + HEADER_END.length());
        String contentType = IMSDKMessageUtils.getHeaderMap(header).get("Content-Type");
        if (TextUtils.isEmpty(contentType)) {
            return null;
        }

        IMessageBody body;
        try {
            body = Instance.get(MessageBodyParserFactory.class).parse(contentType, raw);
        } catch (RuntimeException e) {
            IMLogger.e("MessageDecoder", "parse body error:" + contentType + "," + e.getMessage());
            return null;
        }
        if (body == null) {
            return null;
        }

        IMMessage message = new IMMessage(body);
        // The header keeps its Content-Type line, so a stored message can find its type again.
        message.setHeaderString(header);
        // The same local id that rows stored without one were given (UpgradeTo31), so the same
        // message arriving twice is stored once.
        message.setLocalMessageId(conversationId + "_" + msgId);
        message.setConversationId(conversationId);
        message.setSender(sender);
        message.setMsgId(msgId);
        message.setTime(time);
        message.setInBoxMsgId(inboxMsgId);
        message.setRead(isRead);
        message.setEntityGroupType(conversationType);
        message.setFlag(flag);
        message.setAttrs(attrs);
        message.setStatus(6);
        return message;
    }
}

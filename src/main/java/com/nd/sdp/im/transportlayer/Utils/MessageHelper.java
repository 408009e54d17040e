/*
 * Converts protobuf messages received from the transport into the SDP message objects handed to
 * upper layers. genArriveMessageBody copies each field of an inbox arrive notification, derives
 * the sender URI and platform type from the sender's Uri, turns attrs into JSON via attrs2String,
 * and sets the current user's uid as owner. getSubscribedConvMessageFromData builds an
 * SDPSubscribedConv, converting each inner message with getConvMessageFromData. Null input yields
 * null, and absent optional fields fall back to 0 or false.
 */
package com.nd.sdp.im.transportlayer.Utils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsavio.smartbaseutils.utils.ListUtils;
import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.ITransportLayerManager;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPSubscribedConv;
import com.nd.sdp.im.transportlayer.codec.ParseCommonRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将SDK数据通道下发的消息转换成暴露到应用层的消息
 * <p/>
 * 包括消息类型，消息内容等
 */
public class MessageHelper {

    /**
     * Collects the attrs into one JSON object and returns its text. When ListUtils reports the
     * list empty, the result is "{}". A repeated key keeps the last value. A pair that makes put
     * throw JSONException is printed and skipped, and the other pairs stay. Example: keys a, b, a
     * give an object with two keys, where a holds the second value.
     */
    public static String attrs2String(List<Common.Attr> attrs) {
        JSONObject jsonObject = new JSONObject();
        if (!ListUtils.isEmpty(attrs)) {
            for (Common.Attr attr : attrs) {
                try {
                    jsonObject.put(attr.getKey(), attr.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }

    public static SDPConvMessage getConvMessageFromData(Persistence.ConvMsg convData) {
        if (convData == null) {
            return null;
        }

        SDPConvMessage sdpConvMessage = new SDPConvMessage(convData.getSenderUid(), convData.getConvMsgId(), convData.getMsgTime(), convData.getContent(), convData.getRecallFlag(), convData.getFlag(), attrs2String(convData.getAttrsList()));
        return sdpConvMessage;
    }

    public static SDPArriveMessage genArriveMessageBody(Sync.InboxMsgArrivedNotify notifyData) {
        if (notifyData == null) {
            return null;
        }
        // Stays 0 when the notify carries no inbox message id.
        long inboxMsgId = 0;
        String convId = notifyData.getConvid();
        String senderUri = null;
        com.nd.sdp.im.protobuf.rpc.Package.Uri senderUaUri = notifyData.getSenderUaUri();
        try {
            // If the sender Uri cannot be parsed, the exception is printed, senderUri stays null,
            // and the message is still built.
            senderUri = PubFunction.conVerS2CUid(ParseCommonRes.parseResourceUserPointUri(senderUaUri));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (notifyData.hasInboxMsgId()) {
            inboxMsgId = notifyData.getInboxMsgId();
        }
        int convType = notifyData.getConvtype();
        long msgId = notifyData.getConvMsgId();
        long time = notifyData.getMsgTime();
        boolean isRead = notifyData.getRead();
        boolean needAck = notifyData.getAck();
        boolean listenFlag = notifyData.getListen();
        // Reads the same sender Uri. The result is 0 unless it is a user-terminal resource with
        // readable data.
        int platformType = getPlatformTypeFromUri(senderUaUri);
        long seq = notifyData.getMsgSeq();
        int qosFlag = notifyData.getQosFlag();
        String content = notifyData.getContent().toStringUtf8();
        int flag = notifyData.getFlag();
        // Stays false unless the notify explicitly carries a recall flag.
        boolean isRecall = false;
        if (notifyData.hasRecallFlag()) {
            isRecall = notifyData.getRecallFlag();
        }
        SDPArriveMessage arriveMessage = new SDPArriveMessage();
        arriveMessage.setConversationId(convId);
        arriveMessage.setContent(content);
        arriveMessage.setSenderUri(senderUri);
        arriveMessage.setMsgId(msgId);
        arriveMessage.setTime(time);
        arriveMessage.setInboxMsgId(inboxMsgId);
        arriveMessage.setRead(isRead);
        arriveMessage.setConvType(convType);
        arriveMessage.setNeedAck(needAck);
        arriveMessage.setListen(listenFlag);
        arriveMessage.setRecall(isRecall);
        arriveMessage.setPlatformType(platformType);
        arriveMessage.setMsgSeq(seq);
        arriveMessage.setQosFlag(qosFlag);
        arriveMessage.setFlag(flag);
        arriveMessage.setAttrs(MessageHelper.attrs2String(notifyData.getAttrsList()));
        ITransportLayerManager transportManager = TransportLayerFactory.getInstance().getTransportManager();
        if (transportManager != null) {
            // getCurrentURI must be decimal digits, or parseLong throws NumberFormatException out
            // of this method. When no manager exists, the owner uid is left unset.
            arriveMessage.setOwnerUid(Long.parseLong(transportManager.getCurrentURI()));
        }
        return arriveMessage;

    }

    /**
     * Only a Uri whose resource data is a UriResourceUserPoint carries a platform type. A null
     * Uri, any other resource type, and unparsable data all return 0.
     */
    public static int getPlatformTypeFromUri(com.nd.sdp.im.protobuf.rpc.Package.Uri fromUri) {
        if (fromUri == null) {
            return 0;
        }
        // 资源类型 1 表示用户终端
        if (fromUri.getResourceType() == 1) {
            try {
                Common.UriResourceUserPoint parseFrom = Common.UriResourceUserPoint.parseFrom(fromUri.getResourceData());
                return parseFrom.getPlatformType();
            } catch (InvalidProtocolBufferException e) {
                return 0;
            }
        }
        return 0;
    }

    public static SDPSubscribedConv getSubscribedConvMessageFromData(Dispatch.SubscribedConv subscribedConv) {
        // A conversation without messages yields null, not an object with an empty list.
        if (subscribedConv == null || subscribedConv.getMsgCount() <= 0) {
            return null;
        }
        SDPSubscribedConv sdpSubscribedConv = new SDPSubscribedConv();
        String convId = subscribedConv.getConvid();
        int convType = subscribedConv.getConvtype();
        List<Persistence.ConvMsg> msgList = subscribedConv.getMsgList();
        ArrayList<SDPConvMessage> sdpConvMessages = new ArrayList<>();
        for (Persistence.ConvMsg convMsg : msgList) {
            SDPConvMessage sdpConvMessage = getConvMessageFromData(convMsg);
            // getConvMessageFromData returns null only for a null element, so this check skips
            // such entries.
            if (sdpConvMessage != null) {
                sdpConvMessages.add(sdpConvMessage);
            }
        }
        long readCursor = subscribedConv.getReadCursor();
        sdpSubscribedConv.setConvId(convId).setConvType(convType).setMsgList(sdpConvMessages).setReadCursor(readCursor);
        return sdpSubscribedConv;
    }
}

/*
 * Sends a conversation message and reports the outcome. getBody reads the content, conversation
 * id, QoS flag, client sequence and resend flag from the message and builds a
 * Dispatch.SendConvMsgRequest with sensitive-word settings, receipt targets and private receivers.
 * It wraps that request in a RequestMsg under the packet sequence, puts it in a Body aimed at a
 * conversation URI, and turns the result into a transport byte stream. onServerResponse maps the
 * reply status to a success, forbidden or failed notification, and onSendFailed reports an
 * overtime failure.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.ReceiptInfo;
import com.nd.sdp.im.transportlayer.businessException.TSendMsgFailedException;
import com.nd.sdp.im.transportlayer.businessException.TSendMsgForbiddenException;
import com.nd.sdp.im.transportlayer.businessException.TSendMsgOvertimeException;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.spi.SensitiveWordSet;

import java.util.ArrayList;
import java.util.List;

public class SendConvMsgPacket extends SDPMessageSendPacket{
    /**
     * Value of the message's resend field that turns on the request's resend flag; any other value
     * leaves the flag unset.
     */
    public static final int RE_SEND = 1;
    private List<ReceiptInfo> receiptInfos = new ArrayList<ReceiptInfo>();
    /**
     * When true, the request sets receipt-all and receiptInfos is ignored; when false, the uid of
     * each ReceiptInfo is added to the receipt list.
     */
    private boolean receiptAll = false;

    public SendConvMsgPacket(IMessage sdkMessage) {
        // High priority, an overtime of 60 and a retry limit of 5; whether an ack is needed
        // follows the message's feedback flag.
        super(sdkMessage, MessagePriority.HIGH, 60, 5);
        mNeedAck = sdkMessage.isNeedFeedback();
    }

    public SendConvMsgPacket(IMessage sdkMessage, List<ReceiptInfo> receiptInfos, boolean receiptAll) {
        super(sdkMessage, MessagePriority.HIGH, 60, 5);
        // Rejects a packet that neither targets everyone nor names any receipts; when receiptAll
        // is true, a null or empty list is accepted.
        if (!receiptAll && (null == receiptInfos || receiptInfos.isEmpty())) {
            throw new IllegalArgumentException("When is not receiptAll, receiptInfos can not be empty.");
        }
        this.receiptInfos = receiptInfos;
        this.receiptAll = receiptAll;
        mNeedAck = sdkMessage.isNeedFeedback();
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy(){
        // The copy shares the same message and receipt list objects and carries over the current
        // retry count.
        SendConvMsgPacket newPacket = new SendConvMsgPacket(mMessage);
        newPacket.receiptInfos = receiptInfos;
        newPacket.receiptAll = receiptAll;
        newPacket.copyRetryTime(this);
        return newPacket;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        //get content
        String content = mMessage.getSendContent();
        String convId = mMessage.getConversationId();
        int qosFlag = mMessage.getQosFlag();
        long clientMsgId = mMessage.getMsgSeq();
        int reSend = mMessage.getResend();

        byte[] sendByte = null;
        // Any exception thrown while building is printed and swallowed, so in that case this
        // returns null.
        try {
            sendByte = buildSendRequestBytes(getSeq(), convId, content, qosFlag, clientMsgId, reSend, receiptInfos, receiptAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendByte;
    }

    private byte[] buildSendRequestBytes(int seq, String convId, String content, int qosFlag, long clientMsgId, int reSend, List<ReceiptInfo> receiptInfos, boolean receiptAll){
        // set content
        ByteString contentByteString = ByteString.copyFromUtf8(content);

        Dispatch.SendConvMsgRequest.Builder body =  Dispatch.SendConvMsgRequest.newBuilder().setContent(contentByteString).setQosFlag(qosFlag)
                .setSensitivewordSet(SensitiveWordSet.getSensitiveWordSetValue())
                .setMsgSeq(clientMsgId);

        String sensitiveWordWhiteList = SensitiveWordSet.getSensitiveWordWhiteList();
        // The whitelist field is set only when one is configured, because protobuf builder setters
        // do not accept null.
        if(sensitiveWordWhiteList != null){
            body.setSensitivewordWhitelist(sensitiveWordWhiteList);
        }

        if (receiptAll) {
            body.setReceiptAll(true);
        } else {
            // Example: with receiptAll false and two ReceiptInfo entries, two Dispatch.ReceiptInfo
            // items are added, each carrying only the uid.
            for (int i = 0; i < receiptInfos.size(); i++) {
                ReceiptInfo receiptInfo = receiptInfos.get(i);
                body.addReceiptList(Dispatch.ReceiptInfo.newBuilder().setUid(receiptInfo.getUid()));
            }
        }


        List<String> privateReceivers = mMessage.getPrivateReceivers();
        // Private receivers are optional; each uid is added on its own, so a failing add is
        // printed and the rest still go through.
        if (privateReceivers != null && (privateReceivers.isEmpty()) == false) {
            for (String uid : privateReceivers) {
                try {
                    body.addReceivers(uid);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (reSend == RE_SEND) {
            // 重新发送
            body.setResendFlag(reSend);
        }



        Dispatch.SendConvMsgRequest request = body.build();

        // set package
        com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder().setMethodId(28720).setSeq(seq)
                .setData(request.toByteString()).build();

        // set body
        com.nd.sdp.im.protobuf.rpc.Package.Body.Builder sendMsgBody = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder().addMsgs(msg.toByteString());
        // Conversation type 3 gets a URI from createCrUriResourceConversation; every other type
        // uses the dispatch conversation URI.
        if(3 == mMessage.getConversationType()){
            sendMsgBody.addTargets(CreateCommonRes.createCrUriResourceConversation(convId));
        }
        else{
            sendMsgBody.addTargets(CreateCommonRes.createDispUriResourceConversation(convId));
        }

        byte msgByte[] = sendMsgBody.build().toByteArray();
        // build transport byte stream
        return PacketHelper.genTransportByteStream(msgByte);
    }

    @Override
    public void onServerResponse(MsgData msgData) {
        if(null == msgData){
            logTrace("server response null");
            return;
        }

        printResponseInfo(msgData);

        // 服务端回复的错误码
        int statusCode = msgData.getStatusCode();

        // 发送成功
        if (statusCode == 200) {
            // On success the local message id goes into the send-success pool before parsing, so
            // it is recorded even when the response body fails to parse.
            TransportLayerInnerFactory.getInstance().getSendSuccessPacketPool().add(mMessage.getLocalMsgID());

            // Id and time stay 0 when the response lacks them or cannot be parsed, and the success
            // notification still fires with those values.
            long msgID = 0;
            long msgTime = 0;
            try {
                Dispatch.SendConvMsgResponse response = Dispatch.SendConvMsgResponse.parseFrom(msgData.getData());
                if(response.hasMsgId()){
                    msgID = response.getMsgId();
                }
                if (response.hasMsgTime()) {
                    msgTime = response.getMsgTime();
                }
                if(response.hasReplaceContent()){//含有替换消息
                    String replaceContent = response.getReplaceContent();
                    // Replacement content from the server is attached as an extra only when the
                    // message is a BaseSdpMessage.
                    if(mMessage instanceof BaseSdpMessage) {
                        ((BaseSdpMessage)mMessage).addExtraMsg("EXTRA_MGC_REPLACE_CONTENT", replaceContent);
                    }

                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                logTrace(":server response error="+e.getMessage());
            }
            logTrace(":server response success");
            mNotification.onConversationMessageSendSuccess((BaseSdpMessage)mMessage,msgID,msgTime);
        }
        // 被禁言
        else if (statusCode == -32604) {
            // The exception is reported first, and the server error text is stored as REASON
            // before the forbidden notification, so listeners can read it.
            String reason = "Reason:" + msgData.getErrMsg() + " "
                    + "Summary:" + PacketHelper.getNormalMsgSummary(mMessage);

            TSendMsgForbiddenException exception =
                    new TSendMsgForbiddenException(reason);
            mNotification.onExceptionHappened(exception);
            logTrace(":server response forbidden");
            ((BaseSdpMessage)mMessage).addExtraMsg("REASON", msgData.getErrMsg());
            mNotification.onConversationMessageSendForbidden((BaseSdpMessage)mMessage);
        }
        // 发送失败
        else {
            String serverErrMsg = msgData.getErrMsg();
            String reason = "Reason:" + serverErrMsg + " "
                    + "Summary:" + PacketHelper.getNormalMsgSummary(mMessage);

            TSendMsgFailedException exception =
                    new TSendMsgFailedException(reason);
            mNotification.onExceptionHappened(exception);
            logTrace(":server response fail:"+reason);
            ((BaseSdpMessage)mMessage).addExtraMsg("REASON", serverErrMsg);
            //客户端需要针对特有错误码进行处理
            ByteString serverErrData = msgData.getData();
            // Response data, when present, is decoded as UTF-8 and stored under DETAIL next to
            // REASON.
            if(serverErrData != null){
                ((BaseSdpMessage) mMessage).addExtraMsg("DETAIL", serverErrData.toStringUtf8());
            }
            // 发现敏感词时按禁止发送处理
            if("IMCORE/DISP_FOUND_SENSITIVE_WORD_LOCATION".equals(serverErrMsg)){
                mNotification.onConversationMessageSendForbidden((BaseSdpMessage)mMessage);
            }
            else{
                mNotification.onConversationMessageSendFailed((BaseSdpMessage)mMessage);
            }

        }
    }

    @Override
    public void onSendFailed() {
        // Reports a local send failure as a TSendMsgOvertimeException, then sends the same failed
        // notification that an ordinary error reply uses.
        String summary = "Summary:" + PacketHelper.getNormalMsgSummary(mMessage);
        logTrace(":server response fail:"+summary);
        TSendMsgOvertimeException exception = new TSendMsgOvertimeException(summary);
        mNotification.onExceptionHappened(exception);
        mNotification.onConversationMessageSendFailed((BaseSdpMessage)mMessage);
    }

}

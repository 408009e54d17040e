/*
 * Helpers around the packet path: decoding raw bytes into MsgData and encoding outgoing bytes
 * through the current auth provider, reading the conversation id and type from a Uri, and checking
 * session ids against the live connection. procNewPacketArrived is the receive step. It parses the
 * packet body, then for each inner request or response in turn fills the same MsgData and hands it
 * to the packet transport observer. The remaining methods only build log text for message
 * summaries and responses.
 */
package com.nd.sdp.im.transportlayer.Utils;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.auth.EncryptFactory;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.IPacketTransportObserver;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

/**
 * 用于处理请求包，响应包相关信息
 */
public class PacketHelper {

    /**
     * 获取会话ID
     *
     * @param uri 会话的URI
     * @return 会话id，如果获取失败则返回""
     */
    public static String getConversationID(com.nd.sdp.im.protobuf.rpc.Package.Uri uri) {
        // The empty string doubles as the result for a null Uri, a Uri without resource data, and
        // data that fails to parse.
        String strConversationId = "";
        if (uri == null) {
            return strConversationId;
        } else {
            try {
                if (uri.hasResourceData()) {
                    // Parse errors are only printed, so callers cannot tell a bad Uri from a
                    // missing one.
                    strConversationId = Common.UriResourceConversation.parseFrom(uri.getResourceData()).getConvid();
                }
            } catch (InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
        }
        return strConversationId;
    }

    /**
     * 获取会话类型
     *
     * @return 会话类型，如果获取失败则返回0
     */
    public static int getConversationType(com.nd.sdp.im.protobuf.rpc.Package.Uri uri) {
        // Like getConversationID, every failure case collapses to 0.
        int conversationType = 0;
        try {
            if (null != uri && uri.hasResourceData()) {
                conversationType = Common.UriResourceConversation.parseFrom(uri.getResourceData()).getConvtype();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return conversationType;
    }

    /**
     * 获取IMessage概要消息
     *
     * @param msgBody 消息
     * @return 概要信息，消息为空时返回null
     */
    public static String getNormalMsgSummary(IMessage msgBody) {
        if (msgBody == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Fields are joined in a fixed order, each with its label, e.g. "ConvID:c1 MsgID:5 ..."; a
        // null field prints as "null".
        sb.append("ConvID:").append(msgBody.getConversationId())
                .append(" MsgID:").append(msgBody.getMsgId())
                .append(" LocalMsgID:").append(msgBody.getLocalMsgID())
                .append(" Time:").append(msgBody.getTime())
                .append(" InboxMsgID:").append(msgBody.getInboxMsgId())
                .append(" Seq:").append(msgBody.getSeq())
                .append(" ContentType:").append(msgBody.getContentType())
                .append(" MsgSeq:").append(msgBody.getMsgSeq())
                .append(" IsResend:").append(msgBody.getResend());
        return sb.toString();
    }

    /**
     * 对原始报文进行编码生成通信报文
     *
     * @param rawData 原始报文信息
     * @return 经过编码的发送信息
     */
    public static byte[] genTransportByteStream(byte[] rawData) {
        // Encoding is left entirely to the auth provider from EncryptFactory; the first argument
        // is passed through unchanged.
        byte[] dataBytes = EncryptFactory.getInstance().getAuthProvider().encodeData(1, rawData);
        return dataBytes;
    }

    /**
     * 打印MsgData消息简要信息
     *
     * @param fromTag  调试TAG
     * @param response 请求响应报文
     */
    public static void printMsgDataBriefInfo(String fromTag, MsgData response) {
        // Nothing is logged without both a tag and a response.
        if (null == response || TextUtils.isEmpty(fromTag)) {
            return;
        }
        // Only responses other than 200 also log the body as UTF-8 text, with an empty string when
        // the data is null.
        if (response.getStatusCode() != 200) {
            ByteString by = response.getData();
            TransportLogUtils.UploadLogW(fromTag, "Response Seq:" + response.getSeq()
                    + " StatusCode:" + response.getStatusCode()
                    + " ErrorMsg:" + response.getErrMsg() + " data=" + (by != null ? by.toStringUtf8() : ""));
        } else {
            TransportLogUtils.UploadLogW(fromTag, "Response Seq:" + response.getSeq()
                    + " StatusCode:" + response.getStatusCode()
                    + " ErrorMsg:" + response.getErrMsg());
        }
    }

    /**
     * 用于判断是否当前会话
     *
     * @param sessionId 需要判断的sessionid
     * @return true 该sessionid在当前连接中,false 该sessionid已失效
     */
    public static boolean isCurrentSession(long sessionId) {
        boolean result = false;
        //这里用于确定session是否过时失效
        long curSessionID = TransportLayerInnerFactory.getInstance().getConnectionOperator().getSessionID();
        // 0 counts as no session on either side, so two zeros never match. Example: current 7 and
        // argument 7 give true; current 0 and argument 0 give false.
        if (curSessionID != 0 && sessionId != 0 && curSessionID == sessionId) {
            result = true;
        }
        return result;
    }

    /**
     * 产生一个MsgData消息
     *
     * @param encryptType 加密类型
     * @param rawdata     原始报文信息
     * @param offset      偏移量
     */
    public static MsgData createMsgData(byte encryptType, byte[] rawdata, int offset) {
        // The provider decodes rawdata starting at offset. procNewPacketArrived later parses the
        // body of the MsgData it returns.
        return EncryptFactory.getInstance().getAuthProvider().decodeData(encryptType, rawdata, offset);
    }

    /**
     * 处理接收到的新协议报文
     * 1、从Data解包为package
     * 2、从package解收到RequestMsg或ResponseMsg
     * 3、解析RequestMsg or ResponseMsg并通知到业务层
     *
     * @param msgData 原始MsgData数据
     */
    public static void procNewPacketArrived(MsgData msgData) {
        try {
            // If this parse or the parse of any inner message fails, the rest of the body is
            // abandoned. The exception is printed and uploaded as an error log, not thrown.
            com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.parseFrom(msgData.getBody());
            if (body.hasFrom()) {
                // The from Uri is set once for the whole body, and an existing value is left as is
                // when the body has none.
                msgData.setFromUri(body.getFrom());
            }
            // One MsgData object is reused for every inner message. Each fill must therefore
            // overwrite all the fields it sets, and the observer must use the values before the
            // next iteration replaces them.
            for (ByteString msg : body.getMsgsList()) {
                // op 1 为请求，2 为响应
                if (msgData.getOp() == 1) {
                    com.nd.sdp.im.protobuf.rpc.Package.RequestMsg requestMsg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.parseFrom(msg);
                    fillRequestMsg(msgData, requestMsg);
                } else if (msgData.getOp() == 2) {
                    com.nd.sdp.im.protobuf.rpc.Package.ResponseMsg responseMsg = com.nd.sdp.im.protobuf.rpc.Package.ResponseMsg.parseFrom(msg);
                    fillResponseMsg(msgData, responseMsg);
                }

                //发包管理器处理收到的包
                IPacketTransportObserver packetTransportObserver = TransportLayerInnerFactory.getInstance().getPacketTransportObserver();
                // The observer is fetched for each message, so one registered mid-body applies to
                // the remaining messages. With no observer, the message is skipped.
                if (packetTransportObserver == null) {
                    continue;
                }
                // When op is neither 1 nor 2, nothing is filled, yet the MsgData is still passed
                // on unchanged.
                packetTransportObserver.onPacketReceived(msgData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TransportLogUtils.UploadLogE("PacketHelper", "procNewPacketArrived exception error:" + e.getMessage());
        }
    }

    /**
     * Every field is written, an absent one as in a new MsgData, so no value of an earlier message
     * in the same body stays in place.
     */
    private static void fillRequestMsg(MsgData msgData, com.nd.sdp.im.protobuf.rpc.Package.RequestMsg test) {
        msgData.setMethodId(test.getMethodId());
        // Absent data is marked with null, not an empty ByteString.
        msgData.setData(test.hasData() ? test.getData() : null);
    }

    private static void fillResponseMsg(MsgData msgData, com.nd.sdp.im.protobuf.rpc.Package.ResponseMsg test) {
        // Every field is overwritten, an absent one as in a new MsgData: status 200, error text and
        // data null.
        msgData.setSeq(test.getSeq());
        // Example: a response with errCode 404 stores 404, and one without errCode stores 200,
        // which printMsgDataBriefInfo treats as success.
        msgData.setStatusCode(test.hasErrCode() ? test.getErrCode() : 200);
        msgData.setErrMsg(test.hasErrMsg() ? test.getErrMsg() : null);
        msgData.setData(test.hasData() ? test.getData() : null);
    }

}

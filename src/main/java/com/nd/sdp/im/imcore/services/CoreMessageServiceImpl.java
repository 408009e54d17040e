/*
 * Turns message actions into queued operators. Each method writes a log line with the message's
 * identifiers, then enqueues the matching operator built from the stored Context and the message.
 * Nothing is returned. The message is read for logging first, so a null message throws
 * NullPointerException before anything is queued.
 */
package com.nd.sdp.im.imcore.services;

import android.content.Context;

import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.imcore.operator.AckMessage;
import com.nd.sdp.im.imcore.operator.BurnMessage;
import com.nd.sdp.im.imcore.operator.MarkReadConvMessage;
import com.nd.sdp.im.imcore.operator.RecallMessage;
import com.nd.sdp.im.imcore.operator.SendMessage;
import com.nd.sdp.im.imcore.operator.UpdateMessageFlag;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

/**
 * CoreMessage相关操作类
 */
public class CoreMessageServiceImpl implements CoreMessageService {

    //当前上下文
    private Context context;

    /**
     * 构造函数
     *
     * @param context
     */
    public CoreMessageServiceImpl(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.context = context;
    }

    /**
     * 发送消息
     *
     * @param message
     */
    @Override
    public void sendMessage(ISendMessage message) {
        // The send-trace line records conversation, sequence, content type and resend flag, so a
        // resend of the same message can be told apart from the first send in the log.
        TransportLogUtils.UploadLogW("send-trace", "send message:[convid=" + message.getConversationId() + ",msgseq=" +
                message.getMsgSeq() + ",type=" + message.getContentType() + ",isResend:" + message.getResend() + "]");
        new SendMessage(context, message).enqueue();
    }

    /**
     * 确认消息/收到消息回执
     *
     * @param message
     */
    @Override
    public void ackMessage(ISendMessage message) {
        TransportLogUtils.UploadLogI("imcore","ackMessage:"+message.getLocalMsgID());
        new AckMessage(context, message).enqueue();
    }
    /**
     * 标记消息已读
     *
     * @param message
     */
    @Override
    public void markMessageRead(ISendMessage message) {
        //仅对已经发送到服务器的消息做已读操作
        if (message.getMsgId() < 0) {
            // Negative ids return here; an id of zero passes the check and is queued.
            return;
        }
        TransportLogUtils.UploadLogI("imcore","markMessageRead:"+message.getLocalMsgID());
        new MarkReadConvMessage(context, message).enqueue();
    }

    @Override
    public void updateMessageFlag(ISendMessage message,int newFlag){
        TransportLogUtils.UploadLogI("imcore","updateMessageFlag:"+message.getLocalMsgID()
                +","+newFlag);
        // newFlag is handed to the operator unchecked; any int value is accepted here.
        new UpdateMessageFlag(context,message,newFlag).enqueue();
    }

    /**
     * 撤回消息
     *
     * @param message
     */
    @Override
    public void recallMessage(ISendMessage message) {
        TransportLogUtils.UploadLogI("imcore","recallMessage:"+message.getLocalMsgID());
        new RecallMessage(context, message).enqueue();
    }

    @Override
    public void burnMessage(ISendMessage message) {
        TransportLogUtils.UploadLogI("imcore","burnMessage:"+message.getLocalMsgID());
        new BurnMessage(context,message).enqueue();
    }
}

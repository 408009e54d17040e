/*
 * Sends messages whose body must be uploaded first. Without a network the message goes straight to
 * status 2. Otherwise it is set to status 1 and the body uploads with an UploadCallBack, which
 * holds the message and conversation for the whole upload. On success the callback saves the
 * message and passes it to the message service unless it was deleted meanwhile. On failure it sets
 * status 2 with the error.
 */
package com.nd.android.coresdk.message.messageSender.impl;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.body.interfaces.IUploadBody;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.messageSender.IMessageSender;
import com.nd.android.coresdk.message.pool.DeletedMessagePool;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadCallback;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadFile;
import com.nd.sdp.im.common.utils.network.NetworkUtils;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

public class TransmitMessageSender implements IMessageSender {
    protected static final String TAG = "TransmitMessageSender";

    @Override
    public void sendMessage(IMMessage imMessage, IMConversationImpl conversation) {
        if (!NetworkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext())) {
            IMSDKMessageUtils.setStatusAndNotify(2, imMessage, conversation);
        } else {
            IMSDKMessageUtils.setStatusAndNotify(1, imMessage, conversation);
            // The body must implement IUploadBody, or this cast throws ClassCastException.
            IUploadBody uploadBody = (IUploadBody) imMessage.getBody();
            uploadBody.upload(new UploadCallBack(imMessage, conversation));
        }
    }

    /**
     * Static, so it holds no reference to the sender; getMessage exposes which message an upload
     * belongs to.
     */
    public static class UploadCallBack implements IUploadCallback {
        private final IMMessage message;
        private final IMConversationImpl conversation;

        UploadCallBack(IMMessage imMessage, IMConversationImpl conversation) {
            this.message = imMessage;
            this.conversation = conversation;
        }

        @Override
        public void onStart(IUploadFile uploadFile) {

        }

        @Override
        public void onSuccess(IUploadFile uploadFile) {
            DeletedMessagePool deletedMessagePool = Instance.get(DeletedMessagePool.class);
            // A message deleted by local id while its file was uploading is dropped here: it is
            // neither saved nor sent.
            if (deletedMessagePool.contains(message.getLocalMsgID())) {
                return;
            }

            // The database copy is written before the send is started.
            MessageDbOperator.saveOrUpdate(message);
            IMCore.instance.getMessageService().sendMessage(message);//开始发送消息
        }

        @Override
        public void onFail(IUploadFile uploadFile, Throwable throwable) {

            TransportLogUtils.UploadLogI("send-trace", "TransmitMessageSender.UploadCallBack  onFail seq = " + message.getMsgSeq() + " , conid" + conversation);
            // Passes the throwable along, unlike the no-network path, which reports status 2
            // without a cause.
            IMSDKMessageUtils.setStatusAndNotify(2, message, conversation, throwable);
        }

        @Override
        public void onProgress(IUploadFile uploadFile, long l, long l1) {

        }

        public IMessage getMessage() {
            return message;
        }
    }


}

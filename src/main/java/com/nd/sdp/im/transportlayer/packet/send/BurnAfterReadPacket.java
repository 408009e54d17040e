/*
 * Sends a burn-after-read request for one conversation message and keeps the packet in a cache
 * until the server settles it. The message constructor caches at once, while the CachedPacket
 * constructor restores a packet without calling cache(). getBody targets the conversation's
 * dispatch URI with the message time and conversation message ID. A response clears the cache on
 * 200 or the burn-forbidden error and then reports the result, and a send failure reports the burn
 * as failed.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.cache.CachedPacket;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

public class BurnAfterReadPacket extends SDPMessageSendPacketSupportCache {

    private static final String logTag = BurnAfterReadPacket.class.getSimpleName();

    public BurnAfterReadPacket(IMessage message) {

        super(message);
        // The request is stored in the cache before any send attempt.
        cache();
    }
    
    /**
     * Unlike the message constructor, this one does not call cache().
     */
    public BurnAfterReadPacket(CachedPacket cached){
    	super(cached);
    }

    @Override
    public int getPacketType() {
        return 0;
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // Copies go through the message constructor, so each copy calls cache() again.
        BurnAfterReadPacket baPacket = new BurnAfterReadPacket(mMessage);
        baPacket.copyRetryTime(this);
        return baPacket;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();

        String convID = mMessage.getConversationId();
        long   messageTime = mMessage.getTime();                
        long msgID = mMessage.getMsgId();
        
        // msgID is not checked; only an empty conversation ID or a non-positive time makes getBody
        // return null.
        if(TextUtils.isEmpty(convID) || messageTime<=0){
            return null;
        }

        Uri dispatchURI = CreateCommonRes.createDispUriResourceConversation(convID);
        
        Dispatch.BurnAfterReadRequest burnAfterReadRequest = Dispatch.BurnAfterReadRequest.newBuilder()
                .setMsgTime(messageTime)
                .setConvMsgId(msgID)
                .build();

        RequestMsg requestMsg = RequestMsg.newBuilder()
                .setMethodId(28727)
                .setSeq(getSeq())
                .setData(burnAfterReadRequest.toByteString())
                .build();

        Body body = Body.newBuilder().addTargets(dispatchURI).addMsgs(
                requestMsg.toByteString()).build();
        byte[] byteResult = body.toByteArray();
        return PacketHelper.genTransportByteStream(byteResult);
    }

    @Override
    public void onServerResponse(MsgData msgData) {

        // Responses without a sender URI are ignored completely, so the cached entry stays.
        if(msgData == null || msgData.getFromUri()==null) return;

        //statusCode为200  or 给定的错误
        deleteCachedOnResponse(msgData.getStatusCode(), msgData.getErrMsg());

        printResponseInfo(msgData);

        int status = msgData.getStatusCode();
        String errorMsg = msgData.getErrMsg();
        // Listeners get the status and error text for every response, whether it succeeded or
        // failed.
        mNotification.onBurnMessageResponse(
                (BaseSdpMessage) mMessage, status, errorMsg);
    }

    private void deleteCachedOnResponse(int status, String errMsg){
    	//状态码200,或者服务端禁止焚毁, 删除缓存
        if (status == 200
                || "IMCORE/DISP_BURN_MSG_FORBIDDEN".equalsIgnoreCase(errMsg)){
        	mCachedPacketOperator.delete(mCachedPacket);
        }
    }

    @Override
    public void onSendFailed() {
        // The cached entry is not deleted on a send failure.
        mNotification.onBurnMessageFailed((BaseSdpMessage) mMessage);
    }
}

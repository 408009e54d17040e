/*
 * Looks up the online status of a list of user ids and reports each result to the notification
 * operator as an IMOnlineInfo. The constructor fixes HIGH priority, an over-time span of 60 and
 * one retry, and clears the flag for keeping the packet for the next connection. getBody targets
 * the current user's URI and sends all uids in one request. onServerResponse parses the response,
 * converts each OnlineInfo and sends one notification per entry.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.protobuf.rpc.Sync.OnlineInfo;
import com.nd.sdp.im.protobuf.rpc.Sync.QueryOnlineInfoRequest;
import com.nd.sdp.im.protobuf.rpc.Sync.QueryOnlineInfoResponse;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.List;

/**
 * @Description：通过UID查询在线状态
 */
public class QueryUserOnlineInfoPacket extends SDPBaseSendPacket {
    /**
     * Held by reference; both getBody and genNewPacketCopy read it.
     */
    private List<String> uids;

    public QueryUserOnlineInfoPacket(List<String> uids) {
        super(MessagePriority.HIGH, 60, 1);

        // A null or empty list throws, so a request always names at least one uid.
        if(uids == null || uids.isEmpty()) {
            throw new IllegalArgumentException("Uid list can not be empty.");
        }

        this.uids = uids;
        // Overrides the base default of true; other code reads the flag through
        // isNeedReserveToNextConnection.
        mNeedReserveToNextConnection = false;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        // With no current URI, getBody returns null and builds no request.
        String clientId = TransportLayerFactory.getInstance().getTransportManager().getCurrentURI();
        if(TextUtils.isEmpty(clientId)) {
            return null;
        }
        Uri uri = CreateCommonRes.createUriResourceUser(clientId);
        QueryOnlineInfoRequest getMsgReq = QueryOnlineInfoRequest.newBuilder()
               .addAllUids(uids)
               .build();
        // Reads mSeq directly, which is the same value getSeq returns.
        RequestMsg message = RequestMsg.newBuilder()
                                     .setMethodId(20503)
                                     .setSeq(mSeq)
                                     .setData(getMsgReq.toByteString())
                                     .build();

        //传输层body
        Body body = Body.newBuilder()
                            .addTargets(uri)
                            .addMsgs(message.toByteString())
                            .build();
        //转换为二进制流
        byte[] dispMsg = body.toByteArray();
        return PacketHelper.genTransportByteStream(dispMsg);
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // The copy repeats the constructor checks with the same uid list and gets a new seq.
        QueryUserOnlineInfoPacket packet = new QueryUserOnlineInfoPacket(uids);
        packet.copyRetryTime(this);
        return packet;
    }

    @Override
    public void onServerResponse(MsgData message) {
        if(message == null) {
            return;
        }

        printResponseInfo(message);
        try {
            QueryOnlineInfoResponse response;
            // A parse failure is only printed, and no notification is sent.
            response = QueryOnlineInfoResponse.parseFrom(message.getData());
            List<OnlineInfo> list = response.getOnlineInfosList();
            // An empty response produces no callback at all.
            if(list == null || list.isEmpty()) {
                return;
            }

            IMOnlineInfo onlineInfo;
            for(OnlineInfo info : list) {
                if(info == null) {
                    continue;
                }

                // Each non-null entry becomes a separate callback, in response order.
                onlineInfo = convertOnlineInfo(info);
                if(onlineInfo == null) {
                    continue;
                }

                //疑似没有必要直接每次返回一条给上层，考虑是不是批量返回给上层更好
                mNotification.onQueryUserOnlineInfoResponse(onlineInfo);
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private IMOnlineInfo convertOnlineInfo(OnlineInfo info) {
        if(info == null) {
            return null;
        }

        IMOnlineInfo onlineInfo = new IMOnlineInfo();
        onlineInfo.uid = info.getUid();
        onlineInfo.isIOsPushing = info.getIospushing();
        // toIntArray gives null rather than an empty array when no platforms are listed.
        onlineInfo.platforms = toIntArray(info.getOnlinePlatformTypeList());

        return onlineInfo;
    }

    /**
     * Unboxes into a primitive array, e.g. [1, 3] becomes {1, 3}; null or empty input returns
     * null.
     */
    private int[] toIntArray(List<Integer> list) {
        if(list == null || list.isEmpty()) {
            return null;
        }

        int[] intArray = new int[list.size()];
        for(int i=0; i< list.size(); i++) {
            intArray[i] = list.get(i);
        }
        return  intArray;
    }

    @Override
    public void onSendFailed() {

    }
}

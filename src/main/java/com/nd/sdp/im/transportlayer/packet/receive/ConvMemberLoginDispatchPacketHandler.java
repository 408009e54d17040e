/*
 * Turns a member-login notification into a list of user ID strings and the member count reported
 * by the server. It passes them, with the conversation ID from the MsgData, to the notification
 * operator.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.ChatRoom;
import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员登录回调
 */
public class ConvMemberLoginDispatchPacketHandler extends BaseDispatchPacketHandler {

    /**
     * 群成员登录回调
     */
    @Override
    public void onReceived(MsgData data){
        if (data == null)return;
        printServerDispatchBriefInfo(data);
        try {
            ChatRoom.ConvMemberLoginNotify body = ChatRoom.ConvMemberLoginNotify.parseFrom(data.getData());
            //获取登录群成员ID list&count
            List<Common.UserID> memberList = body.getMembersList();
            List<String> members = new ArrayList<>();
            for(Common.UserID userid:memberList){
                members.add(userid.getUid());
            }
            //获取群ID
            String convID = data.getConversationId();
            mNotification.onConvMemberLogin(convID, members, body.getMembercount());
        } catch (InvalidProtocolBufferException e) {
            // On a parse failure the error is printed and logged, and no notification is sent.
            e.printStackTrace();
            IMLogger.e("ConvMemberLoginDispatchPacketHandler", "onReceived parse fail:"+e.getMessage());
        }

    }
}

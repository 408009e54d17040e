/*
 * Turns a member-logout notification into the departing members' uid strings and the
 * server-reported member count. It forwards them, with the conversation ID from the MsgData, to
 * the notification operator.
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
 * 群成员退出回调
 */
public class ConvMemberLogoutDispatchPacketHandler extends BaseDispatchPacketHandler {
    @Override
    public void onReceived(MsgData data) {
        if (data == null) return;

        printServerDispatchBriefInfo(data);
        try {
            ChatRoom.ConvMemberLogoutNotify body= ChatRoom.ConvMemberLogoutNotify.parseFrom(data.getData());
            List<Common.UserID> memberList = body.getMembersList();
            List<String> members = new ArrayList<>();
            //获取退出群成员ID list&count
            for(Common.UserID userid:memberList){
                members.add(userid.getUid());
            }
            //获取群ID
            String convID = data.getConversationId();
            // The count comes from the body's membercount field and is not computed from the
            // members list.
            mNotification.onConvMemberLogout(convID, members, body.getMembercount());
        } catch (InvalidProtocolBufferException e) {
            // On a parse failure the error is printed and logged, and no notification is sent.
            e.printStackTrace();
            IMLogger.e("ConvMemberLogoutDispatchPacketHandler", "onReceived parse fail:"+e.getMessage());
        }

    }
}

/*
 * Queries the server for the devices the current user is logged in on, and hands the result to the
 * notification operator as LoginDetailItem objects. getBody addresses the request to the current
 * user's URI, taken from the transport manager. onServerResponse parses the protobuf response, and
 * convertLoginDetails turns each entry's JSON detail string into a LoginDetail. The packet extends
 * SDPBaseSendPacket without cache support, so its seq comes from initSeq and its priority is
 * NORMAL.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.protobuf.rpc.Sync.QuerySelfLoginDetailRequest;
import com.nd.sdp.im.protobuf.rpc.Sync.QuerySelfLoginDetailResponse;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.instream.LoginDetail;
import com.nd.sdp.im.transportlayer.aidl.outstream.LoginDetailItem;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：用于查询自己登录设备的信息
 */
public class QuerySelfLoginDetailPacket extends SDPBaseSendPacket {
    private static final String TAG = QuerySelfLoginDetailPacket.class.getSimpleName();

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // The copy draws a fresh seq through the default constructor and keeps only the retry
        // count.
        QuerySelfLoginDetailPacket packet = new QuerySelfLoginDetailPacket();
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
            QuerySelfLoginDetailResponse response;
            // A parse failure is only printed, so mNotification is not called for that response.
            response = QuerySelfLoginDetailResponse.parseFrom(message.getData());
            List<LoginDetailItem> list = convertLoginDetails(response.getLoginDetailList());
            // The callback fires even when the converted list is empty.
            mNotification.onQuerySelfLoginDetail(list);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input gives an empty list, never null. Entries whose JSON parses to null or
     * throws JsonSyntaxException are left out, so the result can be shorter than details.
     */
    private List<LoginDetailItem> convertLoginDetails(List<Sync.LoginDetail> details) {
        List<LoginDetailItem> itemList = new ArrayList<LoginDetailItem>();
        if(details == null || details.isEmpty()) {
            return itemList;
        }
        String json;
        LoginDetailItem item;
        LoginDetail trantorLoginDetail;
        for(Sync.LoginDetail detail : details) {
            item = new LoginDetailItem();
            item.setPlatform(detail.getPlatformType());
            // A new Gson instance is created for each entry.
            Gson gson = new Gson();
            try {
                json = detail.getDetail();
                trantorLoginDetail = gson.fromJson(json, LoginDetail.class);
                if (trantorLoginDetail == null) {
                    IMLogger.w(TAG, "trantorLoginDetail is null, json is " + detail.getDetail());
                    continue;
                }

                //在协议包中把时间改成了秒，在交易层这里需要将其转换为毫秒
                trantorLoginDetail.setLoginTime(trantorLoginDetail.getLoginTime() * 1000L);
                // The item is added only after its detail has parsed, so the list never holds an
                // item without a LoginDetail.
                item.setLoginDetail(trantorLoginDetail);
                item.setPointId(detail.getPointId());
                itemList.add(item);
            } catch (JsonSyntaxException e) {
                IMLogger.e(TAG, "Login detail json: " + detail.getDetail()
                        + (e != null ? e.getMessage() : ""));
            }
        }

        return itemList;
    }

    @Override
    public void onSendFailed() {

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
        // The request has no fields; the user is identified by the target URI.
        QuerySelfLoginDetailRequest getMsgReq = QuerySelfLoginDetailRequest.newBuilder()
                                                    .build();
        RequestMsg message = RequestMsg.newBuilder()
                                 .setMethodId(20505)
                                 .setSeq(getSeq())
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
}

/*
 * Builds protobuf Uri messages that name a user or a conversation for a given service type. The
 * user id or conversation id is serialized into a small resource message and stored as
 * resourceData. The Uri is then tagged with resourceType 2 for users or 4 for conversations, the
 * same tags ParseCommonRes decodes, and the sync, disp or cr constant becomes its serviceType.
 */
package com.nd.sdp.im.transportlayer.codec;

import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;

public class CreateCommonRes {
    public static final String SERVICE_TYPE_SYNC = "sync";
    public static final String SERVICE_TYPE_DISP = "disp";
    public static final String SERVICE_TYPE_CR = "cr";

    /**
     * 创建用户的资源定位符
     * @param uid
     * @return
     */
    public static Uri createUriResourceUser(final String uid) {
        return buildUserUri(uid, SERVICE_TYPE_SYNC);
    }

    /**
     * Carries the same user payload as createUriResourceUser but under the cr service type.
     */
    public static Uri createCrUriResourceUser(final String uid) {
        return buildUserUri(uid, SERVICE_TYPE_CR);
    }

    private static Uri buildUserUri(String uid, String serviceType) {
        Common.UriResourceUser uriResourceUser = Common.UriResourceUser
                .newBuilder()
                .setUid(uid)
                .build();
        return Uri.newBuilder()
                .setServiceType(serviceType)
                .setResourceType(2)
                .setResourceData(uriResourceUser.toByteString())
                .build();
    }

    /**
     * Builds inline the same Uri shape that buildConversationUri would give for the sync service
     * type.
     */
    public static Uri createSyncUriResourceConversation(String convid) {
        Common.UriResourceConversation uriConv = Common.UriResourceConversation.newBuilder()
                .setConvid(convid).build();
        return Uri.newBuilder()
                .setServiceType(SERVICE_TYPE_SYNC)
                .setResourceType(4)
                .setResourceData(uriConv.toByteString())
                .build();
    }

    public static Uri createDispUriResourceConversation(String convid) {
        return buildConversationUri(convid, SERVICE_TYPE_DISP);
    }

    public static Uri createCrUriResourceConversation(String convid) {
        return buildConversationUri(convid, SERVICE_TYPE_CR);
    }

    /**
     * Shared by the disp and cr variants, whose resulting Uris differ only in serviceType.
     */
    private static Uri buildConversationUri(String convid, String serviceType) {
        Common.UriResourceConversation uriConv = Common.UriResourceConversation.newBuilder()
                .setConvid(convid)
                .build();
        return Uri.newBuilder()
                .setServiceType(serviceType)
                .setResourceType(4)
                .setResourceData(uriConv.toByteString()).build();
    }
}

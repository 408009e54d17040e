/*
 * Extracts the identifier carried in a protobuf Uri by decoding resourceData according to
 * resourceType, the reverse of what CreateCommonRes builds.
 */
package com.nd.sdp.im.transportlayer.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;

public class ParseCommonRes {

    public static String parseResourceUserPointUri(Uri uri) {
        try {
            // Types 1 and 2 decode into different message types but both yield a uid, and type 4
            // yields a conversation id. An unset or any other type gives an empty string.
            // Malformed resourceData surfaces as an InvalidProtocolBufferException rethrown
            // unchecked.
            if (uri.hasResourceType()) {
                if (uri.getResourceType() == 1) {
                    Common.UriResourceUserPoint userResourceType = Common.UriResourceUserPoint.parseFrom(uri.getResourceData());
                    return userResourceType.getUid();
                } else if (uri.getResourceType() == 2) {
                    Common.UriResourceUser userResourceType = Common.UriResourceUser.parseFrom(uri.getResourceData());
                    return userResourceType.getUid();
                } else if (uri.getResourceType() == 4) {
                    Common.UriResourceConversation conversationResourceType = Common.UriResourceConversation.parseFrom(uri.getResourceData());
                    return conversationResourceType.getConvid();
                }
            }
            return "";
        } catch (InvalidProtocolBufferException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

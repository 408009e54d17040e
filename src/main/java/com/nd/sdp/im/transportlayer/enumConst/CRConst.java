/*
 * Holds the conversation type number used for chat rooms.
 */
package com.nd.sdp.im.transportlayer.enumConst;

public class CRConst {
    public static final int CONVERSATION_TYPE_CR = 3;//聊天室的conversation type
}

package com.nd.sdp.im.transportlayer.auth;

import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.net.buffer.HeartbeatPacket2;

/**
 * Encodes frames to send, decodes received ones and builds the login request.
 */
public interface IAuthProvider {

    byte[] encodeData(int cmd, byte[] body);

    MsgData decodeData(byte op, byte[] bytes, int version);

    HeartbeatPacket2 genAuthRequestPacket(String accessToken, ILoginInfoProvider infoProvider);
}

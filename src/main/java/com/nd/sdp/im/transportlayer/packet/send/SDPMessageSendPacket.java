/*
 * Base for send packets that carry one IMessage: the constructors that take a message reject null
 * and store it in mMessage, which subclasses read when they build bodies and handle replies.
 * printPacketInfo routes through logTrace, which writes a send-trace warning log with the packet
 * class name, the transport sequence mSeq, the message's sequence and its feedback flag.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;

/**
 *
 * 会话消息数据传输包<br>
 * 该类请勿直接实例化<br>
 */
public abstract class SDPMessageSendPacket extends SDPBaseSendPacket{
	
	protected IMessage mMessage;
	
	public SDPMessageSendPacket(IMessage sdkMessage) {
		if(sdkMessage == null) throw new IllegalArgumentException("Message can not be null.");
		mMessage = sdkMessage;
	}
	
	public SDPMessageSendPacket(IMessage sdkMessage, MessagePriority msgPriority, int overtime, int maxRetryTimes) {
		super(msgPriority, overtime, maxRetryTimes);
		if(sdkMessage == null) throw new IllegalArgumentException("Message can not be null.");
		mMessage = sdkMessage;
	}

    /**
     * Leaves mMessage unset, so the message must come through setMessage or a subclass before
     * printPacketInfo or logTrace runs, because both read from it.
     */
    public SDPMessageSendPacket(MessagePriority msgPriority, int overtime, int maxRetryTimes) {
        super(msgPriority, overtime, maxRetryTimes);
    }
	public SDPMessageSendPacket(int packetType, MessagePriority msgPriority, int overtime, int maxRetryTimes) {
		super(packetType, msgPriority, overtime, maxRetryTimes);
	}

	public IMessage getMessage() {
		return mMessage;
	}
	
	public void setMessage(IMessage sdkMessage) {
		this.mMessage = sdkMessage;
	}

	@Override
	protected void printPacketInfo() {
		logTrace("");
	}

	void logTrace(String info){
		TransportLogUtils.UploadLogW("send-trace",getClass().getSimpleName()
				+ "[TPL_seqid:" + mSeq + ",msgseqid:"+mMessage.getMsgSeq()+",NeedFeedback:"+ mMessage.isNeedFeedback()+"]"
				+ info);
	}

}

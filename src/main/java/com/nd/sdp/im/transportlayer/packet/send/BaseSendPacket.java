/*
 * Holds the timing and retry bookkeeping shared by outgoing packets: local send time, retry count,
 * timeout span, retry limit and whether an ack is expected. Subclasses set the limits through the
 * two-argument constructor, and the retry count only grows through incrementRetryTimes.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.net.buffer.HeartbeatPacket;
import com.nd.sdp.net.buffer.HeartbeatPacket2;

/**
 * 需要发送出去的消息包，该类是传输层对发送消息的抽象定义。
 */
public abstract class BaseSendPacket implements HeartbeatPacket2 {

	public static final String EXTRA_MGC_REPLACE_CONTENT = "EXTRA_MGC_REPLACE_CONTENT";

	protected long mLocalSendTime = 0;// 客户端本地发送时间
	@Expose
	@SerializedName("retry_times")
	protected int  mRetryTimes    = 0;

	/**
	 * Kept in milliseconds; the default is 60 seconds.
	 */
	protected int      mOverTimeSpan = 60*1000;

	protected int      mMaxRetryTimes = 1;
	protected boolean  mNeedAck       = true;
	


	public BaseSendPacket() {

	}

	/**
	 * BaseSendPacket constructor
	 *
	 * @param overTimeSpan seconds
	 * @param maxRetryTimes times
	 */
	public BaseSendPacket(int overTimeSpan, int maxRetryTimes) {

		// Both values must be positive. The span arrives in seconds and is multiplied by 1000, so
		// 60 becomes 60000 ms.
		if(overTimeSpan <= 0 || maxRetryTimes <= 0){
			throw new IllegalArgumentException("Params must be positive.");
		}

		mOverTimeSpan = overTimeSpan*1000;
		mMaxRetryTimes = maxRetryTimes;
	}
	
	public void setLocalSendTime(long localSendTime) {
		mLocalSendTime = localSendTime;
	}
	
	public int getRetryTimes(){
		return mRetryTimes;
	}
	
	public int getMaxRetryTimes(){
		return mMaxRetryTimes;
	}

	public boolean isNeedAck(){
		return mNeedAck;
	}

	public void incrementRetryTimes(){
		mRetryTimes++;
	}
	
	/**
	 * By default no packet is treated as this one's response.
	 */
	public boolean isMyResponse(HeartbeatPacket packet) {
		return false;
	}
}

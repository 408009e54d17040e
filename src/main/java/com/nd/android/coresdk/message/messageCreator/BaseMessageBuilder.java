/*
 * Collects a body and send options through chained setters. build then wraps the body in an
 * IMMessage and maps each option to headers, config flags, a QoS flag or extensions. Subclasses
 * set mBody, or mException on failure, and either an error or a missing body makes build return
 * null.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.common.IMServerTimeUtil;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;

class BaseMessageBuilder implements IMessageBuilder {
	
	IMessageBody mBody;
	/**
	 * Set by subclasses when body creation fails, which makes build return null.
	 */
	IMCoreException mException;
	
	/**
	 * -1 means no burn; only positive values add the burn header.
	 */
	private int mBurnTime = -1;
	private boolean mIsTimer = false;
	private boolean mIsOffline = false;
	private boolean mIsSendInOrder = false;
	/**
	 * Integer.MIN_VALUE marks the blink code as unset, so every other int, including 0, is sent as
	 * a header.
	 */
	private int mBlinkCode = Integer.MIN_VALUE;
	private int mFlag = 0;
	private boolean mIsLocalOnly = false;

	@Override
	public IMessage build() {
		if(this.mException != null){
			return null;
		}
		
		if(mBody == null){
			return null;
		}
		
		IMMessage msg = new IMMessage(mBody);
		// For example, setBurnTime(10) sends Message-BurnAfterRead: 10 and marks both the message
		// and its config as burn.
		if(mBurnTime > 0){
			msg.addHeader("Message-BurnAfterRead", mBurnTime + "");
			msg.setBurn();
			msg.getConfig().setBurn(true);
		}
		if(mIsTimer){
			msg.addHeader("Message-Timer", "true");
			msg.getConfig().setTimer(true);
		}
		if(mBlinkCode != Integer.MIN_VALUE){
			msg.addHeader("Blink-Code", mBlinkCode + "");
		}

		msg.getConfig().setSendInOrder(this.mIsSendInOrder);
		
		// Offline messages get QoS flag 0 and all others get 1.
		if (mIsOffline) {
			msg.setQosFlag(0);
		} else {
			msg.setQosFlag(1);
		}
		
		// 0 is the default, so setFlag is never called with 0.
		if(mFlag != 0){
			msg.setFlag(mFlag);
		}
		// 有序发送且需要回执的消息，发送前重新生成唯一的服务端时间戳
		if (mIsSendInOrder && msg.isNeedFeedback()) {
			long currDeliverTime = IMServerTimeUtil.getInstance().computeUniqueTime();
			msg.setTime(currDeliverTime);
			msg.addExt(new MessageExtDelayed("KEY_SEND_IN_ORDER", "true"));
		}
		if (mIsLocalOnly){
			msg.addExt(new MessageExtDelayed("KEY_LOCAL_ONLY", "true"));
		}
		return msg;
	}

	@Override
	public IMessageBuilder setBurnTime(int burnTime) {
		mBurnTime = burnTime;
		return this;
	}

	@Override
	public IMessageBuilder setIsTimer(boolean isTiming) {
		mIsTimer = isTiming;
		return this;
	}

	/**
	 *
	 * @param isOffline 此消息是否走离线消息flag
     */
	@Override
	public IMessageBuilder setIsOffline(boolean isOffline) {
		this.mIsOffline = isOffline;
		return this;
	}

	@Override
	public IMessageBuilder setIsSendInOrder(boolean isSendInOrder) {
		this.mIsSendInOrder = isSendInOrder;
		return this;
	}

	@Override
	public IMessageBuilder setBlinkCode(int blinkCode) {
		mBlinkCode = blinkCode;
		return this;
	}

	@Override
	public IMessageBuilder setFlag(int flag) {
		mFlag = flag;
		return this;
	}

	@Override
	public IMessageBuilder setLocalOnly() {
		mIsLocalOnly = true;
		return this;
	}
}

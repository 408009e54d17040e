/*
 * Send packet whose state can be saved to a local cache and rebuilt from it. cache() turns the
 * packet into JSON with Gson, encrypts it with AES256Cipher, inserts it through the shared
 * cached-packet operator and keeps the returned CachedPacket. The cache-restoring constructor
 * reverses this: it decrypts and parses the stored content back into the retry count, the sequence
 * and the message. Each retry increment rewrites the stored entry, so the cache holds the current
 * count.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.cache.CachedPacket;
import com.nd.sdp.im.transportlayer.cache.ICachedPacketOperator;
import com.nd.sdp.im.transportlayer.cache.IPacketSupportCacheOperator;
import com.nd.sdp.im.transportlayer.codec.AES256Cipher;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

/**
 * 可以缓存的数据发送包，仅拥有一个ChatMessage的数据发送包均可以继承该类
 *
 */
public abstract class SDPMessageSendPacketSupportCache extends SDPMessageSendPacket implements IPacketSupportCacheOperator{
	/**
	 * Null for a newly built packet until cache() runs; incrementRetryTimes dereferences it, so
	 * cache() has to come first.
	 */
	protected CachedPacket mCachedPacket;
	protected ICachedPacketOperator mCachedPacketOperator = TransportLayerInnerFactory.getInstance().getCachedPacketOperator();

	@Expose
	@SerializedName(value = "message")
	private BaseSdpMessage messageWrapper;
	protected Gson mGson = TransportLayerInnerFactory.getInstance().getGson();

	/**
	 * 新建包时需调用
	 */
	public SDPMessageSendPacketSupportCache(IMessage sdkMessage) {
		// Defaults for cacheable packets: middle priority, an overtime of 60 and a retry limit of
		// Integer.MAX_VALUE.
		super(sdkMessage,MessagePriority.MIDDLE, 60, Integer.MAX_VALUE);
		messageWrapper = new BaseSdpMessage(sdkMessage);
	}

	/**
	 * 从缓存创建时调用
	 */
	public SDPMessageSendPacketSupportCache(CachedPacket cachedPacket) {
		super(cachedPacket.getPacketSeq(),MessagePriority.MIDDLE, 60, Integer.MAX_VALUE);
		mCachedPacket = cachedPacket;
		deserializePacket(mCachedPacket.getPacketContent());
	}


	/**
	 * 获取可序列化的消息包装对象
	 */
	public BaseSdpMessage getMessageWrapper() {
		return messageWrapper;
	}

	@Override
	public void incrementRetryTimes() {
		super.incrementRetryTimes();
		mCachedPacket.setPacketContent(serializePacket());
		mCachedPacketOperator.update(mCachedPacket);
	}

	@Override
	public String serializePacket() {
		String key = AES256Cipher.getKey();
		String msgContent = mGson.toJson(this);
		String encryptContent = AES256Cipher.getEncryptResult(msgContent, key);
		return encryptContent;
	}

	@Override
	public SDPBaseSendPacket deserializePacket(String contentJson) {
		if(TextUtils.isEmpty(contentJson))
			throw new IllegalArgumentException("Param packetContent json can not be empty.");
		try {
			contentJson = AES256Cipher.getDecryptResult(contentJson, AES256Cipher.getKey());
		} catch (Exception e) {
			e.printStackTrace();
			TransportLogUtils.E(e.getMessage());
		}

		// Parses into a fresh instance of the runtime subclass, then copies its retry count,
		// sequence and message onto this object; the returned object is that parsed copy, not
		// this.
		SDPMessageSendPacketSupportCache sdppacket = (SDPMessageSendPacketSupportCache)mGson.fromJson(contentJson, this.getClass());
		this.mRetryTimes = sdppacket.getRetryTimes();
		this.mSeq = sdppacket.getSeq();
		this.messageWrapper = sdppacket.getMessageWrapper();
		this.mMessage = this.messageWrapper;
		return sdppacket;
	}

	@Override
	public void cache() {
		mCachedPacket = mCachedPacketOperator.insert(serializePacket(), mSeq, getPacketType());
	}

}

/*
 * Adds persistence to send packets. Each packet is turned into JSON with Gson, encrypted with
 * AES256Cipher and stored through the cache operator, and it can be rebuilt from a stored
 * CachedPacket. New packets get a fresh seq, MIDDLE priority, an over-time span of 60 and a retry
 * limit of Integer.MAX_VALUE, and subclasses call cache() once their own fields are set.
 * incrementRetryTimes rewrites the stored row on every retry. The subclasses shown delete the row
 * themselves when the server answers with 200.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.cache.CachedPacket;
import com.nd.sdp.im.transportlayer.cache.ICachedPacketOperator;
import com.nd.sdp.im.transportlayer.cache.IPacketSupportCacheOperator;
import com.nd.sdp.im.transportlayer.codec.AES256Cipher;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

/**
 * @Description：需要缓存的抽象类，相比普通发消息，多了持久化操作和serialize相关操作
 */
public abstract class SDPBaseSendPacketSupportCache extends SDPBaseSendPacket
        implements IPacketSupportCacheOperator {
    protected ICachedPacketOperator mCachedPacketOperator;
    /**
     * Stays null until cache() runs or the restoring constructor assigns it; incrementRetryTimes
     * and the subclass delete calls depend on it.
     */
    protected CachedPacket mCachedPacket;
    /**
     * 用于序列化操作
     */
    protected Gson mGson;

    public SDPBaseSendPacketSupportCache() {
        super(MessagePriority.MIDDLE, 60, Integer.MAX_VALUE);
        mCachedPacketOperator = TransportLayerInnerFactory.getInstance().getCachedPacketOperator();
        mGson = TransportLayerInnerFactory.getInstance().getGson();
    }

    public SDPBaseSendPacketSupportCache(CachedPacket cachedPacket) {
        // Passes the stored seq to the base seq constructor, so the rebuilt packet keeps the same
        // seq as its cache row. mGson is assigned before deserializePacket because that method
        // uses it.
        super(cachedPacket.getPacketSeq(), MessagePriority.MIDDLE, 60, Integer.MAX_VALUE);
        mCachedPacketOperator = TransportLayerInnerFactory.getInstance().getCachedPacketOperator();
        mGson = TransportLayerInnerFactory.getInstance().getGson();
        mCachedPacket = cachedPacket;
        deserializePacket(mCachedPacket.getPacketContent());
    }

    @Override
    public String serializePacket() {
        // The stored content is the packet's Gson JSON, encrypted into a string.
        return AES256Cipher.getEncryptResult(mGson.toJson(this), AES256Cipher.getKey());
    }

    @Override
    public SDPBaseSendPacket deserializePacket(String packetJson) {
        if(TextUtils.isEmpty(packetJson)) {
            // An empty string throws here, before decryption or parsing is attempted.
            throw new IllegalArgumentException("Param packetContent json can not be empty.");
        }
        String decryptData = packetJson;
        try {
            // If decryption throws, decryptData keeps the raw input, which is then parsed as JSON
            // as it is.
            decryptData = AES256Cipher.getDecryptResult(packetJson, AES256Cipher.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            TransportLogUtils.E(e.getMessage());
        }
        // Parses into a new instance of the runtime subclass. Only the retry count and seq are
        // copied onto this object, and the separate instance is returned so subclasses can copy
        // their own fields.
        SDPBaseSendPacketSupportCache packet = mGson.fromJson(decryptData, getClass());
        mRetryTimes = packet.getRetryTimes();
        mSeq = packet.getSeq();
        return packet;
    }

    @Override
    public void incrementRetryTimes() {
        // The count is incremented first, so the re-serialized content includes the new retry
        // count before the row is updated.
        super.incrementRetryTimes();
        mCachedPacket.setPacketContent(serializePacket());
        mCachedPacketOperator.update(mCachedPacket);
    }

    @Override
    public void cache() {
        String packetJson = serializePacket();
         // Keeps the returned row so later update and delete calls target it; the seq and packet
         // type are stored with the row.
         mCachedPacket = mCachedPacketOperator.insert(packetJson, mSeq, getPacketType());
    }
}

/*
 * Base class for outgoing request packets. It holds the sequence number, priority, write time and
 * the flag for keeping a packet for the next connection, and supplies shared helpers for logging,
 * copying the retry count and checking for over-time. Constructors either draw a seq from SynWseq
 * until the cache operator accepts it, or take an explicit positive seq when a packet is rebuilt.
 * Subclasses supply genNewPacketCopy, onServerResponse and onSendFailed, and compareTo orders
 * packets by priority ordinal.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.im.transportlayer.IMessageTransportOperator;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.SynWseq;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.cache.ICachedPacketOperator;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.INotificationOperator;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

/**
 * @Description：基础的发送包类
 */
public abstract class SDPBaseSendPacket extends BaseSendPacket
        implements Comparable<SDPBaseSendPacket> {

    /**
     * 包序列号
     */
    @Expose
    @SerializedName("packet_seq")
    protected int mSeq = 0;
    /**
     * 报文写到发送队列的时间
     */
    protected long mWriteTime = 0L;
    /**
     * 是否需要保留到下一次连接，默认保留
     */
    protected boolean mNeedReserveToNextConnection = true;
    /**
     * 优先级，默认NORMAL
     */
    protected MessagePriority mPriority = MessagePriority.NORMAL;
    /**
     *     消息传输操作器
     */
    protected IMessageTransportOperator mMessageTransportOperator = TransportLayerFactory.getInstance()
                                                                                         .getMessageTransportOperator();
    /**
     * 通知器
     */
    protected INotificationOperator mNotification = TransportLayerFactory.getInstance()
                                                                         .getNotificationOperator();

    /**
     * Keeps BaseSendPacket's default span and retry count and the NORMAL priority; only the seq is
     * assigned.
     */
    public SDPBaseSendPacket() {
        initSeq();
    }

    /**
     * Used when rebuilding packets: it skips initSeq and keeps the given seq. A seq of zero or
     * less, or a null priority, throws.
     */
    public SDPBaseSendPacket(int seq, MessagePriority priority, int overTimeSpan, int retryTimes) {
        super(overTimeSpan, retryTimes);

        if(seq <= 0) {
            throw new IllegalArgumentException("Packet seq must be positive.");
        }

        if(priority == null) {
            throw new IllegalArgumentException("Priority can not be null.");
        }

        mSeq = seq;
        mPriority = priority;
    }

    /**
     * Priority is checked before initSeq, so an invalid call never draws a sequence number.
     */
    public SDPBaseSendPacket(MessagePriority priority, int overTimeSpan, int retryTimes) {
        super(overTimeSpan, retryTimes);
        if(priority == null) {
            throw new IllegalArgumentException("Priority can not be null.");
        }

        mPriority = priority;
        initSeq();
    }

    public SDPBaseSendPacket(MessagePriority priority) {
        // For example, passing MIDDLE gives a span of 60 and 1 retry.
        this(priority, 60, 1);
    }

    // 取序列号，直到缓存中没有冲突为止
    private void initSeq() {
        ICachedPacketOperator cachedPacketOperator = TransportLayerInnerFactory.getInstance()
                                                                               .getCachedPacketOperator();
        // Keeps drawing from SynWseq until validateSeq accepts the value, so the seq does not
        // clash with one the cache operator reports as taken.
        do {
            mSeq = SynWseq.getWseq();
        }
        while (!cachedPacketOperator.validateSeq(mSeq));
    }

    public int getSeq() {
        return mSeq;
    }

    public long getWriteTime() {
        return mWriteTime;
    }

    public void setWriteTime(long writeTime) {
        mWriteTime = writeTime;
    }

    public boolean isNeedReserveToNextConnection() {
        return mNeedReserveToNextConnection;
    }

    public MessagePriority getPriority() {
        return mPriority;
    }

    /**
     * 生成一个当前发送包的复制包
     */
    public abstract SDPBaseSendPacket genNewPacketCopy();

    /**
     * A null source resets the count to 0; otherwise the copy continues the source's retry count.
     */
    protected void copyRetryTime(SDPBaseSendPacket src) {
        if(src == null) {
            mRetryTimes = 0;
            return;
        }

        mRetryTimes = src.getRetryTimes();
    }

    protected void printPacketInfo() {
        TransportLogUtils.UploadLogW(getClass().getSimpleName(), "Generate Packet Seq:" + getSeq());
    }

    protected void printResponseInfo(MsgData message) {
        if(message == null) {
            return;
        }

        PacketHelper.printMsgDataBriefInfo(getClass().getSimpleName(), message);
    }

    /**
     * 服务器消息返回
     */
    public abstract void onServerResponse(MsgData message);

    /**
     * 发送失败
     */
    public abstract void onSendFailed();

    @Override
    public boolean isOverTime() {
        // The span is measured in milliseconds since mLocalSendTime and compared directly with
        // mOverTimeSpan. The test is strict: with mOverTimeSpan 60, a span of 61 returns true and
        // 60 returns false. Every check is logged.
        long span = System.currentTimeMillis() - mLocalSendTime;
        TransportLogUtils.UploadLogI(getClass().getSimpleName(), "Seq:" + getSeq() + ", Span:" + span);
        if(span > mOverTimeSpan) {
            return true;
        }

        return false;
    }

    @Override
    public int compareTo(SDPBaseSendPacket packet) {
        if(packet == null) {
            return 1;
        }

        // A higher ordinal sorts first. For example, this ordinal 2 against 0 gives -2, so this
        // packet comes before the other; a null argument returns 1.
        return packet.getPriority().ordinal() - this.getPriority().ordinal();
    }
}

/*
 * Persists pending send packets in the CACHED_PACKET table and rebuilds them. insert stores
 * content, sequence and type; query turns every row back into an SDPBaseSendPacket keyed by
 * sequence; validateSeq reports whether a sequence is still free. All calls go through the
 * CachedPacketDao of the shared TransportDaoManager session.
 */
package com.nd.sdp.im.transportlayer.cache;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.im.transportlayer.cache.greenGen.CachedPacketDao;
import com.nd.sdp.im.transportlayer.packet.send.BurnAfterReadPacket;
import com.nd.sdp.im.transportlayer.packet.send.MarkConvMsgDeliveredPacket;
import com.nd.sdp.im.transportlayer.packet.send.MarkReadConvMsgPacket;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedPacketOperator implements ICachedPacketOperator {
    private CachedPacketDao dao;

    public CachedPacketOperator(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null.");
        }

        // Every operator, whichever Context built it, shares the one DAO of the singleton session.
        dao = TransportDaoManager.getInstance(context).getDaoSession()
                .getCachedPacketDao();
    }

    @Override
    public CachedPacket insert(String packetContent, int packetSeq, int packetType) {
        if (TextUtils.isEmpty(packetContent)) {
            throw new IllegalArgumentException("Param packetContent can not be empty.");
        }

        // The null id lets the database assign the row id, which the DAO writes back into packet
        // before it is returned; a sequence already stored breaks the UNIQUE constraint on
        // PACKET_SEQ.
        CachedPacket packet = new CachedPacket(null, packetContent, packetSeq, packetType);
        dao.insert(packet);
        return packet;
    }

    @Override
    public Map<Integer, SDPBaseSendPacket> query() {
        Map<Integer, SDPBaseSendPacket> packetMap = new HashMap<>();

        List<CachedPacket> cachedPackets = dao.queryBuilder().build().list();
        for (CachedPacket cachedPacket : cachedPackets) {
            SDPBaseSendPacket packet = convertToSendPacket(cachedPacket);
            // Since PACKET_SEQ is unique, no two rows share a key here.
            packetMap.put(cachedPacket.getPacketSeq(), packet);
        }

        return packetMap;
    }

    private SDPBaseSendPacket convertToSendPacket(CachedPacket cachedPacket) {
        SDPBaseSendPacket packet = null;
        // Type 0 becomes BurnAfterReadPacket, 1 becomes MarkReadConvMsgPacket and 2 becomes
        // MarkConvMsgDeliveredPacket. Any other type leaves packet null and throws, so one bad row
        // makes the whole query fail.
        switch (cachedPacket.getPacketType()) {
            case 0:
                packet = new BurnAfterReadPacket(cachedPacket);
                break;
            case 1:
                packet = new MarkReadConvMsgPacket(cachedPacket);
                break;
            case 2:
                packet = new MarkConvMsgDeliveredPacket(cachedPacket);
                break;
        }
        if (packet == null) {
            throw new IllegalArgumentException("Convert cached packet to SDPBaseSendPacket exception.");
        }

        return packet;
    }

    @Override
    public void delete(CachedPacket packet) {
        if (packet == null) {
            throw new IllegalStateException("Packet to delete can not be null.");
        }

        dao.delete(packet);
    }

    @Override
    public void update(CachedPacket packet) {
        if (packet == null) {
            throw new IllegalStateException("Packet to update can not be null.");
        }

        dao.update(packet);
    }

    @Override
    public boolean validateSeq(int seq) {
        CachedPacket cachedPacket = dao.queryBuilder()
                .where(CachedPacketDao.Properties.PacketSeq.eq(seq))
                .build()
                .unique();

        // unique() gives null when no row has this sequence, so true means the sequence is unused.
        return cachedPacket == null;
    }
}

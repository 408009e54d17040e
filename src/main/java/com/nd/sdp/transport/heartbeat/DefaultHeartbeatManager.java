/*
 * Tracks when traffic was last received and sent on a session and, each time checkIdle is polled,
 * decides from the configured stream direction whether the link has gone quiet. When sending is
 * involved, an idle link leads either to a new heartbeat request or, if the oldest outstanding
 * request is over time, to an observer timeout. onPacketReceived restarts the receive clock, while
 * resetConnection restarts the send clock and drops every outstanding request. Requests enter the
 * pending list only through addPendingPacket, and checkPendingHeartbeat later reads that list.
 */
package com.nd.sdp.transport.heartbeat;

import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.net.buffer.HeartbeatPacket;
import com.nd.sdp.net.buffer.HeartbeatPacket2;
import com.nd.sdp.net.session.Connectable;
import com.nd.sdp.net.session.HeartbeatConfig;
import com.nd.sdp.net.session.SendOperation;
import com.nd.sdp.transport.state.StreamDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * The default heartbeat manager.
 */
public class DefaultHeartbeatManager implements HeartbeatManager {

    /** The session of Trantor. */
    private Connectable session = null;

    /** The observer to listen heartbeat's events. */
    private HeartbeatListener observer = null;

    /** The heartbeat configuration. */
    private HeartbeatConfig heartbeatConfig = null;

    /** latest receive time. */
    private long lastReceiveTime = System.currentTimeMillis();

    /** latest send time. */
    private long lastSendTime = System.currentTimeMillis();

    /** Heartbeat packet that have not been replied. */
    private List<HeartbeatPacket2> pendingPackets = new ArrayList<HeartbeatPacket2>();

    /** The session listener. */
    private SendOperation sessionListener = null;

    /**
     * Instantiates a new default heartbeat manager.
     *
     * @param session
     *            the session of Trantor
     * @param observer
     *            the observer to listen heartbeat's events
     * @param sessionListener
     *            the session listener
     */
    public DefaultHeartbeatManager(final Connectable session, final HeartbeatListener observer, final SendOperation sessionListener) {
        // Session and observer are required because the config is read from the session and every
        // event goes to the observer; sessionListener may be null since it is only stored.
        if (session == null || observer == null) {
            throw new IllegalArgumentException("Wrong Argument, Session:" + session + ", HeartbeatObserver:" + observer);
        }
        // Both clocks start at now, so the first idle check cannot fire until a full timeout has
        // passed.
        this.lastReceiveTime = this.lastSendTime = System.currentTimeMillis();
        this.session = session;
        this.heartbeatConfig = session.getConfig();
        this.observer = observer;
        this.sessionListener = sessionListener;
    }

    @Override
    public void onPacketReceived(final HeartbeatPacket packet) {
        // Every incoming heartbeat counts as receive activity, postponing the next receive-idle
        // timeout.
        this.observer.onRequest(packet);
        updateReceiveTime();
    }

    @Override
    public void resetConnection(final Object arg) {
        // Reports a response, restarts the send clock and forgets all outstanding requests, so the
        // next send-idle check sends a fresh request instead of timing out an old one.
        this.observer.onResponse();
        updateSendTime();
        pendingPackets.clear();
    }

    @Override
    public void checkIdle() {
        // With None, no idle detection happens at all.
        if (heartbeatConfig.getStreamDirection() == StreamDirection.None) {
            return;
        }

        // Only receive silence counts here. With a 30000 ms receive timeout and the last receive
        // at t=0, a check at t=30001 reports a timeout and restarts the clock, so the next one
        // needs another full period.
        if (heartbeatConfig.getStreamDirection() == StreamDirection.Recv) {
            if (!isReceiveIdle()) {
                return;
            }
            TransportLogUtils.UploadLogI("TrantorHeartbeatManager", "in stream both idled:" + getIdleTime());
            notifyIdle();
            updateReceiveTime();
            return;
        }

        // The send clock is not restarted here, so every later check while still idle runs
        // checkPendingHeartbeat again.
        if (heartbeatConfig.getStreamDirection() == StreamDirection.Send) {
            if (!isSendIdle()) {
                return;
            }
            TransportLogUtils.UploadLogI("TrantorHeartbeatManager", "out stream both idled:" + getIdleTime());
            checkPendingHeartbeat();
            return;
        }

        // Both directions must be idle; activity on either side suppresses any action.
        if (heartbeatConfig.getStreamDirection() == StreamDirection.Both) {
            if (isSendIdle() && isReceiveIdle()) {
                TransportLogUtils.UploadLogI("TrantorHeartbeatManager", "in and out stream both idled:" + getIdleTime());
                checkPendingHeartbeat();
                return;
            }
        }

        return;
    }

    /**
     * Notify idle.
     */
    private void notifyIdle() {
        this.observer.onTimeout();
    }

    /**
     * Check pending heartbeat.
     */
    private void checkPendingHeartbeat() {
        // Only the head of the list is examined. If it is not yet over time, nothing happens and
        // the check waits. The request sent on an empty list is not added here; it is tracked only
        // if addPendingPacket is called.
        if (this.pendingPackets.size() > 0) {
            HeartbeatPacket2 pendingPacket = this.pendingPackets.get(0);
            if (pendingPacket.isOverTime()) {

                this.observer.onTimeout();
                // Restarting the send clock makes the next check wait a full send timeout before
                // acting again.
                updateSendTime();
                this.pendingPackets.remove(pendingPacket);
            }
        } else {
            HeartbeatPacket2 heartbeatPacket = session.getPacketProcessor().generateHeartbeatRequestPacket();
            session.sendPacket(heartbeatPacket);
        }
    }

    /**
     * Update receive time.
     */

    @Override
    public void updateReceiveTime() {
        this.lastReceiveTime = System.currentTimeMillis();
    }

    /**
     * Update send time.
     */
    public void updateSendTime() {
        this.lastSendTime = System.currentTimeMillis();
    }

    /**
     * Checks if is receive idle.
     *
     * @return true, if is receive idle
     */
    private boolean isReceiveIdle() {
        // The comparison is strict, so an elapsed time exactly equal to the timeout is not idle.
        return System.currentTimeMillis() - this.lastReceiveTime > this.heartbeatConfig.getReceiveTimeout();
    }

    /**
     * Checks if is send idle.
     *
     * @return true, if is send idle
     */
    private boolean isSendIdle() {
        return System.currentTimeMillis() - this.lastSendTime > this.heartbeatConfig.getSendTimeout();
    }

    /**
     * For Both, returns the smaller gap, meaning the time since the latest activity in either
     * direction: sent 5000 ms ago and received 12000 ms ago gives 5000. None gives 0.
     */
    public long getIdleTime() {
        if (this.heartbeatConfig.getStreamDirection() == StreamDirection.Recv) {
            return System.currentTimeMillis() - this.lastReceiveTime;
        }

        if (this.heartbeatConfig.getStreamDirection() == StreamDirection.Send) {
            return System.currentTimeMillis() - this.lastSendTime;
        }

        if (this.heartbeatConfig.getStreamDirection() == StreamDirection.Both) {
            long sendIdle = System.currentTimeMillis() - this.lastSendTime;
            long receiveIdle = System.currentTimeMillis() - this.lastReceiveTime;

            if (sendIdle < receiveIdle) {
                return sendIdle;
            } else {
                return receiveIdle;
            }
        }
        return 0;
    }

    @Override
    public void addPendingPacket(HeartbeatPacket2 packet) {
        // Appends to the end, so checkPendingHeartbeat examines the earliest added request first.
        this.pendingPackets.add(packet);
    }
}

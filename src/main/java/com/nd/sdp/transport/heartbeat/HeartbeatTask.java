package com.nd.sdp.transport.heartbeat;

/**
 * Runnable that triggers the heartbeat manager's idle check.
 */
public class HeartbeatTask implements Runnable {

    /** The Constant TAG. */
    private static final String TAG = HeartbeatTask.class.getSimpleName();

    /** The manager. */
    private HeartbeatManager manager;

    /**
     * Instantiates a new heartbeat task.
     *
     * @param manager
     *            the heartbeat manager
     */
    public HeartbeatTask(final HeartbeatManager manager) {
        this.manager = manager;
        // A missing manager fails at construction rather than on the first scheduled run.
        if (manager == null) {
            throw new IllegalArgumentException("Null TrantorHeartbeatManager");
        }
    }

    @Override
    public void run() {
        // Does no timing itself; the manager makes the whole idle decision.
        manager.checkIdle();
    }
}

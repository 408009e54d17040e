/*
 * Hands out one process-wide factory through double-checked locking on a volatile field. Every
 * newSession call creates a new TrantorSession bound to the given observer and packet processor,
 * and sessions are not cached.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import com.nd.sdp.net.buffer.PacketProcessor;
import com.nd.sdp.net.session.Connectable;
import com.nd.sdp.net.session.SessionObserver;
import com.nd.sdp.trantor.session.TrantorSession;

public class SessionFactory {

    private volatile static SessionFactory instance = null;

    public static SessionFactory getInstance() {
        if (null == instance) {
            synchronized (SessionFactory.class) {
                if (null == instance) {
                    instance = new SessionFactory();
                }
            }
        }
        return instance;
    }

    public Connectable newSession(SessionObserver observer, PacketProcessor processor) {
        Connectable session = new TrantorSession(observer, processor);
        return session;

    }
}

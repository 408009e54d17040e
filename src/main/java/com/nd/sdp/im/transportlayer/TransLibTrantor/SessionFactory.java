package com.nd.sdp.im.transportlayer.TransLibTrantor;

import com.nd.sdp.trantor.core.packet.IPacketProcessor;
import com.nd.sdp.trantor.core.session.impl.SessionImpl;
import com.nd.sdp.trantor.core.session.ISessionObserver;
import com.nd.sdp.trantor.core.session.ISession;

public class SessionFactory {

    /**
     * volatile keeps other threads from seeing a partly built instance through the unlocked first
     * check.
     */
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

    /**
     * Every call builds a new session. Nothing is cached or reused.
     */
    public ISession newSession(ISessionObserver observer, IPacketProcessor processor) {
        ISession session = new SessionImpl(observer, processor);
        return session;

    }
}

/*
 * Serves as the transport layer's single service locator through an enum singleton. Each
 * synchronized getter creates its implementation on first call and returns the same object
 * afterwards. setAppContext must run before the first call to getTransportConfigManager or
 * getNotificationOperator, because both pass the stored context into their constructors. With no
 * context set, SDPTransportConfigManager throws IllegalArgumentException.
 */
package com.nd.sdp.im.transportlayer;

import android.content.Context;

import com.nd.sdp.im.transportlayer.TransLibTrantor.TrantorTransportLayerManager;
import com.nd.sdp.im.transportlayer.innnerManager.DefaultNotificationOperator;
import com.nd.sdp.im.transportlayer.innnerManager.INotificationOperator;

import java.util.ArrayList;
import java.util.List;

public enum  TransportLayerFactory {
    INSTANCE;

    /**
     * Returns the single enum constant, the same as using INSTANCE directly.
     */
    public static TransportLayerFactory getInstance(){
        return INSTANCE;

    }

    private ITransportLayerManager transportManager = null;
    private ITransportConfigManager configManager = null;
    private IMessageTransportOperator messageTransportOperator = null;
    private INotificationOperator notificationOperator = null;
    private List<IIMConnectionStatusObserver> connObserverList = new ArrayList<>();

    private Context appContext = null;

    /**
     * Lazy creation happens under the enum's monitor, so concurrent first calls still produce a
     * single manager.
     */
    public synchronized ITransportLayerManager getTransportManager(){
        if(transportManager == null) {
            transportManager = new TrantorTransportLayerManager();
        }
        return transportManager;
    }

    public synchronized ITransportConfigManager getTransportConfigManager(){
        if(configManager == null) {
            configManager = new SDPTransportConfigManager(getAppContext());

        }
        return configManager;
    }

    public synchronized IMessageTransportOperator getMessageTransportOperator(){
        if(messageTransportOperator == null) {
            messageTransportOperator = new SDPMessageTransportOperator();

        }
        return messageTransportOperator;
    }

    /**
     * Returns the live list, not a copy. The lock covers only the return itself, so callers that
     * add, remove or iterate must coordinate among themselves.
     */
    public synchronized List<IIMConnectionStatusObserver> getConnObserverList() {
        return connObserverList;
    }

    /**
     * Not synchronized. It returns null until setAppContext has been called.
     */
    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        // Stores the application context instead of the one passed in, so no shorter-lived context
        // is held. A null argument throws NullPointerException.
        appContext = context.getApplicationContext();
    }

    public synchronized INotificationOperator getNotificationOperator(){
        if(notificationOperator == null) {
            notificationOperator = new DefaultNotificationOperator(appContext);
        }
        return notificationOperator;
    }
}

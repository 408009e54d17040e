/*
 * Base class for the transport layer manager. It holds the connection status, the current user id,
 * and collaborators fetched from the factories when an instance is built. Status changes are
 * routed to the factory's notification operator. Observers are stored in the list owned by
 * TransportLayerFactory.INSTANCE, so all managers share one list. In this class only
 * setConnectionStatusAndNotifyChanged writes the status, and it records when Connecting began so
 * getConnectingTime can report how long the attempt has lasted. startIM and stopIM only return
 * false here.
 */
package com.nd.sdp.im.transportlayer;

import android.content.Context;
import android.os.SystemClock;

import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.auth.EncryptFactory;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.innnerManager.IPacketTransportObserver;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.send.AuthRequestPacket;

public class BaseTransportLayerManager implements ITransportLayerManager {

    /** 登录互斥锁对象 */
    protected final Object mLoginLock = new Object();
    /** 登录的uri，保持登录后的URI */
    protected String mCurrentUid = "";
    /** 正常掉线 */
    protected boolean mNormalDown = false;
    /** 超时次数计数器 */
    protected int mHeartBeatTimerOverCounter = 0;

    /**
     * Written under mConnStatusLock, but getConnectionStatus and getConnectingTime read it without
     * taking the lock.
     */
    protected IMConnectionLayerStatus mConnStatus = IMConnectionLayerStatus.Disconnected;

    private final Object mConnStatusLock = new Object();

    /**
     * These three are fetched once at construction, so this instance keeps the objects the
     * factories returned at that moment.
     */
    protected ITransportConfigManager mTransportConfig = TransportLayerFactory
            .getInstance().getTransportConfigManager();
    protected IPacketTransportObserver mPacketObserver = TransportLayerInnerFactory
            .getInstance().getPacketTransportObserver();
    protected ILoginInfoProvider mLoginProvider = TransportLayerInnerFactory
            .getInstance().getLoginInfoProvider();

    public BaseTransportLayerManager() {
    	super();
    }


    @Override
    public void addIMConnectionStatusObserver(
            IIMConnectionStatusObserver observer) {

        // Null and already present observers are skipped, so an observer added through this method
        // appears at most once in the shared list.
        if (!TransportLayerFactory.INSTANCE.getConnObserverList().contains(observer)
                && observer != null) {
        	TransportLayerFactory.INSTANCE.getConnObserverList().add(observer);
        }
    }

    @Override
    public void removeIMConnectionStatusObserver(
            IIMConnectionStatusObserver observer) {

        if (TransportLayerFactory.INSTANCE.getConnObserverList().contains(observer)
                && null != observer) {
        	TransportLayerFactory.INSTANCE.getConnObserverList().remove(observer);
        }

    }


    /**
     * Holds the elapsedRealtime milliseconds at which Connecting was entered, or -1 while in any
     * other status.
     */
    protected long mLastConnectingTime = -1;

    protected void setConnectionStatusAndNotifyChanged(
            IMConnectionLayerStatus newStat) {

        TransportLogUtils
                .UploadLogI("BaseTransportLayerManager",
                        "setConnectionStatusAndNotifyChanged:new="
                                + newStat.getDesc() + ",old="
                                + mConnStatus.getDesc() + ",threadid:"
                                + Thread.currentThread().getId());
        synchronized (mConnStatusLock) {
            IMConnectionLayerStatus oldStatus = mConnStatus;
            mConnStatus = newStat;

            // The new status is stored before this check, but an unchanged value returns early, so
            // a repeated status neither resets the connecting timestamp nor notifies anyone.
            if (oldStatus.getValue() == newStat.getValue())
                return;
            // elapsedRealtime is monotonic, so the measured connecting time is unaffected by
            // wall-clock changes.
            if (newStat == IMConnectionLayerStatus.Connecting) {
                mLastConnectingTime = SystemClock.elapsedRealtime();
            } else {
                mLastConnectingTime = -1;
            }

            TransportLogUtils
                    .UploadLogI("BaseTransportLayerManager",
                            "setConnectionStatusAndNotifyChanged:"
                                    + newStat.getDesc() + ",threadid:"
                                    + Thread.currentThread().getId());
            // Notification runs while the lock is held, so status changes reach the operator in
            // the order they were set.
            notifyIMConnectionStatusChanged(newStat);
        }
    }

    /**
     * Example: entering Connecting at 10,000 ms and calling this at 13,500 ms gives 3,500. Any
     * other status, or no recorded start, gives 0.
     */
    protected long getConnectingTime() {
        if (mConnStatus == IMConnectionLayerStatus.Connecting
                && mLastConnectingTime > 0) {
            long spa = SystemClock.elapsedRealtime() - mLastConnectingTime;
            return spa;
        }
        return 0;
    }

    protected void notifyIMConnectionStatusChanged(IMConnectionLayerStatus newStat) {

        TransportLayerFactory.getInstance().getNotificationOperator()
                .onConnectionStatusChange(newStat.getValue());
    }

    @Override
    public IMConnectionLayerStatus getConnectionStatus() {
        return mConnStatus;
    }

    @Override
    public boolean isConnected() {
        return getConnectionStatus() == IMConnectionLayerStatus.Connected;
    }

    @Override
    public String getCurrentURI() {
        // Concatenation yields the text "null" rather than a null reference if mCurrentUid was set
        // to null.
        return "" + mCurrentUid;
    }

    /**
     * An interruption is printed and swallowed, so the sleep can end early, and the thread's
     * interrupt flag stays cleared because Thread.sleep clears it when it throws.
     */
    protected void waitMillisec(long msec) {
        try {
            Thread.sleep(msec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The auth provider builds the request from the login provider's user id and the provider
     * itself; the cast expects it to return an AuthRequestPacket.
     */
    protected AuthRequestPacket genLoginReqPacket() {

        AuthRequestPacket pack = (AuthRequestPacket) (EncryptFactory.getInstance().getAuthProvider())
                .genAuthRequestPacket(mLoginProvider.getUserID(), mLoginProvider);
        return pack;
    }

    @Override
    public boolean startIM(Context context, String uri) {
        return false;
    }

    @Override
    public boolean stopIM() {
        return false;
    }

}

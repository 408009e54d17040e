/*
 * Connects a Connectable to a server by trying addresses in a fixed order. It tries the address
 * that last succeeded, then each address resolved from the server name, and finally an IP and port
 * saved in shared preferences. A success from the resolved list is kept in lastAddress and in the
 * preferences, so the next call tries it first; a failed fallback clears both. Connection
 * exceptions are logged and passed to the notification operator instead of being thrown, and the
 * result only tells whether some attempt succeeded.
 */
package com.nd.sdp.trantor.session;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.im.transportlayer.BaseConnector;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.net.session.ConnectStrategy;
import com.nd.sdp.net.session.Connectable;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class RollRetryConnector extends BaseConnector implements ConnectStrategy {

    /**
     * Address of this instance's last successful connection; null means the next call starts from
     * the resolved list.
     */
    private InetAddress lastAddress = null;

    @Override
    public boolean connectToServer(final Context context, Connectable connectable, String serverAddress, int port, int maxRetryTimes) {
        // Invalid arguments fail at once without any connection attempt.
        if (TextUtils.isEmpty(serverAddress) || port <= 0 || maxRetryTimes <= 0 || connectable == null) {
            TransportLogUtils.UploadLogE("RollRetryTrantorSessionConnector", "connectToServer failed for null server address");
            return false;
        }
        // The remembered address is tried with this call's port.
        if (lastAddress != null) {
            TransportLogUtils.UploadLogI("RollRetryTrantorSessionConnector", "connectToServer by last connected ip=" + lastAddress.getHostAddress() + ",port=" + port);
            InetSocketAddress address = getSocketAddress(lastAddress, port);
            try {
                if (connectable.connect(context, address)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                TransportLogUtils.UploadLogE("RollRetryTrantorSessionConnector", "connectToServer failed:" + e.getMessage());
                TransportLayerFactory.getInstance().getNotificationOperator().onExceptionHappened(e);
            }
        }
        // Cleared before the list is walked, so a remembered address that just failed is not tried
        // first next time; it is set again only on success.
        lastAddress = null;
        // A null or empty list skips straight to the saved address.
        InetAddress[] addressList = getServerIPAddrList(serverAddress);
        if (addressList == null || addressList.length <= 0) {
            return connectWithSavedAddress(context, connectable);
        }
        // Addresses are tried in list order and the first success stops the walk; the port is the
        // one passed in, not the saved one.
        for (InetAddress inetAddress : addressList) {
            TransportLogUtils.UploadLogI("RollRetryTrantorSessionConnector", "connectToServer for ip:" + inetAddress.getHostAddress() + ",port=" + port);
            InetSocketAddress inetSocketAddress = getSocketAddress(inetAddress, port);
            try {
                if (connectable.connect(context, inetSocketAddress)) {
                    lastAddress = inetAddress;
                    // Persisted so a later call can still reach this server through
                    // connectWithSavedAddress when the list comes back empty.
                    saveAvailableAddress(inetAddress.getHostAddress(), port);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                TransportLogUtils.UploadLogE("RollRetryTrantorSessionConnector", "connectToServer addr=" + inetAddress.getHostAddress() + ", failed" + ":" + e.getMessage());
                TransportLayerFactory.getInstance().getNotificationOperator().onExceptionHappened(e);
            }
        }

        //最后再尝试使用上次成功连接的IP
        return connectWithSavedAddress(context, connectable);
    }


    /**
     * Preferences use the factory's application context, not the context passed to
     * connectToServer.
     */
    private CoreSharePrefUtils getPrefs() {
        return CoreSharePrefUtils.getInstance(TransportLayerFactory.getInstance().getAppContext());
    }


    /**
     * 尝试使用上次成功连接并保存的IP和端口
     */
    private boolean connectWithSavedAddress(final Context context, Connectable connectable) {
        // The saved IP is a string, parsed below with InetAddress.getByName.
        String verifyIP = getPrefs().getVerifyServerIp();
        int verifyPort = getPrefs().getVerifyServerPort();
        if (TextUtils.isEmpty(verifyIP) || verifyPort <= 0) {
            TransportLogUtils.UploadLogW("RollRetryTrantorSessionConnector", "connectWithSavedIPAndPort TextUtils.isEmpty(verifyIP) || verifyPort <= 0");
            return false;
        }
        TransportLogUtils.UploadLogI("RollRetryTrantorSessionConnector", "connectWithSavedIPAndPort IP:" + verifyIP + " Port:" + verifyPort);
        try {
            InetAddress inetAddress = InetAddress.getByName(verifyIP);
            InetSocketAddress address = getSocketAddress(inetAddress, verifyPort);
            // Success here sets lastAddress but leaves the preferences unchanged, since they
            // already hold this address.
            if (connectable.connect(context, address)) {
                lastAddress = inetAddress;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TransportLogUtils.UploadLogE("RollRetryTrantorSessionConnector", "connectWithSavedIPAndPort failed:" + e.getMessage());
            TransportLayerFactory.getInstance().getNotificationOperator().onExceptionHappened(e);
        }
        // On failure the remembered address and the saved pair are both reset; an empty IP and
        // port 0 make the next fallback return false without trying.
        lastAddress = null;
        saveAvailableAddress("", 0);
        return false;
    }


    /**
     * 将服务器IP地址和端口保存到配置
     */
    private void saveAvailableAddress(String ipAddress, int port) {
        TransportLogUtils.UploadLogI("RollRetryTrantorSessionConnector", "saveAvailableIPAddressToFile IP:"
                + ipAddress + " Port:" + port);
        getPrefs().saveVerifyServerIp(ipAddress);
        getPrefs().saveVerifyServerPort(port);
    }

}

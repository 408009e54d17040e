/*
 * Stores transport connection settings in the private SharedPreferences file "crossproc_config":
 * the server address and port, client info (app version, device name, network type), a
 * normal-shutdown flag, and a verify-server address and port. Each save method opens an editor,
 * puts its keys and commits synchronously, so the values are on disk when it returns. Each getter
 * reads one key and falls back to a fixed default. getInstance hands out one shared object, but
 * the constructor is public, and any further instances read and write the same file.
 */
package com.nd.sdp.im.transportlayer.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CoreSharePrefUtils implements IAuthSaveContentProvider {

    /**
     * Created lazily by the first getInstance call; nothing shown ever resets it, so it lasts for
     * the life of the process.
     */
    private static CoreSharePrefUtils instance;
    private Context context = null;
    public CoreSharePrefUtils(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }

        // The application context is kept instead of the caller's, so a long-held instance does
        // not pin an Activity or Service that was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Once the instance
     * exists, the context of later calls is ignored. A null context on the first call throws
     * IllegalArgumentException.
     */
    public synchronized static CoreSharePrefUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CoreSharePrefUtils(context);
        }

        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("crossproc_config", Context.MODE_PRIVATE);
    }

    public static final String SERVER_ADDR = "SERVER_ADDR";
    public static final String SERVER_PORT = "SERVER_PORT";
    public static final String DEVICE_NAME = "DEVICE_NAME";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String NETWORK_TYPE = "NETWORK_TYPE";
    public static final String IS_NORMAL_SHUTDOWN = "IS_NORMAL_SHUTDOWN";
    public static final String VERIFY_SERVER_IP = "VERIFY_SERVER_IP";
    public static final String VERIFY_SERVER_PORT = "VERIFY_SERVER_PORT";

    @Override
    public void saveServerAddrAndPort(String ipAddr, int port) {
        SharedPreferences.Editor edit = getEditor();
        edit.putString(SERVER_ADDR, ipAddr);
        edit.putInt(SERVER_PORT, port);
        // Both keys go into one edit, so a reader never sees a new address paired with the old
        // port.
        edit.commit();
    }

    @Override
    public String getServerAddr() {
        return getSharedPreferences().getString(SERVER_ADDR, "");
    }

    @Override
    public int getServerPort() {
        // 0 means no port was ever saved, matching the empty string from getServerAddr.
        return getSharedPreferences().getInt(SERVER_PORT, 0);
    }

    @Override
    public void saveClientInfo(String appVer, String deviceName, String networkType) {
        SharedPreferences.Editor edit = getEditor();
        edit.putString(DEVICE_NAME, deviceName);
        edit.putString(APP_VERSION, appVer);
        edit.putString(NETWORK_TYPE, networkType);
        edit.commit();
    }

    @Override
    public String getDeviceName() {
        return getSharedPreferences().getString(DEVICE_NAME, "android");
    }

    @Override
    public String getAppVersion() {
        return getSharedPreferences().getString(APP_VERSION, "1.0");
    }

    @Override
    public String getNetworkType() {
        return getSharedPreferences().getString(NETWORK_TYPE, "wifi");
    }


    @Override
    public void saveNormalShutdown(boolean isNormal) {
        IMLogger.i("CoreSharePrefUtils", "saveNormalShutdown:"+isNormal);

        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean(IS_NORMAL_SHUTDOWN, isNormal);
        edit.commit();
    }

    @Override
    public boolean isNormalShutdown() {
        // Defaults to false, so a store that never recorded a shutdown reads as an abnormal one.
        return getSharedPreferences().getBoolean(IS_NORMAL_SHUTDOWN, false);
    }

    public String getVerifyServerIp() {
        return getSharedPreferences().getString(VERIFY_SERVER_IP, "");
    }

    public void saveVerifyServerIp(String verifyServerIp) {
        SharedPreferences.Editor edit = getEditor();
        edit.putString(VERIFY_SERVER_IP, verifyServerIp);
        edit.commit();
    }

    public int getVerifyServerPort() {
        return getSharedPreferences().getInt(VERIFY_SERVER_PORT, 0);
    }

    public void saveVerifyServerPort(int verifyServerPort) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt(VERIFY_SERVER_PORT, verifyServerPort);
        edit.commit();
    }
}

/*
 * Static helpers for Android device and process facts: the process name, the first IPv4 address, a
 * device identifier, the external storage root and the network state, plus a list copy done
 * through serialization. The only shared state is the context stored by init; getContext returns
 * null until init has run. Most lookups return null or false when the data is not available, while
 * deepCopy passes its IO and class errors on to the caller.
 */
package com.nd.smartcan.commons.util.helper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * 常用工具
 */
public final class Tools {
    /**
     * Static and written without synchronization, so init should run once, early, before other
     * threads read it.
     */
    private static Context sContext;

    private Tools() {
    }

    /**
     * 保存应用上下文，供 {@link #getContext()} 使用
     */
    public static void init(Context context) {
        // Stores getApplicationContext() rather than the passed context, so the field holds the
        // process-wide context.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 当前进程名，取不到时返回 null
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list falls through to null, and so does a pid that
        // is absent from the list.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The process is found by matching its pid, since the list covers the app's
                // running processes.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时返回 null
     */
    public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // A null enumeration ends the loop and gives null, as does a SocketException.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Interfaces and addresses are scanned in enumeration order and the first
                    // match wins; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    /**
     * 设备标识：能读到 IMEI/ESN 时用它，否则用 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMEIorESN(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            // A null or empty id, a missing telephony service, or a RuntimeException such as a
            // denied permission all fall back to ANDROID_ID.
            if (id != null && id.length() > 0) {
                return id;
            }
        } catch (RuntimeException e) {
            // 没有权限时读不到
        }
        // This lookup is outside the try, so its result, null included, reaches the caller
        // directly.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 外部存储根目录，未挂载时返回 null
     */
    public static File getSDRootDir() {
        // Only the mounted read-write state counts; read-only or unmounted storage gives null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The active network must be connected, not just connecting, for this to return true.
        return info != null && info.isConnected();
    }

    /**
     * 通过序列化深拷贝一个列表，元素须可序列化
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        // The list and its elements must be Serializable; if one is not, writeObject throws
        // NotSerializableException, which is an IOException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(src);
        // Closing first flushes the object stream into the byte buffer before it is read back.
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            // The cast is unchecked; the copy keeps the runtime list class of src, so an ArrayList
            // stays an ArrayList.
            return (List<T>) in.readObject();
        } finally {
            in.close();
        }
    }
}

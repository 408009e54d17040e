package com.nd.sdp.im.transportlayer.Utils;

import java.util.Arrays;
import java.util.List;

public class TransportLogUtils {
    public static final String TRANSPORT_LOG = "TransportLog";

    public static void I(String Msg) {
        UploadLogI(TRANSPORT_LOG, Msg);
    }

    public static void E(String Msg) {
        UploadLogE(TRANSPORT_LOG, Msg);
    }

    public static void UploadLogI(String prefix, String Msg) {
        IMLogger.i("TPL-" + prefix, Msg);
    }

    public static void UploadLogE(String prefix, String Msg) {
        IMLogger.e("TPL-" + prefix, Msg);
    }

    public static void UploadLogW(String prefix, String Msg) {
        IMLogger.w("TPL-" + prefix, Msg);
    }

    public static void printInvokeStacks(){
        // A new Throwable records the current call stack without being thrown. Its frames are
        // joined by Arrays.toString and logged at error level under the plain tag DEBUG, without
        // the "TPL-" prefix.
        IMLogger.e("DEBUG", "Print stack trace." + Arrays.toString(new Throwable().getStackTrace()));
    }

    /**
     * 格式化List为[uid1][uid2]
     */
    public static String getListString(List list) {
        // A null or empty list returns "" rather than "[]". Otherwise each element is wrapped in
        // brackets, so [a, b] becomes "[a][b]" and a null element becomes "[null]".
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder strLog = new StringBuilder();
        for (Object str : list) {
            strLog.append("[").append(str).append("]");
        }
        return strLog.toString();
    }

    /**
     * 格式化数组为[uid1][uid2]
     */
    public static <T>String getArreyString(T[] list) {
        // This behaves the same as getListString but for arrays: a null or zero-length array
        // returns "", and {"u1","u2"} becomes "[u1][u2]".
        if (list == null || list.length == 0) {
            return "";
        }
        StringBuilder strLog = new StringBuilder();
        for (T str : list) {
            strLog.append("[").append(str).append("]");
        }
        return strLog.toString();
    }
}

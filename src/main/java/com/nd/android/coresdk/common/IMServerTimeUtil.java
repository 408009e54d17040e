/*
 * Estimates the current server time. It stores a server timestamp together with the local time it
 * arrived, then adds the local time that has passed since. Both values are also written to shared
 * preferences, so an estimate is available after a restart even before setServerTime is called
 * again.
 */
package com.nd.android.coresdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 服务器时间修正类
 * <p>
 * 记录服务器时间，并根据记录时的本地时间来推算当前服务器时间。
 * </p>
 */
public class IMServerTimeUtil {
    /**
     * Server time in seconds. Zero means it has not been set in this process.
     */
    private long serverTime = 0;
    /**
     * Local time in milliseconds at which serverTime was recorded.
     */
    private long startUpdateTime;//操作本地时间
    private static IMServerTimeUtil instance = new IMServerTimeUtil() ;
    public static IMServerTimeUtil getInstance() {
        return instance;
    }

    public void setServerTime(long time) {
        serverTime = time;
        startUpdateTime = System.currentTimeMillis();
        Logger.v("DEBUG", "serverTime:" + serverTime + "  ,  mStartUpdateTime:" + startUpdateTime);

        SharedPreferences sp = IMSDKGlobalVariable.getContext()
                .getSharedPreferences("serverTimeSp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("serverTimekey", serverTime);
        editor.putLong("StartUpdateTimeKey", startUpdateTime);
        // apply writes to disk asynchronously, while the in-memory fields are already updated.
        editor.apply();
    }

    /**
     * 计算出服务端时间
     *
     * @return
     */
    public long computeServerTime() {
        long time = serverTime;
        // With nothing set in memory, the stored pair is read on every call, and the result is not
        // kept in serverTime. With nothing stored either, the defaults give local time in seconds
        // with almost no elapsed offset.
        if (time == 0) {
            SharedPreferences sp = IMSDKGlobalVariable.getContext()
                    .getSharedPreferences("serverTimeSp", Context.MODE_PRIVATE);
            time = sp.getLong("serverTimekey", System.currentTimeMillis() / 1000);
            startUpdateTime = sp.getLong("StartUpdateTimeKey", System.currentTimeMillis());
            Logger.v("DEBUG", "standardTime2:" + time + " , mStartUpdatetime2:" + startUpdateTime);
        }
        // Example: server time 1000 s recorded at local 5000 ms and read at local 8500 ms gives
        // 1000 + 3500/1000 = 1003. Integer division drops the remaining 500 ms.
        time = time + ((System.currentTimeMillis() - startUpdateTime) / 1000);
        return time;
    }

    /**
     * 计算出与服务器同步的当前唯一时间
     *
     * @return 服务器时间+本地时间增量
     */
    public long computeUniqueTime() {
        // Puts the seconds into the high 32 bits and adds the elapsed milliseconds in the low
        // part. Continuing the example: (1003 << 32) + 3500.
        long tempTime = computeServerTime() << 32;
        return tempTime + (System.currentTimeMillis() - startUpdateTime);
    }
}

/*
 * A logging strategy that sends each message passing PrinterLogHelper's level check to two places:
 * logcat, and a background AsyCycleThread that stores it, formatted with the package name, in
 * files under an imlog directory. The constructor builds the thread config and names the log files
 * after the current process, so processes with different names write separate files. printToLogcat
 * calls Log.println through reflection and catches every Throwable, so a logcat failure never
 * reaches the caller. refreshBuffer forwards to the thread so that buffered entries can be pushed
 * out on demand.
 */
package com.nd.sdp.im.transportlayer.Utils;

import android.app.ActivityManager;
import android.content.Context;

import com.nd.smartcan.commons.util.logger.asynLog.LogBuffer;
import com.nd.smartcan.commons.util.logger.asynLog.LogSaveImp;
import com.nd.smartcan.commons.util.logger.asynLog.LogUtil;
import com.nd.smartcan.commons.util.logger.asynLog.PrinterLogHelper;
import com.nd.smartcan.commons.util.looperThread.AsyCycleThread;
import com.nd.smartcan.commons.util.looperThread.AsyCycleThreadConfig;
import com.nd.smartcan.commons.util.system.SDCardUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class IMLoggerStrategyImp implements ILoggerStrategyEx{

    private AsyCycleThread logThread = null;
    private Class<?> logClass = null;
    private Method printlnMethod = null;
    private String packageName;

    public IMLoggerStrategyImp(Context ctx){
        // The directory sits under the log path from SDCardUtils and is created together with any
        // missing parents.
        File dirFile = new File(SDCardUtils.getLogDirPath(ctx)
                + File.separator + "imlog");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        String logDirectory = dirFile.getAbsolutePath();
        // When getProcessName returns null, string concatenation makes the storage name
        // "im.log_null".
        AsyCycleThreadConfig config = new AsyCycleThreadConfig.Builder<String>(ctx)
                .cacheSize(10240)
                .storagePath(logDirectory)
                .singleStorageNumber(10)
                .singleStorageSize(1024*1024*2)
                .pendingPost(new LogBuffer())
                .pendingPostBuff(new LogBuffer())
                .dataSave(new LogSaveImp())
                .storageName("im.log_" + getProcessName(ctx))
                .threadName("log_printer_thread_im").build();
        packageName = ctx.getPackageName();
        logThread = new AsyCycleThread<String>(config);
    }

    /**
     * Finds the name of the current process by matching its pid against ActivityManager's running
     * processes. Returns null if the list is null, if no entry matches, or if any exception is
     * thrown.
     */
    private static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void v(String tag, String msg) {
        write(android.util.Log.VERBOSE, tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        write(android.util.Log.DEBUG, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        write(android.util.Log.INFO, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        write(android.util.Log.WARN, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        write(android.util.Log.ERROR, tag, msg);
    }

    @Override
	public void write(int level, String tag, String msg) {
		// A message that shouldPrinter rejects is dropped from both logcat and the file.
		if (PrinterLogHelper.shouldPrinter(level)) {
            printToLogcat(level, tag, msg);
			if (logThread != null){
                String logMsg = LogUtil.getFormatLog(packageName, level, tag, msg);
                logThread.sentMessage(logMsg);
            }
		}
	}

    private void printToLogcat(int level, String tag, String msg){
        try {
            // The class and method lookups happen on first use and are cached in fields, so later
            // calls only pay for invoke.
            if (logClass == null){
                this.logClass = Class.forName("android.util.Log");
            }

            if (printlnMethod == null) {
                this.printlnMethod = logClass.getMethod("println",
                        int.class, String.class, String.class);
            }

            // The receiver is null because println is static. level is the android.util.Log
            // priority constant passed in by v, d, i, w or e.
            printlnMethod.invoke(null, level, tag, msg);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Throwable te){
            te.printStackTrace();
        }
    }

    @Override
    public void refreshBuffer() {
        // Copied to a local before the null check, the same pattern as IMLogger.refreshBuffer.
        AsyCycleThread thread = logThread;
        if (thread != null) {
            thread.refreshBuffer();
        }
    }
}

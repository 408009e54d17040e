/*
 * Static switchboard for the asynchronous logger. It holds the AsyCycleThread registered by
 * PrinterLoggerStrategyImp so that any caller can flush or stop it. It also keeps the minimum
 * level and the console flag that write checks for every message.
 */
package com.nd.smartcan.commons.util.logger.asynLog;

import android.util.Log;

import com.nd.smartcan.commons.util.looperThread.AsyCycleThread;

/**
 * 异步日志辅助方法
 */
public final class PrinterLogHelper {
    /**
     * Only one thread is held; a later registration replaces the earlier one.
     */
    private static AsyCycleThread mAsyCycleThread = null ;
    private static int mLevel = Log.INFO ;
    private static boolean mShouldConsoleOutput = false ; // 默认不控制台输出

    private PrinterLogHelper(){
    }

    static void setAsyCycleThread(AsyCycleThread asyCycleThread){
        mAsyCycleThread = asyCycleThread ;
    }

    public static boolean refreshBuffer(){

        if(mAsyCycleThread != null){
            mAsyCycleThread.refreshBuffer();
            return true ;
        }

        return false ;
    }

    public static boolean destroy(){
        if(mAsyCycleThread != null){
            // Queues a flush ahead of shutdown so that buffered entries are handed to storage.
            mAsyCycleThread.refreshBuffer();
            mAsyCycleThread.destroy();
            mAsyCycleThread = null ;
            return true ;
        }

        return false ;
    }

    public static void setLogLevel(int level){
        // Negative levels are ignored and the previous level stays in effect.
        if(level >= 0){
            mLevel = level ;
        }
    }

    public static void setLogLevel(String level){
        // Names map to android.util.Log constants. OFF uses Integer.MAX_VALUE so that no level
        // passes, while ALL and any unknown name use 0 so that every level passes. A null name
        // throws NullPointerException from the switch.
        switch (level) {
            case "ALL":
                setLogLevel(0);
                break;
            case "TRACE":
                setLogLevel(Log.VERBOSE);
                break;
            case "VERBOSE":
                setLogLevel(Log.VERBOSE);
                break;
            case "DEBUG":
                setLogLevel(Log.DEBUG);
                break;
            case "INFO":
                setLogLevel(Log.INFO);
                break;
            case "WARN":
                setLogLevel(Log.WARN);
                break;
            case "ERROR":
                setLogLevel(Log.ERROR);
                break;
            case "FATAL":
                setLogLevel(Log.ASSERT);
                break;
            case "ASSERT":
                setLogLevel(Log.ASSERT);
                break;
            case "OFF":
                setLogLevel(Integer.MAX_VALUE);
                break;
            default:
                setLogLevel(0);
                break;
        }
    }

    public static boolean shouldPrinter(int logLevel){
        // A message passes when its level is at least the threshold: with the default INFO, DEBUG
        // is dropped and WARN is kept.
        if(logLevel >= mLevel){
            return true ;
        }

        return false ;
    }

    public static void setShouldConsoleOutput(boolean shouldConsoleOutput){
        mShouldConsoleOutput = shouldConsoleOutput;
    }

    public static boolean shouldConsoleOutput(){
        return mShouldConsoleOutput;
    }
}

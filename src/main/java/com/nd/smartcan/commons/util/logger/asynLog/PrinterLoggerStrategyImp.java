/*
 * Implements the logger strategy by filtering each message through PrinterLogHelper and optionally
 * echoing it to logcat. It then posts a formatted line to a background AsyCycleThread, which
 * batches lines and writes them to rotating files under the given path.
 */
package com.nd.smartcan.commons.util.logger.asynLog;

import android.content.Context;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.ILoggerStrategy;
import com.nd.smartcan.commons.util.looperThread.AsyCycleConstant;
import com.nd.smartcan.commons.util.looperThread.AsyCycleThread;
import com.nd.smartcan.commons.util.looperThread.AsyCycleThreadConfig;

public final class PrinterLoggerStrategyImp implements ILoggerStrategy {
    private String mPackageName ;
    private AsyCycleThread mAsyCycleThread = null ;

    public PrinterLoggerStrategyImp(Context context,String path) throws IllegalArgumentException{
        // A batch is flushed once its buffer passes 20480 characters, if that exceeds the default
        // cache size. Storage uses up to 10 files of 2097152 characters each. An empty path makes
        // build throw IllegalArgumentException.
        AsyCycleThreadConfig<String> config = new AsyCycleThreadConfig.Builder(context)
            .cacheSize(20480).storagePath(path)
            .singleStorageNumber(10)
            .singleStorageSize(2097152)
            .pendingPost(new LogBuffer())
            .pendingPostBuff(new LogBuffer())
            .dataSave(new LogSaveImp())
            .storageName(AsyCycleConstant.NAME_DEFAULT_LOG_FILE)
            .threadName(AsyCycleConstant.NAME_LOG_PRINT_THREAD)
            .build();
        mPackageName = context.getPackageName();
        mAsyCycleThread = new AsyCycleThread<String>(config);
        // The static registration lets PrinterLogHelper flush or destroy this thread; constructing
        // another instance replaces it.
        PrinterLogHelper.setAsyCycleThread(mAsyCycleThread);
    }

    @Override
    public void v(String tag, String msg) {
        write(Log.VERBOSE, tag,msg);
    }

    @Override
    public void d(String tag, String msg) {
        write(Log.DEBUG, tag,msg);
    }

    @Override
    public void i(String tag, String msg) {
        write(Log.INFO, tag,msg);
    }

    @Override
    public void w(String tag, String msg) {
        write(Log.WARN, tag,msg);
    }

    @Override
    public void e(String tag, String msg) {
        write(Log.ERROR, tag,msg);
    }

    @Override
    public void write(int logLevel, String tag, String msg) {
        if(PrinterLogHelper.shouldPrinter(logLevel)){
            if(PrinterLogHelper.shouldConsoleOutput()){
                Log.println(logLevel,tag,msg);
            }

            if(mAsyCycleThread != null){
                // The level filter runs first, so filtered messages are neither echoed nor
                // formatted. The console echo happens whether or not file logging is running.
                String resultMsg = LogUtil.getFormatLog(mPackageName,logLevel,tag,msg) ;
                mAsyCycleThread.sentMessage(resultMsg) ;
            }

        }
    }
}

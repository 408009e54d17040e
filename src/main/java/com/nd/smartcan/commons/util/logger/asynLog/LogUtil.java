/*
 * Formats asynchronous log lines in two stages and moves finished log files. getFormatLog stamps
 * the raw millisecond time, and getAfterFormatTime later rewrites that leading number as a date
 * and time. moveBackupLogs moves files that carry the default log name prefix from the log
 * directory into a target directory.
 */
package com.nd.smartcan.commons.util.logger.asynLog;

import android.content.Context;
import android.os.Process;

import com.nd.smartcan.commons.util.looperThread.AsyCycleConstant;
import com.nd.smartcan.commons.util.system.SDCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异步日志的格式化工具
 * <p>
 * 调用线程上只拼出 "毫秒时间 内容" 的行，时间在写入缓冲区时（日志线程上）才格式化成日期。
 */
public final class LogUtil {
    /**
     * Indexed by android.util.Log priority: 2 gives 'V', 6 gives 'E' and 7 gives 'A'; the two
     * leading '?' fill the unused slots 0 and 1.
     */
    private static final String LEVELS = "??VDIWEA";
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private LogUtil() {
    }

    /**
     * 格式化一行日志，以当前毫秒时间开头，以换行结束
     */
    public static String getFormatLog(String packageName, int level, String tag, String msg) {
        // Any level outside 0 to 7 becomes '?' instead of throwing.
        char levelChar = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        // The line reads "<millis> <pid>-<threadId> <package> <level>/<tag>: <msg>\n"; the single
        // space after the millis is what getAfterFormatTime looks for.
        return System.currentTimeMillis() + " " + Process.myPid() + "-" + Thread.currentThread().getId()
                + " " + packageName + " " + levelChar + "/" + tag + ": " + msg + "\n";
    }

    /**
     * 把行首的毫秒时间换成日期时间；行首不是时间的原样返回
     */
    public static String getAfterFormatTime(String data) {
        if (data == null) {
            return null;
        }
        // The first space marks where the timestamp ends; a line that starts with a space or has
        // no space is returned unchanged.
        int end = data.indexOf(' ');
        if (end <= 0) {
            return data;
        }
        long time;
        try {
            // A prefix that is not numeric, as in a line not made by getFormatLog, leaves the line
            // untouched.
            time = Long.parseLong(data.substring(0, end));
        } catch (NumberFormatException e) {
            return data;
        }
        // SimpleDateFormat is not thread-safe, so the shared instance is used under its own lock;
        // the remainder keeps its leading space.
        synchronized (TIME_FORMAT) {
            return TIME_FORMAT.format(new Date(time)) + data.substring(end);
        }
    }

    /**
     * 把日志目录下的日志文件移到 targetPath 目录
     *
     * @return 有文件且全部移动成功返回 true
     */
    public static boolean moveBackupLogs(String targetPath, Context context) throws IOException {
        File targetDir = new File(targetPath);
        // An existing directory is reused, and a failure to create one throws before any file
        // moves.
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            throw new IOException("can not create " + targetPath);
        }
        File[] logs = new File(SDCardUtils.getLogDirPath(context)).listFiles();
        boolean moved = false;
        // listFiles gives null for a missing or unreadable log directory, which leads to false.
        if (logs == null) {
            return false;
        }
        for (File log : logs) {
            // Only regular files whose name starts with NAME_DEFAULT_LOG_FILE are moved; other
            // files and subdirectories stay where they are.
            if (!log.isFile() || !log.getName().startsWith(AsyCycleConstant.NAME_DEFAULT_LOG_FILE)) {
                continue;
            }
            File target = new File(targetDir, log.getName());
            // renameTo fails across file systems, so the file is copied and the source deleted
            // instead; the copy overwrites any file of the same name in targetDir.
            if (!log.renameTo(target)) {
                copy(log, target);
                // A source that cannot be deleted stops the loop and returns false, leaving the
                // copy in place and later files unmoved.
                if (!log.delete()) {
                    return false;
                }
            }
            moved = true;
        }
        return moved;
    }

    private static void copy(File source, File target) throws IOException {
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}

/*
 * Writes tagged Android log lines and can dump recent logcat output to a file. Verbose logging
 * obeys the static debug flag set through setDebug, while errors are always logged.
 */
package com.nd.apm;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MafLog {

    static boolean debug = false;

    public static void log(String content) {
        if (!debug) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            Log.v("qc-maf", content);
        }
    }

    public static void error(String err) {
        if (!TextUtils.isEmpty(err)) {
            Log.e("qc-maf", err);
        }
    }

    public static void error(Throwable err) {
        if (err == null) {
            return;
        }
        // A throwable whose message is null or empty logs nothing, because error(String) skips
        // empty text.
        error(err.getMessage());
    }

    public static void setDebug(boolean debug) {
        MafLog.debug = debug;
    }

    /**
     * Saves logcat to file.
     *
     * @param file
     * @param maxlines maximum number of lines
     */
    public static void saveLogcat(String file, int maxlines) {
        Process process = null;
        try {
            List<String> command = new ArrayList<String>();
            command.add("logcat");
            command.add("-d");
            command.add("-t");
            command.add(String.valueOf(maxlines));
            command.add("-f");
            command.add(file);
            // -d dumps the buffer and exits, -t keeps the last maxlines lines, and -f writes them
            // to file; waitFor blocks until logcat finishes, and the finally destroys the process
            // even after a failure.
            process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}

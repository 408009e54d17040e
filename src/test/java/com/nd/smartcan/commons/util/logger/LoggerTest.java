/*
 * Checks under Robolectric that Logger sends messages to logcat through a swappable strategy, that
 * the IM file logger holds lines in memory until a refresh writes them as timestamped lines, and
 * that LogSaveImp spreads saved text over a fixed number of size-capped files and overwrites the
 * oldest. Logcat output is read back from ShadowLog. Every test ends by restoring the default
 * strategy, so the static logger state cannot carry over into the next test.
 */
package com.nd.smartcan.commons.util.logger;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.IMLoggerStrategyImp;
import com.nd.smartcan.commons.util.logger.asynLog.LogBuffer;
import com.nd.smartcan.commons.util.logger.asynLog.LogSaveImp;
import com.nd.smartcan.commons.util.system.SDCardUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @After
    public void tearDown() {
        // Logger keeps its strategy in static state, and null restores the default (the first test
        // asserts this), so a release strategy set by one test cannot filter the logs of another.
        Logger.setStrategy(null);
    }

    /**
     * Collects the priority of each entry ShadowLog recorded under the tag, in order; an empty
     * list means nothing reached logcat for that tag.
     */
    private static List<Integer> levels(String tag) {
        List<Integer> result = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            result.add(item.type);
        }
        return result;
    }

    @Test
    public void strategyDecidesWhatReachesLogcat() {
        Logger.d("default", "d");
        // Passing a class makes its simple name the tag, so this entry is looked up under
        // LoggerTest.
        Logger.w(LoggerTest.class, "w");
        assertEquals(List.of(Log.DEBUG), levels("default"));
        assertEquals(List.of(Log.WARN), levels("LoggerTest"));

        Logger.setStrategy(new LoggerStrategyRelease());
        Logger.v("release", "v");
        Logger.d("release", "d");
        Logger.i("release", "i");
        Logger.e("release", "e");
        // The release strategy drops verbose and debug, so of the four calls only the info and
        // error entries are recorded.
        assertEquals(List.of(Log.INFO, Log.ERROR), levels("release"));

        Logger.setStrategy(null);
        Logger.v("back", "v");
        assertEquals(List.of(Log.VERBOSE), levels("back"));
        // IMLogger must also be on its default after this reset; the file-logger test sets its own
        // strategy and restores one in a finally block.
        assertTrue(IMLogger.isDefaultLogger());
    }

    @Test
    public void imFileLoggerBuffersUntilRefreshThenWritesFormattedLines() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(SDCardUtils.getLogDirPath(context), "imlog");
        IMLoggerStrategyImp strategy = new IMLoggerStrategyImp(context);
        IMLogger.setStrategy(strategy);
        try {
            IMLogger.i("Chat", "hello file");
            IMLogger.d("Chat", "below the level");
            // The sleep gives a background writer time to run, so a zero length shows that the
            // info line is still only buffered.
            Thread.sleep(300);
            assertEquals(0L, logLength(dir));

            // The refresh starts the write, and waitForLog polls because the file appears
            // asynchronously.
            IMLogger.refreshBuffer();
            String content = waitForLog(dir);
            // Each line must be a timestamp to milliseconds, further fields, then level letter,
            // tag, colon and message, ending in a newline; the debug call is below this strategy's
            // level and is never written.
            assertTrue(content, content.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} .* I/Chat: hello file\n"));
            assertFalse(content.contains("below the level"));
        } finally {
            IMLogger.setStrategy(new LoggerStrategyDefault());
        }
    }

    @Test
    public void fullLogFilesRotateAndTheOldestIsOverwritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "rotate");
        LogSaveImp save = new LogSaveImp();
        // Two rotating files named app.log.0 and app.log.1 under dir, as the assertions read them.
        save.setConfigParam(context, 2, 0, dir.getPath(), "app.log", null);
        String chunk = "x".repeat(50000);

        for (int i = 0; i < 4; i++) {
            assertTrue(save.saveLog(buffer(chunk)));
        }
        // Four 50000-byte saves fill app.log.0 and then app.log.1 to 100000 bytes each, which is
        // as full as the test expects a file to get.
        assertEquals(100000, new File(dir, "app.log.0").length());
        assertEquals(100000, new File(dir, "app.log.1").length());

        // A fifth save fits in neither full file, so the oldest, app.log.0, is truncated and holds
        // only the 60000 new bytes while app.log.1 is untouched.
        assertTrue(save.saveLog(buffer("y".repeat(60000))));
        assertEquals(60000, new File(dir, "app.log.0").length());
        assertEquals(100000, new File(dir, "app.log.1").length());
    }

    private static LogBuffer buffer(String data) {
        LogBuffer buffer = new LogBuffer();
        buffer.append(data);
        return buffer;
    }

    /**
     * Sums the sizes of the files directly in dir; a directory that does not exist gives null from
     * listFiles and counts as 0.
     */
    private static long logLength(File dir) {
        long length = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                length += file.length();
            }
        }
        return length;
    }

    private static String waitForLog(File dir) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, and stops as soon as any byte has
        // been written.
        for (int i = 0; i < 100 && logLength(dir) == 0; i++) {
            Thread.sleep(50);
        }
        File[] files = dir.listFiles();
        // Exactly one log file is expected, and its whole content is returned decoded as UTF-8.
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }
}

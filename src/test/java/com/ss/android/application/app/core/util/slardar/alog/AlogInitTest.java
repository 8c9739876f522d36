/*
 * Checks that a line logged before the log system starts still reaches the log files once it
 * starts, ahead of a line logged afterwards. It also checks that a cloud command of type log
 * succeeds for the whole time range. The order of calls matters: info comes before initAlog, and
 * error comes after loggingEnabled turns true.
 */
package com.ss.android.application.app.core.util.slardar.alog;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.monitor.cloudmessage.CloudMessageManager;
import com.ss.android.agilelogger.AgileLog;
import com.ss.android.framework.AppContextHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AlogInitTest {
    @Test
    public void logsQueuedBeforeStartReachTheLogFilesInOrderAndTheCloudCanFetchThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Logged before initAlog, so it must be held until logging starts.
        DeferredLogger.info("T", "queued line");
        AlogInit.initAlog(app);
        // Waits up to 20 seconds (400 × 50 ms) for initialisation to set loggingEnabled.
        for (int i = 0; i < 400 && !AlogInit.loggingEnabled; i++) {
            Thread.sleep(50);
        }
        DeferredLogger.error("T", "direct line");

        StringBuilder text = new StringBuilder();
        // Every log file in the range 0 to Long.MAX_VALUE is concatenated, so the order check sees
        // both lines wherever they were written.
        for (String f : AgileLog.getLogFiles(0, Long.MAX_VALUE)) {
            text.append(new String(Files.readAllBytes(Paths.get(f))));
        }
        int queued = text.indexOf("I/T: queued line");
        assertTrue(text.toString(), queued >= 0 && text.indexOf("E/T: direct line") > queued);
        assertTrue(CloudMessageManager.dispatch(new JSONObject()
                .put("type", "log").put("start", 0).put("end", Long.MAX_VALUE)).success);
    }
}

/*
 * Checks that StartProtector stores an uncaught crash and later reports it to the backend app log,
 * emptying the stored records. The test first waits up to about five seconds for the start's own
 * AppInitializer callback, then runs init and starts the protector with the default handler
 * cleared. It sends an exception to the handler that start installed, inside a database
 * transaction, and checks that one row exists. After an explicit report it polls the app log for
 * an app_crash event carrying "boom" and expects the table to be empty.
 */
package com.ss.android.application.startprotector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.ss.android.application.startprotector.record.CrashRecordDao;
import com.ss.android.application.startprotector.record.CrashRecordDatabase;

import backend.BackendServer;
import backend.routes.NetworkRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ss.android.application.startup.AppInitializer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartProtectorTest {
    /**
     * Started once for the class; its state holds the app log entries the report is sent to.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = BackendServer.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCrashIsStoredThenReportedOnceAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start's own init (which reports the crashes stored at an earlier launch) runs first.
        for (int i = 0; i < 250 && AppInitializer.callback == null; i++) {
            Thread.sleep(20);
        }
        AppInitializer.init(app);
        // Clearing the default handler before start means the handler fetched below is the one
        // start installs.
        Thread.setDefaultUncaughtExceptionHandler(null);
        StartProtector.getInstance().start(app);
        CrashRecordDatabase db = CrashRecordDatabase.Companion.getInstance();
        CrashRecordDao dao = db.getCrashRecordDao();
        // The start's own report runs on a pool thread: crash and count share one transaction, so it cannot clear the row in between.
        db.runInTransaction(() -> {
            // Calls the handler directly on the current thread, so the crash is recorded without
            // any thread actually dying.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            assertEquals(1, dao.getAll().size());
        });

        StartProtector.getInstance().reportStoredCrashes();
        List<JsonObject> received = (List<JsonObject>) server.state.get(NetworkRoutes.APP_LOG);
        boolean reported = false;
        // Up to 400 polls at 50 ms, about 20 seconds, scanning every received entry for one that
        // mentions both app_crash and boom.
        for (int i = 0; i < 400 && !reported; i++) {
            Thread.sleep(50);
            for (JsonObject e : received) {
                reported |= e.toString().contains("app_crash") && e.toString().contains("boom");
            }
        }
        assertTrue(reported);
        // After the report the stored row must be gone.
        assertTrue(dao.getAll().isEmpty());
    }
}

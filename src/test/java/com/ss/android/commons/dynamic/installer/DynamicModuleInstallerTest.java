package com.ss.android.commons.dynamic.installer;

import static org.junit.Assert.*;

import android.os.Looper;
import com.ss.android.commons.dynamic.installer.result.InstallProgress;
import com.ss.android.commons.dynamic.installer.result.InstallResult;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DynamicModuleInstallerTest {
    final List<String> events = new ArrayList<>();

    class Service implements InstallService {
        public Executor getExecutor() { return Runnable::run; }
        public void recordInstallEvent(String n, String v) { }
        public void onResult2(InstallResult r) { events.add("created " + r.getSuccess() + " " + r.getErrorCode() + " " + r.getDeferred()); }
        public void onResult(InstallResult r) { events.add("finished " + r.getSuccess()); }
        public void onProgress(InstallProgress p) { events.add("progress " + p.getStatus()); }
    }

    @Test
    public void installModuleRunsThroughSplitInstall() throws Exception {
        DynamicModuleInstaller.init(RuntimeEnvironment.getApplication(), true, new Service());
        DynamicModuleInstaller.installModule("ugc_vemaker");
        idle(3);
        // no Play Store on the host: the immediate install fails (-14), then the deferred fallback
        assertEquals("[created false -14 false, finished false, created false -14 true]", events.toString());
        events.clear();
        DynamicModuleInstaller.installWithNoParams(); // the failed auto install was queued for retry
        idle(1);
        assertEquals("[created false -14 true]", events.toString());
    }

    @Test
    public void disabledInstallerRefusesWithoutAskingPlay() throws Exception {
        DynamicModuleInstaller.init(RuntimeEnvironment.getApplication(), false, new Service());
        DynamicModuleInstaller.installModule("ugc_vemaker");
        idle(3);
        assertEquals("[created false -10001 false, finished false, created false -10001 true]", events.toString());
    }

    @Test
    public void theServerEntrySettingReachesWhatTheStartInstallerReads() throws Exception {
        backend.BackendServer.start();
        com.ss.android.application.app.core.AppCore.getInstance().loadSettings(RuntimeEnvironment.getApplication()).join();
        // the stand-in's entry (3 days, not the default 1) is the one the start installer reads; it asks for no
        // install at start, which would answer into the other tests of this class
        assertEquals(3, com.ss.android.buzz.BuzzModelConfig.INSTANCE.getHeloUgcVeEntry().getValue().getDayForNextRemind());
    }

    /** Runs the main looper until Play's answers (on its own thread) gave this many events, then a little longer. */
    private void idle(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; events.size() < count && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) { Shadows.shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }
}

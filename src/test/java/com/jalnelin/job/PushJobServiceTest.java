/*
 * Runs the token refresh job the way the system would once it is due. Starting the main page
 * schedules the jobs and uploads the token. The test then applies settings with an hourly
 * interval, reads the pending JobInfo, and erases both the backend's copy of the token and the
 * last upload time so the job has an upload to do. It calls onStartJob with parameters built from
 * that JobInfo, waits for the service to report the job finished, and expects the backend to hold
 * the current FCM token.
 */
package com.jalnelin.job;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;

import backend.AppStart;
import backend.BackendServer;
import backend.routes.NotifyRoutes;

import com.fcm.util.FcmPushUtil;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs the app schedules at its start, run as the system runs them once they are due. */
@RunWith(RobolectricTestRunner.class)
public class PushJobServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Field initializers run for each test instance, so BackendServer.start is called before every
     * test method.
     */
    private final BackendServer server = BackendServer.start();

    @Test
    public void dueTokenRefreshJobKeepsRunningUntilTheTokenReachedTheBackend() throws Exception {
        Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup();
        // Waits for the start's own token upload to record a time, so that upload cannot race the
        // job's upload later in the test.
        await(() -> JobModel.getInstance().mLastUploadTokenTime.getValue() != 0L);
        // The settings give the refresh job an hourly interval; the start's registration is in and
        // the token's upload interval then passes.
        AppSettings settings = new AppSettings();
        settings.refreshTokenJobInterval = 3600;
        JobModel.getInstance().fromAppSetting(settings);
        // The pending job with id JOB_REFRESH_TOKEN is the one fromAppSetting scheduled, and its
        // id and extras feed the JobParameters below.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(JobManager.JOB_REFRESH_TOKEN);
        // Removing the backend's token and zeroing the last upload time means only the job's own
        // upload can make the final assertion pass.
        NotifyRoutes.tokens(server).remove(app.getPackageName());
        JobModel.getInstance().mLastUploadTokenTime.setValue(0L);

        PushJobService service = Robolectric.buildService(PushJobService.class).create().get();
        // Only the job id and its extras come from the real JobInfo. Every other JobParameters
        // argument is null, zero or false.
        boolean goesOn = service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(),
                job.getTransientExtras(), null, 0, false, false, false, null, null, null));

        // A true result means the job goes on asynchronously, so its completion is observed
        // through the shadow's finished flag instead.
        assertTrue(goesOn);
        await(() -> shadowOf(service).getIsJobFinished());
        assertEquals(FcmPushUtil.getToken(app), NotifyRoutes.tokens(server).get(app.getPackageName()));
    }
}

/*
 * Uploads the push token through FcmPushUtil, either on its own thread with a string trigger
 * reason or directly through the static uploadGcmTokenUseSdk. Uploads are throttled by the time
 * stored in JobModel, which SendGcmTokenUtil writes after a result of 11 and resetTokenSendTime
 * clears.
 */
package com.jalnelin.token;

import android.content.Context;

import com.fcm.util.FcmPushUtil;
import com.jalnelin.job.JobModel;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.utils.kit.Logger;

public class SendGCMTokenThread extends AbsApiThread {
    public static final String TRIGGERED_BY_REGISTER = "Sdk Register";
    public static final String TRIGGERED_BY_GCM_NOTIFY = "Gcm Notify";
    public static final String TRIGGERED_BY_JOB = "Job";
    public static final String TRIGGERED_BY_NOTIFY_ENABLED = "Notify Enabled";
    public static final String TRIGGERED_BY_FORGROUND = "Foreground";
    public static final int TRIGGERED_BY_NOTIFY_ENABLED_INT = 100;
    public static final int TRIGGERED_BY_FORGROUND_INT = 101;
    public static long sLastUploadTokenTime = 0;
    static {
        sLastUploadTokenTime = JobModel.getInstance().mLastUploadTokenTime.getValue();
    }
    private static final String TAG = SendGCMTokenThread.class.getSimpleName();
    private Context mContext;
    private boolean mForceUpload = true;
    private String mTriggeredBy;

    public SendGCMTokenThread(Context context, String triggeredBy, boolean force){
        super();
        mContext = context;
        mTriggeredBy = triggeredBy;
        mForceUpload = force;
    }

    @Override
    public void run() {
        if (mContext == null) {
            return;
        }
        // Maps the reason to the code FcmPushUtil receives: register 1, GCM notify 2, job 3,
        // notify enabled 100, and any other string, including null, 101.
        // SendGcmTokenUtil.getTriggerByMessage maps the codes back to strings.
        int code = TRIGGERED_BY_REGISTER.equals(mTriggeredBy) ? 1 : TRIGGERED_BY_GCM_NOTIFY.equals(mTriggeredBy) ? 2
                : TRIGGERED_BY_JOB.equals(mTriggeredBy) ? 3 : TRIGGERED_BY_NOTIFY_ENABLED.equals(mTriggeredBy)
                ? TRIGGERED_BY_NOTIFY_ENABLED_INT : TRIGGERED_BY_FORGROUND_INT;
        uploadGcmTokenUseSdk(mContext, code, mForceUpload);
    }

    /**
     * Returns 11 when a send was attempted and 12 when it was skipped. A send that throws is
     * reported and still returns 11. The first send (isFirstGcmTokenSend still true) always goes.
     */
    public static int uploadGcmTokenUseSdk(Context context, int triggeredBy, boolean forceUpload) {
        // Check interval, then send
        long interval = System.currentTimeMillis() - JobModel.getInstance().mLastUploadTokenTime.getValue();
        // Example: an interval of 3600 seconds becomes 3,600,000 ms. If the last upload was
        // 600,000 ms ago, the send is skipped unless forceUpload or the first-send flag is set.
        // The long literal keeps the product in long arithmetic.
        if (forceUpload ||
                interval >= (AppCore.getInstance().getGcmTokenUploadInterval() * 1000l)
                || AppLocalSettingModel.getInstance().isFirstGcmTokenSend.getValue()) {
            try {
                FcmPushUtil.sendToken(context, triggeredBy);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            return 11;
        } else {
            Logger.debug(TAG, "uploadGcmToken, between interval, return. triggeredBy-->" + triggeredBy);
            return 12;
        }
    }

    /**
     * Storing 0 makes the next measured interval equal to the current epoch time, so the next
     * unforced call passes any interval shorter than that.
     */
    public static void resetTokenSendTime() {
        JobModel.getInstance().mLastUploadTokenTime.setValue(Long.valueOf(0));
        sLastUploadTokenTime = 0;
    }

}

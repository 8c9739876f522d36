/*
 * Records the outcome of a token upload. On result 11 it marks the token uploaded, logs a send
 * event and stores the time that SendGCMTokenThread throttles on. On result 10 it marks the token
 * not uploaded and logs a failure event with a readable cause. The two lookup methods turn numeric
 * codes into the strings those events carry.
 */
package com.jalnelin.token;

import android.text.TextUtils;

import com.jalnelin.job.JobModel;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.app.notify.settings.NotifySettingModel;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.framework.statistic.ErrorReporter;

/**
 *
 * Send GCM token util
 */

public class SendGcmTokenUtil {
    private static long sLastUploadTokenTime;

    /**
     * Converts the trigger code to text first, so an unknown code is reported with an empty
     * trigger string.
     */
    public static int handleTokenSendResponse(int result, int code, String message, int triggerCode, String request) {
        return handleTokenSendResponse(result, code, message, getTriggerByMessage(triggerCode), request);
    }

    public static int handleTokenSendResponse(int result, int code, String message, String triggeredBy, String request) {
        int state = 11;
        try {
            // Read before the flag is cleared at the end, so the events report whether this was
            // the first send.
            final boolean isFirstSend = AppLocalSettingModel.getInstance().isFirstGcmTokenSend.getValue();
            if (11 == result) {
                NotifySettingModel.getInstance().isGcmTokenUploaded.setValue(true);
                try {
                    AppEvents.GcmTokenSendEvent event = new AppEvents.GcmTokenSendEvent();
                    event . mIsFirstSend = isFirstSend;
                    event . mTriggeredBy = triggeredBy;
                    event . mRequest = request;
                    sendEvent(event);
                    // The time is stored only after the event is sent, so a failure while sending
                    // leaves the throttle time unchanged.
                    sLastUploadTokenTime = System.currentTimeMillis();
                    JobModel.getInstance().mLastUploadTokenTime.setValue(sLastUploadTokenTime);
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                    // This return keeps state 11 but skips clearing the first-send flag, so the
                    // next upload still bypasses the interval check in SendGCMTokenThread.
                    return state;
                }
            } else {
                // A result other than 10 or 11 logs nothing and leaves the uploaded flag as it
                // was, yet still returns 10 and clears the first-send flag.
                if (10 == result) {
                    NotifySettingModel.getInstance().isGcmTokenUploaded.setValue(false);
                    AppEvents.GcmTokenSendFailEvent event = new AppEvents.GcmTokenSendFailEvent();
                    event . mCause = getErrorMessage(code);
                    if (!TextUtils.isEmpty(message)) {
                        event . mMessage = message;
                    }
                    event . mIsFirstSend = isFirstSend;
                    event . mTriggeredBy = triggeredBy;
                    event . mRequest = request;
                    sendEvent(event);
                }
                state = 10;
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
            // A failure while reading settings or building the failure event returns 10 without
            // clearing the first-send flag.
            return 10;
        }
        // Kept in its own try, so a failure here is reported without changing the returned state.
        try {
            AppLocalSettingModel.getInstance().isFirstGcmTokenSend.setValue(false);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
        return state;
    }

    private static void sendEvent(AppEvents.GcmTokenSendEvent event) {
        if (event != null) {
            // Each event goes to StatisticManager twice: once as is and once in the form
            // toV3(null) returns.
            StatisticManager.onEvent(BaseApplication.getInstance(), event);
            StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(null));
        }
    }

    /**
     * Codes -1 to -4 have fixed causes; -5 and every other code give "Undefined".
     */
    public static String getErrorMessage(int code) {
        String cause = "Undefined";
        switch (code) {
            case -1:
                cause = "Api Result Failure";
                break;
            case -2:
                cause = "Api Post Failure";
                break;
            case -3:
                cause = "Get Token Failure";
                break;
            case -4:
                cause = "Get Token Empty";
                break;
            case -5:
            default:
                cause = "Undefined";
                break;
        }
        return cause;
    }

    /**
     * Reverses the mapping in SendGCMTokenThread.run. Because run maps unknown strings to 101,
     * they come back here as the foreground reason, while codes outside the five known ones give
     * an empty string.
     */
    public static String getTriggerByMessage(
            int code) {
        String triggeredBy = "";
        switch (code) {
            case 1:
                triggeredBy = SendGCMTokenThread.TRIGGERED_BY_REGISTER;
                break;
            case 2:
                triggeredBy = SendGCMTokenThread.TRIGGERED_BY_GCM_NOTIFY;
                break;
            case 3:
                triggeredBy = SendGCMTokenThread.TRIGGERED_BY_JOB;
                break;
            case SendGCMTokenThread.TRIGGERED_BY_NOTIFY_ENABLED_INT:
                triggeredBy = SendGCMTokenThread.TRIGGERED_BY_NOTIFY_ENABLED;
                break;
            case SendGCMTokenThread.TRIGGERED_BY_FORGROUND_INT:
                triggeredBy = SendGCMTokenThread.TRIGGERED_BY_FORGROUND;
                break;
            default:
                triggeredBy = "";
                break;
        }
        return triggeredBy;
    }
}

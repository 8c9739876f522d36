/*
 * Starts and binds VideoDownloadService for an activity after checking the network and a
 * permission. checkNetworkAndDownload shows an information dialog when there is no network. On a
 * non-Wi-Fi connection it asks for confirmation until the user has agreed once. Otherwise it goes
 * straight to bindDownloadService, which requests the permission when it is missing before
 * starting and binding. A refusal at the non-Wi-Fi prompt or at the permission request is logged
 * and posted on the default EventBus as a DownloadDeniedEvent. The caller's ServiceConnection
 * receives the binding.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event.Events;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.dialog.CustomDialog;
import com.ss.android.videoCore.event.DownloadDeniedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDownloadHelper {

    /**
     * Static, so once the user accepts the non-Wi-Fi prompt it stays false for the life of the
     * process, and later non-Wi-Fi downloads bind without asking. Declining leaves it true.
     */
    public static boolean sPromptNonWifi = true;

    /**
     * Returns silently for a null activity, a null connection or a finishing activity, so no
     * dialog or service call is made in those cases.
     */
    public static void checkNetworkAndDownload(final Activity activity, final ServiceConnection connection) {
        if (activity == null
                || connection == null
                || activity.isFinishing()) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            // With no network, only an information dialog appears and no download starts.
            // Exceptions from building or showing it are just printed, so the user may see
            // nothing.
            try {
                Dialog dialog = buildNoNetworkDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else if (NetworkUtils.getNetworkType(activity) != NetworkUtils.NetworkType.WIFI && sPromptNonWifi) {

            try {
                // On the yes path, the activity is checked again after dismiss because the click
                // can arrive after the activity started finishing. sPromptNonWifi is cleared after
                // binding, even when bindDownloadService only issues a permission request that is
                // later denied.
                Dialog dialog = buildNonWifiDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (activity.isFinishing()) {
                            return;
                        }

                        bindDownloadService(activity, connection);

                        // log event
                        PageEvents.AlertClick event = new PageEvents.AlertClick();
                        event.mAlertId = "non_wifi_download_window";
                        event.choose = "yes";
                        StatisticManager.onEvent(activity, event);
                        sPromptNonWifi = false;
                    }
                }, new DialogInterface.OnClickListener() {
                    // On the no path, "no" is logged and a DownloadDeniedEvent with "4g_deny" is
                    // posted. sPromptNonWifi stays true, so the next non-Wi-Fi download asks
                    // again.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (activity.isFinishing()) {
                            return;
                        }

                        // log event
                        PageEvents.AlertClick event = new PageEvents.AlertClick();
                        event.mAlertId = "non_wifi_download_window";
                        event.choose = "no";
                        StatisticManager.onEvent(activity, event);
                        EventBus.getDefault().post(new DownloadDeniedEvent("4g_deny"));
                    }
                });

                // The show event is logged only after show returns. A show that throws logs
                // nothing and starts no download.
                dialog.show();

                // log event
                PageEvents.AlertShowEvent event = new PageEvents.AlertShowEvent();
                event.mAlertId = "non_wifi_download_window";
                StatisticManager.onEvent(activity, event);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Reached on Wi-Fi, or on any connected network once the non-Wi-Fi prompt has been
            // accepted.
            bindDownloadService(activity, connection);
        }
    }

    /**
     * Cancel sits on the left and download on the right. The dialog can be cancelled, and the
     * caller must call show.
     */
    public static Dialog buildNonWifiDialog(Context context, DialogInterface.OnClickListener downLoadListener, DialogInterface.OnClickListener cancelListener) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getString(R.string.video_download_dialog_title));
        builder.setMessage(context.getString(R.string.video_download_dialog_content));
        builder.setLeftButton(context.getResources().getText(R.string.cancel), cancelListener);
        builder.setRightButton(context.getResources().getText(R.string.video_download_download), downLoadListener);
        builder.setCancelable(true);
        CustomDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Has a single centre button whose action the caller supplies. The caller also shows the
     * dialog.
     */
    public static Dialog buildNoNetworkDialog(Context context, DialogInterface.OnClickListener confirm) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getString(R.string.video_download_dialog_title));
        builder.setMessage(context.getString(R.string.video_download_tip_under_no_connenction));
        builder.setCenterButton(context.getResources().getText(R.string.confirm), confirm);
        builder.setCancelable(true);
        CustomDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Starts the service before binding so it stays running after the connection unbinds.
     * BIND_AUTO_CREATE lets the bind create it if needed. The application context is captured for
     * the denied path, which logs with it rather than with the activity.
     */
    static void bindDownloadService(final Activity activity, final ServiceConnection connection) {
        if (activity == null || connection == null) {
            return;
        }

        final Context appContext = activity.getApplicationContext();
        // Permission 5 is both checked and requested here. The granted callback runs the same
        // start-and-bind as the direct path in the else branch.
        if (!PermissionHelper.hasPermissions(5)) {
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(activity, VideoDownloadService.class);
                    activity.startService(intent);
                    activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    // getClass here is the anonymous PermissionCallback class, and its name labels
                    // the event parameters.
                    Events.RtDownloadResult event = new Events.RtDownloadResult(new EventParamHelper(getClass().getName()));
                    Map<String, Object> data = new HashMap<>();
                    data.put("result", "fail");
                    data.put("network", NetworkUtils.getNetworkAccessType(appContext));
                    data.put("fail_result", "permission_deny");
                    event.combineMapV3(data);
                    StatisticManager.onEvent(appContext, event);
                    EventBus.getDefault().post(new DownloadDeniedEvent("permission_deny"));
                }
            }, new int[]{5});
        } else {
            Intent intent = new Intent(activity, VideoDownloadService.class);
            activity.startService(intent);
            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }
}

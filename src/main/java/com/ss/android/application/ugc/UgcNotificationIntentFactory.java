/*
 * Builds the PendingIntent that an upload notification fires, opening the main activity with the
 * "Me" tab extra. RegionChecker.isBuzzApp() chooses which main activity class is targeted, and
 * both branches add the same extra and flag.
 */
package com.ss.android.application.ugc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.upload.service.NotificationIntentFactory;
import com.ss.android.buzz.browser2.BuzzRegistry;
import com.ss.android.framework.statistic.RegionChecker;

public class UgcNotificationIntentFactory implements NotificationIntentFactory {
    @Override
    public PendingIntent createPendingIntent(Context context) {
        Intent notificationIntent = null;
        if (RegionChecker.isBuzzApp()) {
            notificationIntent = new Intent(context, BuzzRegistry.getMainActivityClass());
            notificationIntent.putExtra("open_tab_name", "Me");
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as a service.
            if (!(context instanceof Activity)) {
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            notificationIntent = new Intent(context, MainPageInit.mainPageActivity);
            notificationIntent.putExtra("open_tab_name", "Me");
            if (!(context instanceof Activity)) {
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its extras.
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Mutable holder for a single UgcType value.
     */
    public static class UgcTypeHolder {
        public UgcType ugcType;
    }
}

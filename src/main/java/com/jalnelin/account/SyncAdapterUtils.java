/*
 * Turns the periodic sync of the app's own accounts on or off from the configured wake interval in
 * seconds.
 */
package com.jalnelin.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.jalnelin.job.JobModel;

/** Wakes the app through the sync adapter of its own account, when one exists, at the heart beat interval. */
public final class SyncAdapterUtils {
    private SyncAdapterUtils() {
    }

    public static void initSyncWakeJob(Context context) {
        long interval = JobModel.getInstance().mGcmWakeJobIntervalSeconds.getValue();
        String authority = context.getPackageName() + ".sync";
        for (Account account : AccountManager.get(context).getAccountsByType(context.getPackageName())) {
            // An interval of 0 or less removes the periodic sync; with no accounts of the app's
            // type nothing changes at all.
            if (interval > 0) {
                ContentResolver.setSyncAutomatically(account, authority, true);
                ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, interval);
            } else {
                ContentResolver.removePeriodicSync(account, authority, Bundle.EMPTY);
            }
        }
    }
}

package com.ss.android.lockscreen.settings.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import java.util.List;

/**
 * Hands the lock screen switch to the other installed apps that carry this lock screen, through
 * their "<package>.lockscreen" providers, so that only one app shows it.
 */
public class SettingsSyncer {
    private final Context mContext;

    public SettingsSyncer(Context context) {
        mContext = context;
    }

    public void sync(boolean on) {
        List<ProviderInfo> providers = mContext.getPackageManager().queryContentProviders(null, 0, 0);
        if (providers == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("setting_state", on ? 1 : 0);
        for (ProviderInfo info : providers) {
            if (info.authority != null && info.authority.equals(info.packageName + ".lockscreen")
                    && !info.packageName.equals(mContext.getPackageName())) {
                try {
                    mContext.getContentResolver().update(
                            Uri.parse("content://" + info.authority + "/lockscreen"), values, null, null);
                } catch (RuntimeException ignored) {
                    // the other app refused or went away; its own switch stays as it is
                }
            }
        }
    }
}

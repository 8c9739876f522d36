/*
 * Turns the lock screen switch on or off here and pushes the same state to the other installed
 * apps that carry the lock screen. sync runs on one background thread: it updates the other apps'
 * providers, then stores the switch, then posts to the main thread to apply the settings and tell
 * each listener. Listeners sit in a copy-on-write list, so adding or removing one during a
 * callback does not disturb the loop.
 */
package com.ss.android.lockscreen.settings.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.settings.SettingsStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sets the lock screen switch here and hands it to the other installed apps that carry this lock
 * screen, through their "<package>.lockscreen" providers, then tells the listeners.
 */
public class SettingsSyncer {
    public interface SyncListener {
        void onSettingResult(boolean isOpen);
    }

    private final Context mContext;
    private final List<SyncListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Created on the first sync and reused afterwards, so syncs run one after another in call
     * order.
     */
    public ExecutorService executor;

    public SettingsSyncer(Context context) {
        mContext = context;
    }

    public void addListener(SyncListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(SyncListener listener) {
        mListeners.remove(listener);
    }

    public void sync(final boolean on) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                syncOtherApps(on);
                // Runs after syncOtherApps, so the local switch changes only after the other apps
                // have been sent the new state.
                LockScreenManager.getInstance().init(mContext);
                SettingsStore.getSettings().setLockScreenEnabled(on);
                // Posted to the main looper, so settings are applied and listeners are called on
                // the UI thread after the store write above.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LockScreenManager.getInstance().applySettings();
                        for (SyncListener listener : mListeners) {
                            listener.onSettingResult(on);
                        }
                    }
                });
            }
        });
    }

    /** Other apps answer through their providers; a result handed back by an activity adds nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void syncOtherApps(boolean on) {
        // A null process name returns providers from all processes. A null result means there is
        // nothing to sync.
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

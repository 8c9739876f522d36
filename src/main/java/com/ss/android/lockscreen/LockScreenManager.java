package com.ss.android.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.ss.android.lockscreen.component.ScreenStateChangeReceiver;
import com.ss.android.lockscreen.settings.SettingsStore;

/**
 * Runs the lock screen: while the switch is on it listens for the screen turning off and on, shows
 * LockScreenActivity and closes it.
 */
public class LockScreenManager {
    static final String LOCK_SCREEN_ACTIVITY = "com.ss.android.lockscreen.activity.lock.LockScreenActivity";
    private static final LockScreenManager sInstance = new LockScreenManager();
    private Context mContext;
    private ScreenStateChangeReceiver mReceiver;

    public static LockScreenManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (mContext != app) {
            mContext = app;
            mReceiver = null;
            SettingsStore.init(app);
        }
    }

    /** The lock screen opened: the manager serves it even when it was started directly. */
    public void registerActivity(Activity activity) {
        init(activity);
    }

    /** The app's part: its lock screen settings screen and its icon as the logo. */
    public LockScreenHost.Callback getHostCallback() {
        return mContext == null ? null : new LockScreenHost.Callback() {
            @Override
            public void openSettings(Activity activity) {
                activity.startActivity(new Intent(activity, com.ss.android.lockscreen.component.LockScreenSettingActivity.class));
            }

            @Override
            public boolean isBrandingEnabled() {
                return true;
            }

            @Override
            public int getBackgroundResId() {
                return 0;
            }

            @Override
            public int getLogoResId() {
                return mContext.getApplicationInfo().icon;
            }
        };
    }

    /** Card images come through the app's image library. */
    public LockScreenConfig.ImageLoader getImageLoader() {
        return new LockScreenConfig.ImageLoader() {
            @Override
            public void loadImage(Context context, ImageView imageView, String url) {
                Glide.with(context).load(url).into(imageView);
            }
        };
    }

    public Context getContext() {
        return mContext;
    }

    /** Opens the lock screen's settings screen (as the host callback does). */
    public void openSettings(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, com.ss.android.lockscreen.component.LockScreenSettingActivity.class));
        }
    }

    public boolean isEnabled() {
        return mContext != null && SettingsStore.getSettings().isLockScreenEnabled();
    }

    /** Registers the screen state receiver while the switch is on, and drops it when it is off. */
    public synchronized void applySettings() {
        if (isEnabled() && mReceiver == null) {
            mReceiver = new ScreenStateChangeReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            mContext.registerReceiver(mReceiver, filter);
        } else if (!isEnabled() && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /** The user turned the lock screen on: the next screen-off shows it at once. */
    public void onLockScreenEnabled(Context context) {
        init(context);
        SettingsStore.getSettings().setShownBefore(false);
        SettingsStore.getSettings().setLaterShowCount(0);
    }

    public void showLockScreen(Context context) {
        context.startActivity(new Intent().setClassName(context, LOCK_SCREEN_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
    }

    /** Closes a shown lock screen: it finishes on this broadcast when no showing package is named. */
    public void dismissLockScreen(Context context) {
        context.sendBroadcast(new Intent("finish_other_tt_lockscreen_activity").setPackage(context.getPackageName()));
    }
}

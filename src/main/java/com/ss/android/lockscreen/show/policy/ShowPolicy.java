/*
 * Keeps the counters and timestamps in SettingsStore that decide when the lock screen may appear.
 * There are two counters: a total show count, raised by onGuideShown, and a later-show count that
 * recordShow raises. isLaterShowReady checks the later-show count against a cap of 3 and a minimum
 * interval. Reaching 3 switches the feature off, and resetShowState forces the cap.
 */
package com.ss.android.lockscreen.show.policy;

import android.content.Context;

import com.ss.android.lockscreen.settings.SettingsStore;
import com.ss.android.lockscreen.settings.sync.SettingsSyncer;

import java.util.concurrent.TimeUnit;

/**
 * 封装了锁屏页的次数规则
 */
public class ShowPolicy {

    /**
     * 弹出锁屏总次数
     */
    public static int getShowCount() {
        return SettingsStore.getSettings().getTotalShowCount();
    }

    /**
     * 每弹出一次总计+1
     */
    public static void incrementShowCount() {
        int count = getShowCount();
        SettingsStore.getSettings().setTotalShowCount(count + 1);
    }

    /** The lock screen showed with its guide: one more show. */
    public static void onGuideShown() {
        incrementShowCount();
    }

    /**
     * 检查是否是第一次弹出
     */
    public static boolean checkFirstShow() {
        // While the total count stays 0, this returns true on every call and sets shownBefore;
        // otherwise it returns true only while shownBefore is false.
        if (ShowPolicy.getShowCount() == 0) {
            SettingsStore.getSettings().setShownBefore(true);
            return true;
        }
        return !SettingsStore.getSettings().isShownBefore();
    }

    /**
     * 检查是否准备好用于后续弹屏
     */
    public static boolean isLaterShowReady() {
        int showCount = SettingsStore.getSettings().getLaterShowCount();

        // 达到3次后不再弹出
        if (showCount >= 3) {
            return false;
        }

        long lastShowTime = SettingsStore.getSettings().getLastShowTime();
        // Ready once the interval has passed since the last recorded show; for example, a 600 s
        // interval becomes 600,000 ms. A last time of 0 lets the first check pass.
        return System.currentTimeMillis() - lastShowTime >= TimeUnit.SECONDS.toMillis(SettingsStore.getSettings().getShowIntervalSeconds());
    }

    /**
     * 记录弹出行为，达到3次时关闭开关
     */
    public static void recordShow(Context context) {
        SettingsStore.getSettings().setShownBefore(true);

        // 每弹出一次计数器加1，当达到3次时关闭开关
        int showCount = SettingsStore.getSettings().getLaterShowCount() + 1;
        SettingsStore.getSettings().setLaterShowCount(showCount);

        SettingsStore.getSettings().setLastShowTime(System.currentTimeMillis());

        // On the third show, the feature is synced off, disabled locally and shownBefore is
        // cleared. The count stays at 3, so isLaterShowReady keeps returning false until something
        // lowers it.
        if (showCount >= 3) {
            SettingsSyncer settingsSyncer = new SettingsSyncer(context);
            settingsSyncer.sync(false);
            SettingsStore.getSettings().setLockScreenEnabled(false);

            SettingsStore.getSettings().setShownBefore(false);
        }
    }

    /**
     * 重置检查参数
     */
    public static void resetShowState() {
        // Clearing shownBefore sends the receiver's next screen-off down the first-show path, and
        // a later count of 3 keeps isLaterShowReady false after that.
        SettingsStore.getSettings().setShownBefore(false);
        // 计数置为上限，不再后续弹出
        SettingsStore.getSettings().setLaterShowCount(3);
    }
}

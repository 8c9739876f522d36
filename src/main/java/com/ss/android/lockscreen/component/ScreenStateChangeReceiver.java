/*
 * Reacts to screen broadcasts while the lock screen feature is enabled. When the screen turns off,
 * it shows the lock screen if the permission check passes and the show rules allow it. It
 * dismisses the lock screen when the user unlocks or when the check fails. The first screen-off
 * while shownBefore is false shows the page at once; later screen-offs depend on
 * ShowPolicy.isLaterShowReady.
 */
package com.ss.android.lockscreen.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.show.policy.ShowPolicy;
import com.ss.android.lockscreen.settings.SettingsStore;
import com.ss.android.lockscreen.checker.PermissionChecker;
import com.ss.android.lockscreen.utils.Logger;

/**
 * 监听屏幕状态和用户解锁事件
 */
public class ScreenStateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With the feature off, every action is ignored, including unlock.
        if (!LockScreenManager.getInstance().isEnabled()) {
            return;
        }

        // Unlocking always dismisses the page, whatever the show rules say.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            Logger.log("ACTION_USER_PRESENT  dismiss");
            LockScreenManager.getInstance().dismissLockScreen(context);

        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

            // A failed permission check dismisses the page instead of showing it.
            if (PermissionChecker.getInstance().check()) {
                // 根据是否首次开关来判断，若非首次开关则需等待 laterShowReady
                // 若为首次，进来则直接弹出
                if (SettingsStore.getSettings().isShownBefore()) {
                    // 等待后续弹出
                    if (ShowPolicy.isLaterShowReady()) {
                        // 可用于后续弹屏
                        LockScreenManager.getInstance().showLockScreen(context);
                        // abortBroadcast stops delivery to lower-priority receivers only when the
                        // broadcast is ordered.
                        abortBroadcast();
                        Logger.log("ACTION_SCREEN_OFF  laterShow");
                    }
                } else {
                    // 首次开启弹屏
                    LockScreenManager.getInstance().showLockScreen(context);
                    // Not shown before, so the page is shown at once with no count or interval
                    // check.
                    abortBroadcast();
                    Logger.log("ACTION_SCREEN_OFF  enableShow");
                }
            } else {
                Logger.log("ACTION_SCREEN_OFF  dismiss");
                LockScreenManager.getInstance().dismissLockScreen(context);
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
        }

    }
}

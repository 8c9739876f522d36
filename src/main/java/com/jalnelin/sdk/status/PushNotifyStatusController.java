/*
 * Decides whether the app may show push notifications and keeps that decision in step across
 * several stores. The answer combines a server switch cached in NotifyEnableCache, the user flag
 * stored through JobModel and the system notification permission. The in-memory flag
 * sNotifyEnabled is loaded from and saved to a caller's SharedPreferences. notifyPushStatusChanged
 * spreads a change to InitManager, the instant view settings, JobModel and the push client.
 */
package com.jalnelin.sdk.status;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnelin.job.JobModel;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.init.InitManager;
import com.ss.android.application.app.core.util.NotifyEnableCache;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.permission.PushPermissionChecker;
import com.ss.android.framework.setting.InstantViewSettings;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.pushmanager.client.PushClient;

/**
 * push通知状态管理
 */

public class PushNotifyStatusController {
    public static final boolean DEFAULT_COLD_BOOT_PUSH_STATUS = true; // 冷启动的默认值
    /**
     * True except in staging builds; loadLocalData falls back to it when notify_enabled is absent.
     */
    public static boolean getDefaultPushStatus() {
        return !AppConfig.IS_STAGING;
    }

    public static boolean isPushEnable(Context context) {
        return isAppPushEnable() && isSystemPushEnable(context);
    }

    /**
     * The server switch is checked first: when it forbids notifications, the stored user flag is
     * never read and the result is false.
     */
    public static boolean isAppPushEnable() {
        if (PushNotifyStatusController.getAllowSettingsNotifyEnable(BaseApplication.getInstance())) {
            return PushNotifyStatusController.getNotifyStatusFromSp();
        } else {
            return false;
        }
    }

    // 系统push总开关是否开启
    public static boolean isSystemPushEnable(Context context) {
        return PushPermissionChecker.isNotificationEnabled(context);
    }

    /**
     * Same server gate as isAppPushEnable, but it returns the in-memory flag, which can differ
     * from the value JobModel stores, for example right after loadLocalData, until handleSaveData
     * or notifyPushStatusChanged writes it through.
     */
    @Deprecated
    public static boolean getAppPushEnabled() {
        if (PushNotifyStatusController.getAllowSettingsNotifyEnable(BaseApplication.getInstance())) {
            return sNotifyEnabled;
        } else {
            return false;
        }
    }

    /**
     * 存放入sp中
     */
    public static void saveNotifyStatusIntoSp(boolean isEnabled) {
        JobModel.getInstance().setNotifyEnable(isEnabled);
    }

    /**
     * 从sp中读取
     */
    public static boolean getNotifyStatusFromSp() {
        return JobModel.getInstance().isNotifyEnabled();
    }

    /**
     * Starts as true, loadLocalData replaces it, and as a public field it can also be written
     * without setNotifyEnableVarValue.
     */
    public static boolean sNotifyEnabled = true;


    public static boolean getNotifyEnableVarValue() {
        return sNotifyEnabled;
    }

    public static void setNotifyEnableVarValue(boolean isEnabled) {
        PushNotifyStatusController.sNotifyEnabled = isEnabled;
    }

    /**
     * 判断推送是否打开
     */
    public static boolean getAllowSettingsNotifyEnable(Context context) {
        boolean userForceEnable = true;
        try {
            // -1 marks an empty cache. The first call fills it from the app_setting preference
            // (default 1) while settings are still loading, or from InitManager once they are
            // loaded; later calls just read the cache.
            if (NotifyEnableCache.value == -1) {
                if (!InitManager.getInstance().isSettingsLoaded()) {
                    NotifyEnableCache.value = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("allow_settings_notify_enable", 1);
                } else {
                    NotifyEnableCache.value = InitManager.getInstance().allowSettingsNotifyEnable;
                }
            }
            // Any positive value allows notifications, so 1 gives true and 0 gives false.
            userForceEnable = (NotifyEnableCache.value > 0);
        } catch (Exception e) {
            // 读取失败时默认允许
        }
        return userForceEnable;
    }

    /**
     * Copies the in-memory flag into JobModel storage; the context argument is not read.
     */
    public static void handleSaveData(Context context) {
        saveNotifyStatusIntoSp(getNotifyEnableVarValue());
    }

    public static void loadLocalData(SharedPreferences sp) {
        if (sp == null) {
            return;
        }
        // A missing key falls back to getDefaultPushStatus, so a fresh staging install starts with
        // notifications off.
        sNotifyEnabled = sp.getBoolean("notify_enabled", getDefaultPushStatus());
    }

    public static void saveDataIntoLocal(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // Only puts the value; committing the editor is left to the caller.
        editor.putBoolean("notify_enabled", sNotifyEnabled);
    }

    // 通知PushStatus更改
    public static void notifyPushStatusChanged(Boolean isNotifyEnabled) {

        // Runs before the equality check, so AppCore hears about every call, even when the value
        // has not changed.
        AppCore.getInstance().onPushStatusChanged(isNotifyEnabled);
        // isNotifyEnabled must be non-null, because comparing it with a boolean unboxes it.
        if (sNotifyEnabled == isNotifyEnabled) {
            return;
        }
        // The in-memory flag is set first because the next line passes sNotifyEnabled, not the
        // argument, to InitManager.
        PushNotifyStatusController.setNotifyEnableVarValue(isNotifyEnabled);
        InitManager.getInstance().setNotifyEnabled(sNotifyEnabled);

        InstantViewSettings.getInstance().setPushEnabled(isNotifyEnabled);
        saveNotifyStatusIntoSp(isNotifyEnabled);
        PushClient.getInstance().setPushNotifyEnable(BaseApplication.getInstance(), isNotifyEnabled);
    }

    public static void checkNotifyStatusState(Context context) {
        try {
            // The push client is written only when it disagrees with the app-level state; the
            // system permission takes no part in this comparison.
            if(isAppPushEnable() != PushClient.getInstance().isPushNotifyEnable(context)) {
                PushClient.getInstance().setPushNotifyEnable(BaseApplication.getInstance(), isAppPushEnable());
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}

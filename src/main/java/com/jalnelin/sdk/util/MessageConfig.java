/*
 * Hands the stored push settings to the push client, sets up the push channels and passes AppLog's
 * ID map to MessageAppManager. As an AppLog.ConfigUpdateListener it starts a background thread on
 * each config or remote config update that calls tryConfigPush, and a language change does the
 * same with forceHttp set. One lazily created instance holds the application context and reuses it
 * for every call.
 */
package com.jalnelin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bytedance.common.utility.thread.BackgroundThread;
import com.jalnelin.sdk.setting.PushSettingModel;
import com.jalnelin.token.SendGCMTokenThread;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.pushmanager.PushChannelManager;
import com.ss.android.pushmanager.client.MessageAppManager;
import com.ss.android.pushmanager.client.PushClient;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;

public class MessageConfig implements AppLog.ConfigUpdateListener {

    private static final String TAG = "MessageConfig";

    private Context mContext;

    private static volatile MessageConfig sInstance;

    private SharedPreferences mAppSettingSp;
    // when false, the push sender list provided by AppLog is used
    private boolean isNotApplogRequestPushSender = true;

    private MessageConfig() {
        this.mContext = BaseApplication.getInstance();
    }

    public static MessageConfig getInst() {
        if (sInstance == null) {
            synchronized (MessageConfig.class) {
                if (sInstance == null) {
                    sInstance = new MessageConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Every value is read from PushSettingModel, so PushSettingModel.fromAppSetting has to run
     * first for server values to take effect; otherwise the defaults are sent. The push service
     * itself is allowed no matter what the settings say.
     */
    public void configSetting() {
        PushSettingModel pushSettingModel = PushSettingModel.getInstance();

        PushClient.getInstance().setAllowPushService(mContext, true);
        PushClient.getInstance().setShutPushOnStopService(mContext, pushSettingModel.mShutPushOnStopService.getValue());
        PushClient.getInstance().setAllowPushJobService(mContext, pushSettingModel.mAllowPushJobService.getValue());
        PushClient.getInstance().setAllowPushDaemonMonitor(mContext, pushSettingModel.mAllowPushDaemonMonitor.getValue());
        PushClient.getInstance().setAllowOffAlive(mContext, pushSettingModel.mAllowOffAlive.getValue());
        PushClient.getInstance().setAllowStartNotifyService(mContext, pushSettingModel.mAllowStartNotifyService.getValue());
        PushClient.getInstance().setAllowInterceptWhenPushDisabled(pushSettingModel.mAllowInterceptWhenPushDisabled.getValue());
        // A zero or negative interval is not sent, which leaves the push client's current value in
        // place; the defaults of 10800 and 43200 seconds pass this check.
        if(pushSettingModel.mUpdateSenderIntervalTimeSecond.getValue() > 0) {
            PushClient.getInstance().setUpdateSenderIntervalTimeSecond(BaseApplication.getInstance(), pushSettingModel.mUpdateSenderIntervalTimeSecond.getValue());
        }
        if(pushSettingModel.mUpdateTokenIntervalTimeSecond.getValue() > 0) {
            PushClient.getInstance().setUpdateTokenIntervalTimeSecond(BaseApplication.getInstance(), pushSettingModel.mUpdateTokenIntervalTimeSecond.getValue());
        }
    }
    /**
     * Turns three switches off without changing PushSettingModel, so a later configSetting call
     * restores the stored values.
     */
    public void forceCloseSomeSetting() {
        PushClient.getInstance().setAllowPushDaemonMonitor(mContext, false);
        PushClient.getInstance().setAllowOffAlive(mContext, false);
        PushClient.getInstance().setAllowStartNotifyService(mContext, false);
    }

    public void configChannels() {
        PushChannelManager.getInstance().setChannelsEnabled(true);
        PushChannelManager.getInstance().setTestMode(AppConfig.IS_TEST);
        PushChannelManager.getInstance().setDebugLogEnabled(AppConfig.IS_LOGGING);
    }

    /**
     * Opened on first use and reused afterwards; it is the same app_setting file that
     * PushNotifyStatusController.getAllowSettingsNotifyEnable reads.
     */
    public SharedPreferences getAppSettingSp() {
        if (mAppSettingSp == null) {
            mAppSettingSp = mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        }
        return mAppSettingSp;
    }

    @Override
    public void onConfigUpdate() {
        Log.e(TAG, "onConfigUpdate: ");
        new BackgroundThread() {
            @Override
            public void run() {
                tryConfigPush(false);
            }
        }.start();
    }

    @Override
    public void onRemoteConfigUpdate(boolean success) {
        Log.d(TAG, "onRemoteConfigUpdate() called with: success = [" + success + "]");
        new BackgroundThread() {
            @Override
            public void run() {
                tryConfigPush(false);
            }
        }.start();
    }

    /**
     * forceHttp is used only by the first branch; the second passes AppLog's allow-push list JSON
     * instead.
     */
    public void tryConfigPush(boolean forceHttp) {
        HashMap<String, String> params = new HashMap<>();
        AppLog.getSSidMap(params);
        Logger.debug("MessageAppManager", "tryConfigPush getSSidMap == " + params.toString());
        Logger.debug(TAG, "tryConfigPush:  AppLog.getAllowPushListJsonStr() = " + AppLog.getAllowPushListJsonStr());
        // The flag starts as true and is never assigned anywhere else in this class, so the first
        // branch is always the one taken.
        if (isNotApplogRequestPushSender) {
            MessageAppManager.inst().handleAppLogUpdate(mContext, params, forceHttp);
        } else {
            MessageAppManager.inst().handleAppLogUpdate(mContext, AppLog.getAllowPushListJsonStr(), params);
        }
    }

    public void handleAppLanguageChanged() {
        // The token send time is reset before the background call, and this is the only path here
        // that sets forceHttp to true.
        SendGCMTokenThread.resetTokenSendTime();
        new BackgroundThread() {
            @Override
            public void run() {
                tryConfigPush(true);
            }
        }.start();
    }

    public boolean isNotApplogRequestPushSender() {
        return isNotApplogRequestPushSender;
    }

}

/*
 * Base screen for turning the lock screen on or off; subclasses draw the switch in updateState.
 * applySetting shows a progress dialog, starts a SettingsSyncer sync and arms an 8 second timeout.
 * The sync ends either through onSettingResult, which the syncer calls as a listener after
 * receiving onActivityResult results, or through the timeout. Both paths reach finishSetting,
 * which closes the dialog and, on success, redraws the switch and notifies the manager at most
 * once per request. onDestroy cancels the timeout, closes the dialog, shuts down the syncer's
 * executor and removes the listener.
 */
package com.ss.android.lockscreen.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.article.whatshot.R;
import com.ss.android.lockscreen.stats.StatisticsReporter;
import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.settings.sync.SettingsSyncer;
import com.ss.android.lockscreen.utils.ScreenUtils;

public abstract class AbsLockSettingActivity extends FragmentActivity implements SettingsSyncer.SyncListener {
    private SettingsSyncer settingsSyncer;
    private ProgressDialog progressDialog;

    /**
     * Set only by onSettingResult; the timeout treats the sync as successful only while this is
     * false.
     */
    boolean resultReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsSyncer = new SettingsSyncer(this);
        settingsSyncer.addListener(this);

        ScreenUtils.init(this);
        StatisticsReporter.onSettingPageShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch is redrawn from the manager's state every time the page comes back to the
        // foreground.
        updateState(LockScreenManager.getInstance().isEnabled());
    }

    public abstract void updateState(boolean isOpen);

    public void applySetting(final boolean isOpen) {
        // The dialog is created once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getResources().getString(R.string.is_setting_hint));
        progressDialog.show();

        // 防止由于不可知原因页面没有跳出 dialog 一直存在，8s 后强制结束设置，刷新状态
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        // Cancels a pending timeout from an earlier call, so only the latest request can end the
        // setting; the new delay is 8 * 1000 = 8000 ms.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }

        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // isOpen is the requested state captured from this call, not the manager's state;
                // success is true unless onSettingResult has set resultReceived.
                finishSetting(isOpen, !resultReceived);
            }
        };
        handler.postDelayed(timeoutTask, 8 * 1000);

        // Cleared before the sync starts, so this request may notify the manager once even if an
        // earlier request already did.
        settingNotified = false;
        settingsSyncer.sync(isOpen);
    }

    private Handler handler;
    private Runnable timeoutTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        settingsSyncer.onActivityResult(requestCode, resultCode, data);
    }

    private boolean settingNotified = false;

    @Override
    public void onSettingResult(boolean isOpen) {
        // Only a true result sets resultReceived and finishes with the manager's current state. A
        // false result leaves the dialog to the timeout, which then finishes with success true and
        // the requested state.
        resultReceived = false;
        if (isOpen) {
            resultReceived = true;
            finishSetting(LockScreenManager.getInstance().isEnabled(), true);
        }
    }

    void finishSetting(boolean isOpen, boolean success) {
        dismissProgress();
        if (!success) {
            return;
        }
        updateState(isOpen);

        // settingNotified keeps the timeout path and the result path from both notifying the
        // manager for the same request.
        if (isOpen && !settingNotified) {
            settingNotified = true;
            LockScreenManager.getInstance().onLockScreenEnabled(AbsLockSettingActivity.this);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // timeoutTask is only ever assigned after handler exists, so handler is not null when this
        // runs.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        handler = null;
        dismissProgress();
        if (settingsSyncer.executor != null) {
            settingsSyncer.executor.shutdown();
        }
        StatisticsReporter.onSettingPageClose();
        super.onDestroy();

        settingsSyncer.removeListener(this);
    }
}

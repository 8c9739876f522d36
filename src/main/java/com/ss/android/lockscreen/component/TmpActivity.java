/*
 * Applies a lock screen setting sent by another app and returns at once. onCreate reads the
 * setting_sync extra, stores and applies it through the manager, then finishes with RESULT_OK and
 * the package name in the result extra.
 */
package com.ss.android.lockscreen.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.settings.SettingsStore;

public class TmpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra reads as 0, so only an explicit 1 turns the feature on.
        boolean setOn = intent.getIntExtra("setting_sync", 0) == 1;

        LockScreenManager.getInstance().init(getApplicationContext());
        SettingsStore.getSettings().setLockScreenEnabled(setOn);
        LockScreenManager.getInstance().applySettings();

        finishWithResult();
    }

    public void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("result", getPackageName());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}

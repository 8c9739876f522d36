/*
 * Shows the lock screen settings screen with a single switch. A click hands the switch's checked
 * state to applySetting, and updateState sets the switch to whatever state it is given.
 */
package com.ss.android.lockscreen.component;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.ss.android.article.whatshot.R;
import com.ss.android.lockscreen.LockScreenManager;

/**
 * The lock screen settings screen: one switch, applied through AbsLockSettingActivity.
 */
public class LockScreenSettingActivity extends AbsLockSettingActivity {
    private CompoundButton mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up LockScreenManager with this activity before the base class's onCreate runs.
        LockScreenManager.getInstance().init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockscreen_setting_activity);
        mSwitch = findViewById(R.id.lock_screen_switch);
        mSwitch.setOnClickListener(v -> applySetting(mSwitch.isChecked()));
    }

    @Override
    public void updateState(boolean isOpen) {
        // Relies on onCreate having already found mSwitch; before that the field is null.
        mSwitch.setChecked(isOpen);
    }
}

/*
 * Inflates a single container layout and places a SettingFragment in it.
 */
package com.ss.android.application.app.mine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.article.whatshot.R;

/**
 * Hosts the settings screen (SettingFragment), which reads this activity's intent extras.
 */
public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);
        // Only on a first creation: after recreation the fragment manager restores the existing
        // SettingFragment, and replacing it would rebuild it and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SettingFragment()).commit();
        }
    }
}

package com.ss.android.application.app.mine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.article.whatshot.R;

/**
 * The push timing page, opened from the settings' push row when the server's push timing config
 * (AppLog's push timing json, parsed to TimingConfig) has enable_settings on.
 */
public class PushTimingSetting extends AppCompatActivity {
    /** The server's push timing config. */
    public static class TimingConfig {
        public boolean enable_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_label_push);
    }
}

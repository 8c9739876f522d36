package com.ss.android.application.app.mine.notifications;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.article.whatshot.R;

/**
 * The notification settings page, opened from the settings' notifications row (shown when
 * DisplaySettings.showNotificationsSettings is on).
 */
public class NotificationSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_label_notifications);
    }
}

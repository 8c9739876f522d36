package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the settings screen from the me tab; the caller's page name and detail source go along
 * for the screen's events.
 */
public final class MineSettingsNavigator {
    private MineSettingsNavigator() {
    }

    public static void openSettings(Context context, String from, String detailSource) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("enter_from", from);
        if (detailSource != null) {
            intent.putExtra("detail_source", detailSource);
        }
        context.startActivity(intent);
    }
}

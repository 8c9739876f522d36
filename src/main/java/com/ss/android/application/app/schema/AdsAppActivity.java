package com.ss.android.application.app.schema;

import android.os.Bundle;

/** Takes a tapped notification's link and opens the screen SchemeRouter opens for it. */
public class AdsAppActivity extends AdsAppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            SchemeRouter.getInstance().handleNotificationIntent(this, getIntent());
        }
        finish();
    }
}

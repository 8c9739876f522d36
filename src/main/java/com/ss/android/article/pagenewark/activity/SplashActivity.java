/*
 * Chooses the activity the splash screen opens: debug builds get the browser class registered in
 * BuzzRegistry, and all other builds get the main page activity set in MainPageInit.
 */
package com.ss.android.article.pagenewark.activity;

import android.content.Intent;

import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.app.splash.BaseSplashActivity;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.buzz.browser2.BuzzRegistry;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected Intent createLaunchIntent() {
        if (AppConfig.IS_DEBUG) {
            return new Intent(this, BuzzRegistry.Companion.getBrowserClass());
        } else {
            return new Intent(this, MainPageInit.mainPageActivity);
        }
    }
}

package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

/**
 * Ignores every tag; init only has the shared AppConfigManager instance set up antifraud.
 */
public class SimpleModuleInit implements ModuleInitializer {

    @Override
    public void onTag(final String tag) {
        //DO nothing.
    }

    @Override
    public void init(Application application) {
        AppConfigManager.getInstance().initAntifraud();
    }
}

package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

/**
 * Same as SimpleModuleInit: tags are ignored and init only has the AppConfigManager instance set up antifraud.
 */
public class DefaultModuleInit implements ModuleInitializer {

    @Override
    public void onTag(final String tag) {
        //DO nothing.
    }

    @Override
    public void init(Application application) {
        AppConfigManager.getInstance().initAntifraud();
    }
}

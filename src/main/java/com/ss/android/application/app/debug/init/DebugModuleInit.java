/*
 * Module adapter named "debug" whose init copies AppConfig.IS_DEBUG into the shared DebugToggles
 * instance. get returns the adapter itself, so no separate object is built.
 */
package com.ss.android.application.app.debug.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.debug.toggles.DebugToggles;
import com.ss.android.article.pagenewark.AppConfig;

/** The debug module: its toggles are on in debug builds only. */
public class DebugModuleInit implements IModuleInitAdapter {
    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public String getName() {
        return "debug";
    }

    @Override
    public void init() {
        DebugToggles.INSTANCE.setDebugEnabled(AppConfig.IS_DEBUG);
    }
}

/*
 * load calls the given adapter's init on the caller's thread, once per call to load.
 */
package com.ss.android.application.article.notification.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/** Runs the module's start-up hook. */
public class NotificationModuleLoader {
    public void load(IModuleInitAdapter adapter) {
        adapter.init();
    }
}

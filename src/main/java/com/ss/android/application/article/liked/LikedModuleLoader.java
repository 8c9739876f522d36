/*
 * Starts a module by calling init on the adapter it is given, once for each load call.
 */
package com.ss.android.application.article.liked;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Runs the module's start-up hook.
 */
public class LikedModuleLoader {
    public void load(IModuleInitAdapter adapter) {
        adapter.init();
    }
}

/*
 * load needs a non-null adapter and runs its init at once, on the caller's thread.
 */
package com.ss.android.application.app.mainpage.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/** Runs the module's start-up hook. */
public class FollowModuleLoader {
    public void load(IModuleInitAdapter adapter) {
        adapter.init();
    }
}

/*
 * Copies the shared component from ComponentProvider into BuzzComponent, then refreshes
 * AppConfigManager, which forwards the call to its current delegate. In builds where both
 * AppConfig.IS_DEBUG and AppEnvironment.isDebugBuild are true, it also calls onLaunch on the
 * launch callback, if one is set.
 */
package com.ss.android.article.pagenewark.init;

import android.app.Application;

import com.ss.android.application.app.core.ComponentProvider;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.LaunchCallback;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.buzz.component.BuzzComponent;
import com.ss.android.framework.finder.AppEnvironment;

public class ModuleInitTask implements ModuleInitializer {

    @Override
    public void run(Application application) {
        // The component is assigned before refresh, so anything refresh reaches through
        // BuzzComponent already sees it.
        BuzzComponent.component = ComponentProvider.getInstance().getComponent();
        AppConfigManager.getInstance().refresh();

        // Both flags must be true; if either is false, onLaunch is skipped.
        if (AppConfig.IS_DEBUG && AppEnvironment.isDebugBuild()) {
            LaunchCallback callback = AppConfigManager.getInstance().getLaunchCallback();
            if (callback != null) {
                callback.onLaunch();
            }
        }
    }

    @Override
    public void onEvent(String event) {
    }
}

/*
 * Contract for build-specific app configuration: a Dagger injector factory for the application,
 * version numbers, channel and host, settings and router providers, the launch callback, and hooks
 * for anti-fraud setup, social utilities and refresh. AppConfigManager implements it by forwarding
 * each call to a delegate.
 */
package com.ss.android.article.pagenewark.navigation;

import com.ss.android.framework.page.AbsApplication;

public interface AppConfig {

    dagger.android.AndroidInjector<AbsApplication> createInjector(boolean isAlpha,
            AbsApplication app);

    int getVersionCode();

    int getMinVersion();

    void initAntifraud();

    String getChannel();

    SettingsProvider getSettingsProvider();

    String getHostUrl();

    void createSocialUtils();

    void installAntifraudService();

    void refresh();

    LaunchCallback getLaunchCallback();

    RouterProvider getStartupOptions();
}

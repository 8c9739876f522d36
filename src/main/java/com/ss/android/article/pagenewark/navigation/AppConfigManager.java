/*
 * Process-wide AppConfig that holds one delegate and forwards every interface method to it
 * unchanged. Callers use getInstance, and the real configuration is supplied through setDelegate.
 */
package com.ss.android.article.pagenewark.navigation;

import com.ss.android.framework.page.AbsApplication;

public class AppConfigManager implements AppConfig {

    /**
     * Null until setDelegate is called; every forwarding method dereferences it, so calls made
     * before then throw NullPointerException.
     */
    private AppConfig delegate;
    /**
     * Created lazily by getInstance and never reset.
     */
    private static AppConfigManager instance;

    private AppConfigManager() {
        super();
    }

    /**
     * Creates the instance on the first call. The null check is not synchronized, so the first
     * call is expected to come from a single thread.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    @Override
    public dagger.android.AndroidInjector<AbsApplication> createInjector(boolean isAlpha, AbsApplication app) {
        return delegate.createInjector(isAlpha, app);
    }

    @Override
    public int getVersionCode() {
        return delegate.getVersionCode();
    }

    @Override
    public int getMinVersion() {
        return delegate.getMinVersion();
    }

    @Override
    public void initAntifraud() {
        delegate.initAntifraud();
    }

    @Override
    public String getChannel() {
        return delegate.getChannel();
    }

    @Override
    public SettingsProvider getSettingsProvider() {
        return delegate.getSettingsProvider();
    }

    @Override
    public String getHostUrl() {
        return delegate.getHostUrl();
    }

    @Override
    public void createSocialUtils() {
        delegate.createSocialUtils();
    }

    @Override
    public void installAntifraudService() {
        delegate.installAntifraudService();
    }

    @Override
    public void refresh() {
        delegate.refresh();
    }

    @Override
    public LaunchCallback getLaunchCallback() {
        return delegate.getLaunchCallback();
    }

    @Override
    public RouterProvider getStartupOptions() {
        return delegate.getStartupOptions();
    }

    /**
     * Replaces the delegate; later calls go to the new one, and passing null returns to the state
     * where calls throw.
     */
    public void setDelegate(AppConfig delegate) {
        this.delegate = delegate;
    }
}

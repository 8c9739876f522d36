/*
 * Supplies the AppConfig values and hooks that startup asks for, mostly by reading build constants
 * or static holders. The constructor fills a holder first: it stores the feed page services in
 * ConfigHolder.config, which getStartupOptions later returns. getLaunchCallback returns whatever
 * AppServiceHolder.service holds at the time of the call, which is null until something assigns
 * it. Antifraud setup takes two calls: initAntifraud runs the bootstrap, and
 * installAntifraudService hands a client-made service to AntifraudHolder.
 */
package com.ss.android.article.pagenewark.business;

import com.bytedance.common.antifraud.AntifraudHolder;
import com.ss.android.AntifraudBootstrap;
import com.ss.android.ApplicationComponent;
import com.ss.android.antifraud.AntifraudClient;
import com.ss.android.application.article.feed.service.FeedPageServices;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.navigation.AppConfig;
import com.ss.android.article.pagenewark.navigation.LaunchCallback;
import com.ss.android.article.pagenewark.navigation.RouterProvider;
import com.ss.android.article.pagenewark.navigation.SettingsProvider;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.page.AbsApplication;

import dagger.android.AndroidInjector;

public class BusinessDelegate implements AppConfig {

    /**
     * Construct this before calling getStartupOptions, because ConfigHolder.config stays null
     * until a setConfig call such as the one in initFeedService has run.
     */
    public BusinessDelegate() {
        initLegacyModules();
        initFeedService();
    }

    @Override
    public AndroidInjector<AbsApplication> createInjector(boolean isBackground, AbsApplication app) {
        return ApplicationComponent.factory().create(app);
    }

    @Override
    public void initAntifraud() {
        AntifraudBootstrap.init();
    }

    @Override
    public String getChannel() {
        return com.ss.android.article.pagenewark.AppConfig.CHANNEL;
    }

    @Override
    public int getVersionCode() {
        return com.ss.android.article.pagenewark.AppConfig.VERSION_CODE;
    }

    @Override
    public int getMinVersion() {
        return com.ss.android.article.pagenewark.AppConfig.MIN_VERSION_CODE;
    }

    @Override
    public SettingsProvider getSettingsProvider() {
        // Each call builds a new provider. Debug and release builds differ only in the like icon
        // and cover; the favourite pair is the same in both.
        SettingsProvider provider = new SettingsProvider();
        if (com.ss.android.article.pagenewark.AppConfig.IS_DEBUG) {
            provider.iconRes = R.drawable.ic_heart_unselected_white;
            provider.coverRes = R.drawable.ic_heart_small_selected;
        } else {
            provider.iconRes = R.drawable.ic_like_white;
            provider.coverRes = R.drawable.ic_like_cover_white;
        }

        provider.favIconRes = R.drawable.ic_fav;
        provider.favCoverRes = R.drawable.ic_fav_cover;
        return provider;
    }

    @Override
    public String getHostUrl() {
        return ApiPaths.API_HOST;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void createSocialUtils() {
        // Each call builds a new application component from the application instance and then has
        // that component create the social utilities.
        ApplicationComponent component = (ApplicationComponent) ApplicationComponent
                .factory().create(ArticleApplication.getInstance());
        component.createSocialUtils();
    }

    @Override
    public void installAntifraudService() {
        // Asks the AntifraudClient singleton for a service and gives it to AntifraudHolder. This
        // is separate from initAntifraud, which only runs the bootstrap.
        AntifraudHolder.INSTANCE.setService(AntifraudClient.getInstance().createService());
    }

    @Override
    public LaunchCallback getLaunchCallback() {
        return AppServiceHolder.service;
    }

    @Override
    public RouterProvider getStartupOptions() {
        return ConfigHolder.config;
    }

    private void initLegacyModules() {
        new AppServiceHolder();
    }

    private void initFeedService() {
        // ConfigHolder.config is static, so this short-lived holder serves only to call setConfig,
        // which stores the feed page services as the router provider for every reader.
        new ConfigHolder().setConfig(new FeedPageServices().asServices());
    }
}

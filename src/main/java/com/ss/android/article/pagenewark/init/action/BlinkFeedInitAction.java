/*
 * Creates the feed provider and sync objects into AppModules, installs a BlinkFeed provider,
 * network adapter, social utils and antifraud service, then initializes the feed plugin in every
 * process and starts feed sync only in the main process.
 */
package com.ss.android.article.pagenewark.init.action;

import android.app.Application;

import com.htc.blinkfeed.plugin.BlinkFeedProviderManager;
import com.ss.android.article.pagenewark.init.AppModules;
import com.ss.android.article.pagenewark.init.blinkfeed.BlinkFeedProviderImpl;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.framework.blinkfeed.BlinkFeedFactory;
import com.ss.android.framework.feed.FeedProviderFactory;
import com.ss.android.framework.finder.AppEnvironment;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.network.NetworkClient;

public class BlinkFeedInitAction implements ModuleInitializer {
  @Override
  public void initBuzzAccount(Application application) {
    AppModules.feedProvider = FeedProviderFactory.create();
    AppModules.feedSync = BlinkFeedFactory.create();
    BlinkFeedProviderManager.sBlinkFeedProvider = new BlinkFeedProviderImpl();
    // The network adapter is installed before the config delegate builds its component (whose
    // providers read it) and before the feed plugin initializes.
    NetworkClient.setAdapter(new RetrofitNetworkAdapter());
    AppConfigManager.getInstance().createSocialUtils();
    AppConfigManager.getInstance().installAntifraudService();
    // Relies on AppModules.feedProvider assigned at the top, so it must follow those assignments.
    AppModules.feedProvider.getPlugin().init(application);
    // Other processes get an initialized plugin but no running sync.
    if (AppEnvironment.isMainProcess()) {
      AppModules.feedProvider.getSync().start();
    }
  }

  @Override
  public void trackPageEvent(String pageName) {

  }

}

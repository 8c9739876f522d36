/*
 * Builds a FeedProvider whose plugin installs the app's tile provider into the launcher's static
 * slot on init, and whose sync is the app-wide feed sync.
 */
package com.ss.android.framework.feed;

import com.ss.android.article.pagenewark.init.AppModules;
import com.ss.android.article.pagenewark.init.blinkfeed.BlinkFeedProviderImpl;
import com.htc.blinkfeed.plugin.BlinkFeedProviderManager;

/** The launcher-feed provider: its plugin hands the launcher the app's tile provider; its sync is AppModules.feedSync. */
public final class FeedProviderFactory {
    private FeedProviderFactory() {
    }

    public static FeedProvider create() {
        return new FeedProvider() {
            @Override
            public Plugin getPlugin() {
                return application -> {
                    // Fills the slot only while it is empty, so a repeated init keeps the provider
                    // installed first.
                    if (BlinkFeedProviderManager.sBlinkFeedProvider == null) {
                        BlinkFeedProviderManager.sBlinkFeedProvider = new BlinkFeedProviderImpl();
                    }
                };
            }

            @Override
            public Sync getSync() {
                // Reads the field on each call, so it returns whatever that field holds at that
                // moment.
                return AppModules.feedSync;
            }
        };
    }
}

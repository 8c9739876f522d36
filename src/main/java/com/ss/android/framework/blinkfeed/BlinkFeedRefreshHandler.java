package com.ss.android.framework.blinkfeed;

import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.framework.feed.FeedProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the launcher feed in step with the user's follows: while registered on the default
 * EventBus, each finished refresh of the subscribed sources (SubscribeEvent status 0) starts the
 * feed's sync again, so its tiles follow the new sources.
 */
public class BlinkFeedRefreshHandler {
    private final FeedProvider.Sync sync;

    public BlinkFeedRefreshHandler(FeedProvider.Sync sync) {
        this.sync = sync;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeRefreshFinish(BaseSubscribeManager.SubscribeEvent event) {
        // Status 1 is the local list loading; only a finished refresh (0) starts the sync.
        if (event != null && event.status == 0 && sync != null) {
            sync.start();
        }
    }
}

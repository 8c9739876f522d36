package com.ss.android.application.article.subscribe.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.subscribe.EventModuleHelper;
import com.ss.android.application.subscribe.SubscribeConfig;

/**
 * The follow module: hands FollowManager to EventModuleHelper, the way the feed's follow buttons
 * reach the store.
 */
public class SubscribeModuleInit implements IModuleInitAdapter {
    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        EventModuleHelper.getInstance().setConfig(
                new SubscribeConfig.SubscribeConfigBuilder().setApi(FollowManager.getInstance()).build());
    }

    @Override
    public String getName() {
        return "subscribe";
    }
}

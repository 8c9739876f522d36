package com.ss.android.application.app.mainpage.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.subscribe.FollowManager;

/** The follow module: its start creates the follow manager the follow buttons use. */
public class FollowModuleInit implements IModuleInitAdapter {
    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public String getName() {
        return "follow";
    }

    @Override
    public void init() {
        FollowManager.getInstance();
    }
}

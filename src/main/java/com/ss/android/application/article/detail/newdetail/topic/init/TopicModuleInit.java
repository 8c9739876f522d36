/*
 * Registers the topic module under the name "topic" with the app's module-init mechanism. init
 * installs a TopicLauncherImpl as TopicManager's instance and then enables TopicManager. Both get
 * and getModuleAdapter return this same object.
 */
package com.ss.android.application.article.detail.newdetail.topic.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.topic.TopicManager;
import com.ss.android.application.article.detail.newdetail.topic.TopicLauncherImpl;

public class TopicModuleInit implements IModuleInitAdapter {
    @Override
    public String getName() {
        return "topic";
    }

    public IModuleInitAdapter get() {
        return getModuleAdapter();
    }

    @Override
    public void init() {

        TopicManager.setInstance(new TopicLauncherImpl());
        TopicManager.setEnabled(true);

    }

    public IModuleInitAdapter getModuleAdapter() {
        return this;
    }
}

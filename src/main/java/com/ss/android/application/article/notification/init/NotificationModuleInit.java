/*
 * Registers the notification module's screens and filter source in NotificationInitRoutes when
 * init runs, and creates the list fragment on request. init stores the list activity class and
 * points both the follow-list and the notification-detail routes at FollowListActivity. It also
 * installs this object as the filter provider. getNotificationFilters passes straight through to
 * NotificationPresenter.buildNotificationFilters.
 */
package com.ss.android.application.article.notification.init;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.notification.epoxy.detail.FollowListActivity;
import com.ss.android.application.article.notification.epoxy.list.NotificationActivity;
import com.ss.android.application.article.notification.epoxy.list.NotificationFragment;
import com.ss.android.application.article.notification.epoxy.list.NotificationPresenter;

public class NotificationModuleInit implements IModuleInitAdapter, NotificationFilterProvider {
    @Override
    public void init() {
        NotificationInitRoutes.listActivity = NotificationActivity.class;
        NotificationInitRoutes.followListActivity = FollowListActivity.class;
        // The detail route uses the same class as the follow-list route, so opening either route
        // lands on FollowListActivity.
        NotificationInitRoutes.notificationDetailActivityClass = FollowListActivity.class;
        NotificationInitRoutes.filterProvider = this;
    }

    @Override
    public String getName() {
        return "notification";
    }

    public Fragment createFragment() {
        return new NotificationFragment();
    }

    @Override
    public JsonObject getNotificationFilters() {
        return NotificationPresenter.buildNotificationFilters();
    }

    @Override
    public IModuleInitAdapter get() {
        return this;
    }
}

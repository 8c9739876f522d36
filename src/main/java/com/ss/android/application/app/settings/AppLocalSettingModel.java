/*
 * Holds the app's local, device-side flags, timestamps and counters, each saved under its own key
 * in the app_local_setting_model preference store. The singleton is created eagerly, so several
 * defaults are computed from AppCore's first-launch flag when this class is first loaded, and
 * AppCore must be ready by then. Callers read and write most fields directly. The methods here
 * wrap the saved notification snapshot and the gender id.
 */
package com.ss.android.application.app.settings;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.notification.NotificationCount;
import com.ss.android.framework.sharedpref.ObservableHolder;

/**
 * Several defaults below depend on first launch. The first stream request, first stream event and
 * first token-send flags default to the first-launch value. didReportDeferredAppLink defaults to
 * its inverse, so an existing install with no stored value reads it as true.
 */
public class AppLocalSettingModel extends ObservableHolder {

    //是否首次请求stream
    public ObservableHolder.SharePrefBoolean isFirstStreamRequest =
            new ObservableHolder.SharePrefBoolean("is_first_stream_request",
                    AppCore.getInstance().isFirstLaunch(), true);

    // 首次发送事件到服务器的标志
    public SharePrefBoolean isFirstStreamEvent = new SharePrefBoolean(
            "is_first_stream_event", AppCore.getInstance().isFirstLaunch(), true);

    //whether the gcm token is sent for the first time
    public ObservableHolder.SharePrefBoolean isFirstGcmTokenSend =
            new ObservableHolder.SharePrefBoolean("is_first_gcm_token_send",
                    AppCore.getInstance().isFirstLaunch(), true);

    // Check if we've **ever** reported deferred deep linking
    public ObservableHolder.SharePrefBoolean didReportDeferredAppLink =
            new ObservableHolder.SharePrefBoolean("did_report_deferred_app_link", !AppCore.getInstance().isFirstLaunch(), true);

    //数据库上次执行shrink db 的时间
    public SharePrefLong lastShrinkDbTime = new SharePrefLong("last_shrink_db_time", 0L);

    // 是否显示通知设置中Item: notification like
    public ObservableHolder.SharePrefBoolean showSettingsNotificationLike =
            new ObservableHolder.SharePrefBoolean("show_settings_notification_like", true);
    // 是否显示通知设置中Item: notification comment
    public ObservableHolder.SharePrefBoolean showSettingsNotificationComment =
            new ObservableHolder.SharePrefBoolean("show_settings_notification_comment", true);
    // 是否显示通知设置中Item: notification view count
    public ObservableHolder.SharePrefBoolean showSettingsNotificationViewCount =
            new ObservableHolder.SharePrefBoolean("show_settings_notification_view_count", true);
    // 是否显示通知设置中Item: notification income
    public ObservableHolder.SharePrefBoolean showSettingsNotificationIncome =
            new ObservableHolder.SharePrefBoolean("show_settings_notification_income", true);
    // 是否显示通知设置中Item: notification invite income
    public ObservableHolder.SharePrefBoolean showSettingsNotificationInviteIncome =
            new ObservableHolder.SharePrefBoolean("show_settings_notification_invite_income", true);
    // 是否展示语言切换弹窗
    public SharePrefInt showSettingsShowLanguageDialog =
            new SharePrefInt("show_settings_show_language_dialog", 0);
    //数据库上次执行shrink nr db 的时间
    public SharePrefLong lastShrinkNrDbTime = new SharePrefLong("last_shrink_nr_db_time", 0L);

    /**
     * Gender id kept locally, 0 until set; isUserGenderChanged compares new values against it.
     */
    public SharePrefInt userGenderId = new SharePrefInt("user_gender_id", 0);

    // Whether each feed query's result is reported (AppEvents.FeedQueryResult)
    public SharePrefBoolean reportFeedQueryResult = new SharePrefBoolean("report_feed_query_result", true);

    // True until the feed has loaded once (the first load may show the cached list first)
    public SharePrefBoolean firstFeedLoad = new SharePrefBoolean("first_feed_load", true);

    //发现页顶部tip上次展示的时间
    public SharePrefLong lastDiscoverTipShowTime = new SharePrefLong("last_discover_tip_show_time", 0L);

    public SharePrefInt followRequestCount = new SharePrefInt("follow_request_count", 0);

    /**
     * Reads as allowed until a stored value says otherwise.
     */
    public ObservableHolder.SharePrefBoolean gdprLocationAllowed = new SharePrefBoolean("gdpr_location_allowed", true);

    /**
     * False until the collection dialog is recorded as shown.
     */
    public ObservableHolder.SharePrefBoolean hasShownUserInfoCollectionDialog =
            new ObservableHolder.SharePrefBoolean("has_shown_user_info_collection_dialog", false);

    /**
     * Eager instance: building it runs every field initializer, including the AppCore lookups,
     * when the class loads. Fields declared after this line, such as lastNotification, are still
     * set, because instance initializers run inside the constructor.
     */
    private static AppLocalSettingModel instance = new AppLocalSettingModel();

    /**
     * Kept as one gson-serialized NotificationCount. A new empty NotificationCount is the default
     * until something is saved.
     */
    private ObservableValue<NotificationCount> lastNotification =
            new ObservableValue<>("last_notification_count", new NotificationCount(),
                    new TypeProvider<NotificationCount>() {
                        @Override
                        public TypeToken<NotificationCount> getTypeToken() {
                            return new TypeToken<NotificationCount>() {
                            };
                        }
                    });

    private AppLocalSettingModel() {

    }

    public static AppLocalSettingModel getInstance() {
        return instance;
    }

    /**
     * Returns the stored snapshot, or the empty default if nothing has been saved.
     */
    public NotificationCount getLastNotification() {
        if (lastNotification != null) {
            return lastNotification.getValue();
        }
        return null;
    }

    /**
     * Writes through this value's own set, outside any bulk update.
     */
    public void setLastNotification(NotificationCount lastNotification) {
        if (this.lastNotification != null) {
            this.lastNotification.set(lastNotification);
        }
    }

    public int getUserGenderId() {
        return userGenderId.getValue();
    }

    /**
     * Example: a stored 0 (the default) and a newGender of 2 give true. The stored value is not
     * updated here.
     */
    public boolean isUserGenderChanged(int newGender) {
        return newGender != userGenderId.getValue();
    }

    @Override
    protected void onMigrate(int latestMigrationVersion) {

    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 together with an empty onMigrate: no migration runs.
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "app_local_setting_model";
    }
}

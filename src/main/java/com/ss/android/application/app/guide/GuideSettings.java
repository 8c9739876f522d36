/*
 * Holds guide-related flags and counters as preference-backed values in the "guide_model" store,
 * shared through one instance from getInstance. applySettings copies server-provided AppSettings
 * into these values inside one bulk transaction, and the query methods read them back. The
 * modify-profile check combines the stored account with the live AccountSession. Migration does
 * nothing at version 0.
 */
package com.ss.android.application.app.guide;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.social.AccountInfo;
import com.ss.android.framework.sharedpref.ObservableHolder;

public class GuideSettings extends ObservableHolder {
    private static GuideSettings INSTANCE = new GuideSettings();
    /**
     * Starts as true on any launch that AppCore does not report as the first, so only a first
     * launch begins with the tip marked unshown.
     */
    public SharePrefBoolean didShowBottomTabRefreshTip =
            new SharePrefBoolean("did_show_bottom_tab_refresh_tip", !AppCore.getInstance().isFirstLaunch(), true);
    public SharePrefBoolean bottomTabRefreshTipEnable =
            new SharePrefBoolean("bottom_tab_refresh_tip_enable", false);
    public SharePrefInt bottomTabRefreshTipLoadMoreTimes =
            new SharePrefInt("bottom_tab_refresh_tip_load_more_times", 3);
    public SharePrefFloat bottomTabRefreshTipDuration =
            new SharePrefFloat("bottom_tab_refresh_tip_duration", 15f);
    public SharePrefInt maxGuideCount =
            new SharePrefInt("max_guide_count", 1);
    public SharePrefBoolean showUgcMeTabTip =
            new SharePrefBoolean("show_ugc_me_tab_tip", true);
    public SharePrefInt commentLoginModifyProfileDialog =
            new SharePrefInt("comment_login_modify_profile_dialog", 0);
    public SharePrefBoolean enableBuzzIntro =
            new SharePrefBoolean("enable_buzz_intro", false);
    public SharePrefBoolean didShowBuzzIntro =
            new SharePrefBoolean("did_show_buzz_intro", false);
    public SharePrefLong buzzTabBadgeTs =
            new SharePrefLong("buzz_tab_badge_ts", 0L);

    private SharePrefBoolean showArticleDetailTopicGuide
            = new SharePrefBoolean("key_show_article_detail_topic_guide", true);

    /**
     * Stored as a serialized AccountInfo with an empty AccountInfo as default; the anonymous
     * TypeToken subclass keeps the generic type at runtime so Gson can read the value back.
     */
    public ObservableValue<AccountInfo> guideModifyProfileDialog =
            new ObservableValue<>("key_guide_modify_profile_dialog", new AccountInfo(),
                    new TypeProvider<AccountInfo>() {
                @Override
                protected TypeToken<AccountInfo> getTypeToken() {
                    return new TypeToken<AccountInfo>() {};
                }
            });

    private GuideSettings() {
    }

    public static GuideSettings getInstance() {
        return INSTANCE;
    }

    public void applySettings(final AppSettings appSettings) {
        // Every value is written through the one Editor so the whole set is committed together.
        bulk(new BulkUpdate() {
                @Override
                public void run(Editor transaction) {
                    // maxGuideCount and showUgcMeTabTip sit inside this check, so they keep their
                    // old values whenever the bottom-tab tip block is absent, while the last two
                    // values are written on every call.
                    if (appSettings.bottomTabRefreshTip != null) {
                        bottomTabRefreshTipEnable.set(appSettings.bottomTabRefreshTip.enable, transaction);
                        bottomTabRefreshTipLoadMoreTimes.set(appSettings.bottomTabRefreshTip.loadMoreTimes, transaction);
                        bottomTabRefreshTipDuration.set(appSettings.bottomTabRefreshTip.duration, transaction);
                        maxGuideCount.set(appSettings.maxGuideCount, transaction);
                        showUgcMeTabTip.set(appSettings.showUgcMeTabTip, transaction);
                    }

                    commentLoginModifyProfileDialog.set(appSettings.mLoginModifyProfile, transaction);
                    enableBuzzIntro.set(appSettings.enableBuzzIntro, transaction);
                }
            });
    }

    @Override
    protected String getPrefName() {
        return "guide_model";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int version) {

    }

    public int getCommentLoginModifyProfileCount() {
        return commentLoginModifyProfileDialog.getValue();
    }

    /**
     * True only when the stored count is exactly 1, a user is logged in, and that user's id
     * differs from the one saved in guideModifyProfileDialog; e.g. a count of 2 returns false
     * without reading the account.
     */
    public boolean shouldShowModifyProfileDialog() {
        if (getCommentLoginModifyProfileCount() == 1) {
            AccountInfo info = guideModifyProfileDialog.getValue();
            return AccountSession.getInstance().isLoggedIn()
                    && (info.userid != AccountSession.getInstance().getUserId());
        }
        return false;
    }

    public boolean shouldShowArticleDetailTopicGuide() {
        return showArticleDetailTopicGuide.getValue();
    }

    /**
     * Persists false, so shouldShowArticleDetailTopicGuide returns false on later launches as
     * well.
     */
    public void disableArticleDetailTopicGuide() {
        showArticleDetailTopicGuide.setValue(false);
    }
}

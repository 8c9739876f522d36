/*
 * Keeps UGC guide state in the "ugc_guide_model" preference file through ObservableHolder. That
 * state covers active-count limits, shown and clicked flags, and Gson-typed guide configs.
 * applySettings copies server AppSettings values in one bulk edit, migrateLegacyPrefs copies old
 * values out of the "app_setting" file, and shouldShowMeTabGuide combines the me-tab config, the
 * click flag and the app's active count. A single eagerly created instance is shared through
 * getInstance.
 */
package com.ss.android.application.ugc.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.ugc.model.UgcGuideConfig;
import com.ss.android.framework.sharedpref.ObservableHolder;

public class UgcGuideSettings extends ObservableHolder {
    private SharePrefInt bottomTabGuideShown = new SharePrefInt("bottom_tab_guide_shown", 0);
    /**
     * Both max-active-count defaults are 6. shouldShowMeTabGuide treats a me-tips value of 6 or
     * less as not yet computed.
     */
    public ObservableHolder.SharePrefInt feedRedDotMaxActiveCount = new ObservableHolder.SharePrefInt("show_video_feed_ugc_red_dot_max_active_count", 6);
    public ObservableHolder.SharePrefInt meTipsMaxActiveCount = new ObservableHolder.SharePrefInt("show_video_me_ugc_tips_max_active_count", 6);
    public ObservableHolder.SharePrefBoolean firstEnterUgcVideo = new ObservableHolder.SharePrefBoolean("first_enter_ugc_video", true);
    public ObservableHolder.SharePrefBoolean didShowFeedUgcTips = new ObservableHolder.SharePrefBoolean("did_show_video_feed_ugc_tips", false);
    public ObservableHolder.SharePrefBoolean didClickFeedUgcTips = new ObservableHolder.SharePrefBoolean("did_click_video_feed_ugc_tips", false);
    public ObservableHolder.SharePrefBoolean didClickFeedUgcRedDot = new ObservableHolder.SharePrefBoolean("did_click_video_feed_ugc_red_dot", false);
    public ObservableHolder.SharePrefBoolean didClickFeedMeTips = new ObservableHolder.SharePrefBoolean("did_click_video_feed_me_tips", false);
    /**
     * Each TypeProvider hands ObservableHolder a TypeToken made through an anonymous subclass,
     * which keeps the generic type, so the stored value can be rebuilt as its concrete class; an
     * empty UgcFeedGuide is the default.
     */
    ObservableHolder.ObservableValue<AppSettings.UgcFeedGuide> feedUgcTipsGuide = new ObservableHolder.ObservableValue<>("feed_ugc_tips_guide", new AppSettings.UgcFeedGuide(), new ObservableHolder.TypeProvider() {
        @Override
        protected TypeToken getTypeToken() {
            return this.createTypeToken();
        }

        protected TypeToken<AppSettings.UgcFeedGuide> createTypeToken() {
            return new TypeToken<AppSettings.UgcFeedGuide>() {
            };
        }
    });
    ObservableHolder.ObservableValue<AppSettings.UgcMeTabGuide> meTabUgcTipsGuide = new ObservableHolder.ObservableValue<>("me_tab_ugc_tips_guide", new AppSettings.UgcMeTabGuide(), new ObservableHolder.TypeProvider() {
        @Override
        protected TypeToken getTypeToken() {
            return this.createTypeToken();
        }

        protected TypeToken<AppSettings.UgcMeTabGuide> createTypeToken() {
            return new TypeToken<AppSettings.UgcMeTabGuide>() {
            };
        }
    });
    public ObservableHolder.SharePrefBoolean showUgcTab = new ObservableHolder.SharePrefBoolean("show_ugc_tab", false);
    /**
     * The default is null, so ugcTabTipsGuide.get() may return null until applySettings stores a
     * config.
     */
    public ObservableHolder.ObservableValue<UgcGuideConfig> ugcTabTipsGuide = new ObservableHolder.ObservableValue<UgcGuideConfig>("ugc_tab_tips_guide", (UgcGuideConfig)null, new ObservableHolder.TypeProvider() {
        @Override
        protected TypeToken getTypeToken() {
            return this.createTypeToken();
        }

        protected TypeToken<UgcGuideConfig> createTypeToken() {
            return new TypeToken<UgcGuideConfig>() {
            };
        }
    });
    /**
     * Both dashboard debug values default to an empty string.
     */
    public ObservableHolder.DebugSettingValue myDashboardBanners = new ObservableHolder.DebugSettingValue("my_dashboard_banners", "");
    public ObservableHolder.DebugSettingValue myDashboardMyEarning = new ObservableHolder.DebugSettingValue("my_dashboard_my_earning", "");
    public ObservableHolder.SharePrefBoolean myDashboardHasInviteFriends = new ObservableHolder.SharePrefBoolean("my_dashboard_has_invite_friends", false);
    private static final UgcGuideSettings instance = new UgcGuideSettings();

    public static UgcGuideSettings getInstance() {
        return instance;
    }

    @Override
    protected int getMigrationVersion() {
        // onMigrate copies legacy values only when it is called with from equal to 1, the version
        // reported here.
        return 1;
    }

    @Override
    protected void onMigrate(int from) {
        if (from == 1) {
            this.migrateLegacyPrefs();
        }

    }

    public void applySettings(final AppSettings settings) {
        this.bulk(new ObservableHolder.BulkUpdate() {
            @Override
            public void run(ObservableHolder.Editor editor) {
                // A null settings object changes nothing. A null feed or me-tab guide keeps its
                // previous value, but showUgcTab and ugcTabTipsGuide are written whenever settings
                // is non-null, even if bottomTabUgcShowGuide is null.
                if (settings != null) {
                    AppSettings.UgcFeedGuide ugcFeedGuideSetting = settings.ugcFeedGuideSetting;
                    AppSettings.UgcMeTabGuide ugcMeTabGuideSetting = settings.ugcMeTabGuideSetting;
                    if (ugcFeedGuideSetting != null) {
                        UgcGuideSettings.this.feedUgcTipsGuide.set(ugcFeedGuideSetting, editor);
                    }

                    if (ugcMeTabGuideSetting != null) {
                        UgcGuideSettings.this.meTabUgcTipsGuide.set(ugcMeTabGuideSetting, editor);
                    }

                    UgcGuideSettings.this.showUgcTab.set(settings.showBottomTabUgc, editor);
                    UgcGuideSettings.this.ugcTabTipsGuide.set(settings.bottomTabUgcShowGuide, editor);
                }

            }
        });
    }

    private void migrateLegacyPrefs() {
        this.bulk(new ObservableHolder.BulkUpdate() {
            @Override
            public void run(ObservableHolder.Editor editor) {
                // mContext comes from ObservableHolder; the legacy file is read with the same key
                // names and defaults as the new fields, and all values are written in one bulk
                // edit.
                SharedPreferences prefs = UgcGuideSettings.this.mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                UgcGuideSettings.this.meTipsMaxActiveCount.set(prefs.getInt("show_video_me_ugc_tips_max_active_count", 6), editor);
                UgcGuideSettings.this.feedRedDotMaxActiveCount.set(prefs.getInt("show_video_feed_ugc_red_dot_max_active_count", 6), editor);
                UgcGuideSettings.this.firstEnterUgcVideo.set(prefs.getBoolean("first_enter_ugc_video", true), editor);
                UgcGuideSettings.this.didShowFeedUgcTips.set(prefs.getBoolean("did_show_video_feed_ugc_tips", false), editor);
                UgcGuideSettings.this.didClickFeedUgcTips.set(prefs.getBoolean("did_click_video_feed_ugc_tips", false), editor);
                UgcGuideSettings.this.didClickFeedUgcRedDot.set(prefs.getBoolean("did_click_video_feed_ugc_red_dot", false), editor);
                UgcGuideSettings.this.didClickFeedMeTips.set(prefs.getBoolean("did_click_video_feed_me_tips", false), editor);
            }
        });
    }

    public AppSettings.UgcMeTabGuide getMeTabGuide() {
        return this.meTabUgcTipsGuide.get();
    }

    /**
     * Example: trigger 5, active count 10 and a stored max of 6 give max = 13 and true; a later
     * count of 14 keeps max 13 and returns false. The tip therefore shows from the first
     * qualifying count through that count plus 3. A click flag or a disabled guide returns false
     * before any write.
     */
    public boolean shouldShowMeTabGuide() {
        AppSettings.UgcMeTabGuide guide = this.getMeTabGuide();
        if (guide == null) {
            return false;
        } else if (this.didClickFeedMeTips.getValue()) {
            return false;
        } else if (guide.mUgcMeTabGuideEnable && AppCore.getInstance().getActiveCount() >= guide.mShowUgcTipTimesTrigger) {
            if (this.meTipsMaxActiveCount.getValue().intValue() <= 6) {
                // If the first qualifying count is 3 or less, the new max is still at most 6, so
                // it is recomputed on the next qualifying call.
                this.meTipsMaxActiveCount.set(AppCore.getInstance().getActiveCount() + 3);
            }

            return AppCore.getInstance().getActiveCount() <= this.meTipsMaxActiveCount.getValue();
        } else {
            return false;
        }
    }

    @Override
    protected String getPrefName() {
        return "ugc_guide_model";
    }
}

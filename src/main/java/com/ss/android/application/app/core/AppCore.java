package com.ss.android.application.app.core;

/**
 * The app's core runtime settings.
 */
public class AppCore {
    private static final AppCore sInstance = new AppCore();

    /** 0 system player, 1 ijk native player, 2 engine player. */
    private int mDefaultMediaplayerType = 2;
    private boolean mMediaplayerSwitchOn;
    /** Which preload size of a stream to use (a key of its preload_size map). */
    private long mPreloadProfile;

    /** Actions that failed to reach the server, kept to be sent again. */
    private final java.util.Queue<com.ss.android.application.app.batchaction.BatchActionItem> mBatchActions =
            new java.util.concurrent.ConcurrentLinkedQueue<>();
    private int mAppFlag;

    private Boolean mFirstLaunch;

    /** True for the process of the app's first run: no earlier launch was recorded on the device. */
    public synchronized boolean isFirstLaunch() {
        if (mFirstLaunch == null) {
            android.content.SharedPreferences prefs = com.ss.android.framework.AppContextHolder.context
                    .getSharedPreferences("app_launch", android.content.Context.MODE_PRIVATE);
            mFirstLaunch = !prefs.getBoolean("launched", false);
            prefs.edit().putBoolean("launched", true).apply();
        }
        return mFirstLaunch;
    }

    /** Saved state of each feed list, by list type and category. */
    private final java.util.Map<String, com.ss.android.application.article.feed.FeedState> mFeedStates =
            new java.util.HashMap<>();
    /** The key of the state getFeedState last handed out. */
    private String mLastFeedStateKey;

    /** The saved state of a list (held, not a copy); a list with none gets an empty one, kept. */
    public synchronized com.ss.android.application.article.feed.FeedState getFeedState(int listType, String category) {
        String key = listType + "/" + category;
        mLastFeedStateKey = key;
        com.ss.android.application.article.feed.FeedState state = mFeedStates.get(key);
        if (state == null) {
            state = new com.ss.android.application.article.feed.FeedState();
            mFeedStates.put(key, state);
        }
        return state;
    }

    /** Keeps a copy, so later changes to the caller's state don't reach the saved one. */
    public synchronized void saveFeedState(com.ss.android.application.article.feed.FeedState state, int listType, String category) {
        mFeedStates.put(listType + "/" + category, new com.ss.android.application.article.feed.FeedState(state));
    }

    /** As saveFeedState, with the category's config mark that loadFromCache compares (FeedState.configMark, feed's). */
    public void saveFeedState(com.ss.android.application.article.feed.FeedState state, int listType, String category, String configMark) {
        state.configMark = configMark;
        saveFeedState(state, listType, category);
    }

    public synchronized void removeFeedState(int listType, String category) {
        mFeedStates.remove(listType + "/" + category);
    }

    public static AppCore getInstance() {
        return sInstance;
    }

    private android.app.Application mApplication;

    /** Starts the app's core once its Application is attached: fetches the server settings. */
    public final BootHelper bootHelper = new BootHelper();

    public class BootHelper {
        private boolean started;

        public synchronized void start(android.content.Context context) {
            if (!started) {
                started = true;
                android.content.SharedPreferences prefs =
                        context.getSharedPreferences("app_launch", android.content.Context.MODE_PRIVATE);
                prefs.edit().putInt("active_count", prefs.getInt("active_count", 0) + 1).apply();
                loadSettings(context);
            }
        }
    }

    private java.lang.ref.WeakReference<android.app.Activity> mResumedActivity;

    public void onActivityResumed(android.app.Activity activity) {
        mResumedActivity = new java.lang.ref.WeakReference<>(activity);
    }

    public void onActivityPaused(android.app.Activity activity) {
        if (mResumedActivity != null && mResumedActivity.get() == activity) {
            mResumedActivity = null;
        }
    }

    public void attach(android.app.Application application) {
        if (mApplication == null && application != null) {
            application.registerActivityLifecycleCallbacks(mActivityCounter);
        }
        mApplication = application;
    }

    public String getAppId() {
        return com.ss.android.article.pagenewark.AppConfig.APP_ID_STRING;
    }

    /** Seconds between push token uploads, from the server settings. */
    private long mGcmTokenUploadInterval = 12 * 60 * 60;

    public long getGcmTokenUploadInterval() {
        return mGcmTokenUploadInterval;
    }

    public void setGcmTokenUploadInterval(long seconds) {
        mGcmTokenUploadInterval = seconds;
    }

    /** Told of every push switch change; AppCore keeps no push state of its own. */
    public void onPushStatusChanged(Boolean enabled) {
    }

    public int getDefaultMediaplayerType() {
        return mDefaultMediaplayerType;
    }

    public boolean isMediaplayerSwitchOn() {
        return mMediaplayerSwitchOn;
    }

    public long getPreloadProfile() {
        return mPreloadProfile;
    }

    /** Whether video heads are preloaded by the engine rather than the preload proxy. */
    public boolean isVideoEnginePreloadEnabled() {
        return mDefaultMediaplayerType == 2;
    }

    /** Told first of every sign-in, sign-out and account refresh, before the session's listeners. */
    public void onAccountChanged(boolean success, int errorCode,
            com.ss.android.application.social.account.business.model.AccountInfo info) {
        // AppCore keeps no account state of its own.
    }

    /** The language the app shows content in. */
    public java.util.Locale getLocale() {
        return com.ss.android.utils.app.AppLocaleManager.getLocale();
    }

    /** Loads the saved config once; safe from any thread. */
    public void ensureInit(android.content.Context context) {
        com.ss.android.application.app.config.ConfigManager.getInstance().getConfig().load();
    }

    public int getAppFlag() {
        return mAppFlag;
    }

    public void addBatchAction(com.ss.android.application.app.batchaction.BatchActionItem item) {
        mBatchActions.add(item);
    }

    /** How the main page takes back presses: 2 lets the current tab take it first (server setting). */
    public int getBackPressMode() {
        Integer mode = getAppSettings().mainPageBackPressed;
        return mode != null ? mode : 0;
    }

    /** Drops the pages listening for settings, so none is kept after the main page exits. */
    public void closeReferences() {
        mSettingsListeners.clear();
    }

    /** Keeps the actions still waiting to be sent, for the next start. */
    public void saveExitState() {
        org.json.JSONArray pending = new org.json.JSONArray();
        for (com.ss.android.application.app.batchaction.BatchActionItem item : mBatchActions) {
            pending.put(item.action + "," + item.id + "," + item.actionType + "," + item.time);
        }
        com.ss.android.framework.AppContextHolder.context.getSharedPreferences("app_launch", android.content.Context.MODE_PRIVATE)
                .edit().putString("pending_batch_actions", pending.toString()).apply();
    }

    public void clearExitState() {
        mBatchActions.clear();
    }

    /** The main page is leaving: the exit time is kept (the next start tells a return from a new launch). */
    public void onAppExit(android.app.Activity activity) {
        activity.getSharedPreferences("app_launch", android.content.Context.MODE_PRIVATE)
                .edit().putLong("last_exit_time", System.currentTimeMillis()).apply();
    }

    public final FeedbackMaxIdSetting feedbackMaxIdSetting = new FeedbackMaxIdSetting();

    /** Seconds between two refreshes of the user's feedback threads. */
    public int getFeedbackRefreshInterval() {
        return 60;
    }

    /** When the feedback list was last reset (read in full): kept in the "feedback_setting" prefs. */
    public void setLastFeedbackResetTime(long time, android.content.Context context) {
        context.getSharedPreferences("feedback_setting", android.content.Context.MODE_PRIVATE).edit()
                .putLong("last_reset_time", time).apply();
    }

    public long getLastFeedbackResetTime() {
        return com.ss.android.framework.AppContextHolder.context
                .getSharedPreferences("feedback_setting", android.content.Context.MODE_PRIVATE).getLong("last_reset_time", 0);
    }

    /** When the favorites, the history and the liked list last changed: a list screen reloads when its time differs. */
    private volatile long mFavorChangedTime;
    private volatile long mHistoryUpdateTime;
    private volatile long mLastVisitTime;

    public long getFavorChangedTime() {
        return mFavorChangedTime;
    }

    public void setFavorChangedTime(long time) {
        mFavorChangedTime = time;
    }

    public long getHistoryUpdateTime() {
        return mHistoryUpdateTime;
    }

    public void setHistoryUpdateTime(long time) {
        mHistoryUpdateTime = time;
    }

    public long getLastVisitTime() {
        return mLastVisitTime;
    }

    public void setLastVisitTime(long time) {
        mLastVisitTime = time;
    }

    /** The oldest action waiting to be sent again, or null. */
    public com.ss.android.application.app.batchaction.BatchActionItem pollBatchAction() {
        return mBatchActions.poll();
    }

    private static final String KEY_APP_SETTINGS = "app_settings";
    private volatile AppSettings mAppSettings;
    private final java.util.List<com.ss.android.application.app.core.callback.AppSettingsListener> mSettingsListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /** How many guides may show in one run: the server's max_guide_count, else 1. */
    public int getMaxGuideShowCount() {
        Integer max = getAppSettings().maxGuideCount;
        return max != null ? max : 1;
    }

    /** The resumed activity, while one is. */
    public android.app.Activity getCurrentActivity() {
        return mResumedActivity != null ? mResumedActivity.get() : null;
    }

    /** The like ("thumb") animation plays unless the server settings turn it off. */
    public boolean isThumbAnimationEnabled() {
        return !Boolean.FALSE.equals(getAppSettings().thumbAnimationEnabled);
    }

    /** The server settings last applied, else those an earlier fetch stored. */
    public AppSettings getAppSettings() {
        if (mAppSettings == null) {
            mAppSettings = readStoredSettings(com.ss.android.framework.AppContextHolder.context);
        }
        return mAppSettings;
    }

    public void addSettingsListener(com.ss.android.application.app.core.callback.AppSettingsListener listener) {
        mSettingsListeners.add(listener);
    }

    public void removeSettingsListener(com.ss.android.application.app.core.callback.AppSettingsListener listener) {
        mSettingsListeners.remove(listener);
    }

    private final java.util.List<com.ss.android.application.app.core.listener.AppCoreListener> mCoreListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile boolean mCoreReady;

    /** The listener hears once the settings are in (at once, posted, when they already are). */
    public void addListener(com.ss.android.application.app.core.listener.AppCoreListener listener) {
        mCoreListeners.add(listener);
        if (mCoreReady) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(listener::onAppCoreReady);
        }
    }

    public void removeListener(com.ss.android.application.app.core.listener.AppCoreListener listener) {
        mCoreListeners.remove(listener);
    }

    private void notifyCoreReady() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            mCoreReady = true;
            for (com.ss.android.application.app.core.listener.AppCoreListener listener : mCoreListeners) {
                listener.onAppCoreReady();
            }
        });
    }

    /** Fetches the server settings in the background; a failed fetch keeps the stored ones. */
    public Thread loadSettings(final android.content.Context context) {
        Thread thread = new com.ss.android.framework.setting.SettingsFetchThread(context, result -> applySettings(context, result), false);
        thread.start();
        return thread;
    }

    private void applySettings(android.content.Context context, com.ss.android.framework.setting.SettingsFetchThread.SettingsResult result) {
        if (result == null || result.appSettings == null) {
            if (mAppSettings == null) {
                mAppSettings = readStoredSettings(context);
            }
            notifyCoreReady();
            return;
        }
        mAppSettings = AppSettings.parse(result.appSettings);
        settingsPrefs(context).edit().putString(KEY_APP_SETTINGS, result.appSettings.toString()).apply();
        com.jalnelin.sdk.setting.PushSettingHelper.fromAppSetting(mAppSettings);
        // the stores that keep their part of the server settings
        com.ss.android.framework.retrofit.NetSettings.getInstance().applySettings(mAppSettings);
        com.ss.android.application.community.CommunityConfig.INSTANCE.applySettings(mAppSettings);
        com.ss.android.application.app.feedback.FeedbackSettings.Companion.getInstance().applySettings(mAppSettings);
        com.ss.android.application.app.settings.DisplaySettings.getInstance().updateFromConfig(mAppSettings);
        com.ss.android.application.app.settings.AccountSettingsModel.getInstance().updateFromUserInfo(mAppSettings);
        com.ss.android.application.app.settings.LocaleModel.getInstance().updateFromUserInfo(mAppSettings);
        com.ss.android.application.app.nativeprofile.NativeProfileSettings.getInstance().saveProfileSettings(mAppSettings);
        com.ss.android.application.app.guide.GuideSettings.getInstance().applySettings(mAppSettings);
        com.ss.android.application.ugc.guide.UgcGuideSettings.getInstance().applySettings(mAppSettings);
        com.ss.android.application.article.ad.config2.AdConfig.getInstance().applyConfig(mAppSettings);
        com.ss.android.application.article.share.base.ShareConfig.getInstance().applyConfig(mAppSettings);
        com.ss.android.application.article.detail.newdetail.topic.TopicSettingModel.INSTANCE.saveSetting(mAppSettings);
        com.ss.android.application.article.opinion.OpinionSettingsManager.INSTANCE.loadSettings(mAppSettings);
        com.ss.android.application.ugc.UgcSettings.Companion.getInstance().syncFromConfig(mAppSettings);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            for (com.ss.android.application.app.core.callback.AppSettingsListener listener : mSettingsListeners) {
                listener.onAppSettingsChanged();
            }
        });
        notifyCoreReady();
    }

    private static android.content.SharedPreferences settingsPrefs(android.content.Context context) {
        return context.getSharedPreferences("app_setting", android.content.Context.MODE_PRIVATE);
    }

    private static AppSettings readStoredSettings(android.content.Context context) {
        String stored = context == null ? null : settingsPrefs(context).getString(KEY_APP_SETTINGS, null);
        try {
            return AppSettings.parse(stored == null ? null : new org.json.JSONObject(stored));
        } catch (org.json.JSONException e) {
            return AppSettings.parse(null);
        }
    }

    // ---- video player settings ----

    /** Seconds a resolved play url stays good; an older one is fetched again before playing. */
    private long mVideoUrlExpireSeconds = 60 * 60;

    public long getVideoUrlExpireSeconds() {
        return mVideoUrlExpireSeconds;
    }

    /** Players other than the engine (type 2) load through the local video proxy. */
    public boolean isVideoProxyEnabled() {
        return !isVideoEnginePreloadEnabled();
    }

    /** Video heads are preloaded into the proxy's cache whenever the proxy is in use. */
    public boolean isPreloadEnabled() {
        return isVideoProxyEnabled();
    }

    /** How long (ms) a video's title bar shows once it starts: the server's hide_video_titlebar_delay, else 0 (not shown). */
    public long getInfoShowDuration() {
        Long delay = getAppSettings().hideVideoTitlebarDelay;
        return delay != null ? delay : 0L;
    }

    /** The percent of repeated leech errors reported: the server's upload_leech_error_detail_probability, else 0. */
    public int getLeechReportPercent() {
        Integer percent = getAppSettings().uploadLeechDetailProbability;
        return percent != null ? percent : 0;
    }

    /** Where a video's fullscreen button shows: bit 1 in feeds, bit 2 in details (both by default). */
    private int mFullscreenSwipeFlags = 3;

    public int getFullscreenSwipeFlags() {
        return mFullscreenSwipeFlags;
    }

    /** The server's video_cache_max_size, else 0. */
    public int getVideoCacheSize() {
        Integer size = getAppSettings().videoCacheMaxSize;
        return size != null ? size : 0;
    }

    /** The server's video_cache_switch. */
    public boolean isVideoCacheEnabled() {
        return Boolean.TRUE.equals(getAppSettings().videoCacheOn);
    }

    /** Videos render on a TextureView unless this (or the debug render view type) asks for a SurfaceView. */
    public boolean isSurfaceViewEnabled() {
        return false;
    }

    /** The sound wave icons on a playing video: the server's show_video_volumn_icon. */
    public boolean isVolumeWaveEnabled() {
        return Boolean.TRUE.equals(getAppSettings().showVideoVolumnIcon);
    }

    public boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /** What every in-app web page gets once its settings are applied: its contents can be debugged in a debug build. */
    public void setupWebView(android.webkit.WebView webView) {
        if (webView != null) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(com.ss.android.article.pagenewark.AppConfig.IS_DEBUG);
        }
    }

    // ---- pages and activities ----

    private int mActivityCount;
    private int mStartedActivityCount;
    /** Run when the app's last visible activity stops (the app goes to the background). */
    private final java.util.List<Runnable> mHideActions = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final android.app.Application.ActivityLifecycleCallbacks mActivityCounter =
            new android.app.Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(android.app.Activity activity, android.os.Bundle savedInstanceState) {
            mActivityCount++;
        }

        @Override
        public void onActivityStarted(android.app.Activity activity) {
            mStartedActivityCount++;
        }

        @Override
        public void onActivityResumed(android.app.Activity activity) {
        }

        @Override
        public void onActivityPaused(android.app.Activity activity) {
        }

        @Override
        public void onActivityStopped(android.app.Activity activity) {
            if (mStartedActivityCount > 0 && --mStartedActivityCount == 0) {
                for (Runnable action : mHideActions) {
                    action.run();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(android.app.Activity activity) {
            if (mActivityCount > 0) {
                mActivityCount--;
            }
        }
    };

    /** The app's activities that are alive (created, not yet destroyed), counted from attach. */
    public int getActivityCount() {
        return mActivityCount;
    }

    /** The listener hears (onHide) each time the app's last visible activity stops; held weakly. */
    public void addActivityListener(com.ss.android.application.app.core.lifecycle.ActivityLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        final java.lang.ref.WeakReference<com.ss.android.application.app.core.lifecycle.ActivityLifecycleListener> ref =
                new java.lang.ref.WeakReference<>(listener);
        mHideActions.add(new Runnable() {
            @Override
            public void run() {
                com.ss.android.application.app.core.lifecycle.ActivityLifecycleListener l = ref.get();
                if (l != null) {
                    l.onHide();
                } else {
                    mHideActions.remove(this);
                }
            }
        });
    }

    /** Drops the state saved for a list (by list type and category), so it is not restored again. */
    public synchronized void clearFeed(int listType, String category) {
        mFeedStates.remove(listType + "/" + category);
    }

    /** The page AccountActivity shows the user's linked accounts in. */
    public androidx.fragment.app.Fragment createAccountFragment() {
        return new com.ss.android.application.social.AccountFragment();
    }

    /** The bridge a web page's schemas (sslocal://..., bytedance://...) go through, reporting with the page's stat event. */
    public com.ss.android.framework.hybird.HybridBridge createSchemaHandler(android.content.Context context,
            com.ss.android.framework.hybird.SSWebView webView, com.ss.android.framework.statistic.event.StatEvent stat) {
        return new com.ss.android.application.app.schema.SchemaUrlHandler(context, webView, stat);
    }

    /** The cells a list may show: a new list without empty cells and without articles the user disliked. */
    public java.util.List<com.ss.android.application.article.article.CellRef> filterCellRefs(
            java.util.List<com.ss.android.application.article.article.CellRef> cells) {
        java.util.List<com.ss.android.application.article.article.CellRef> kept = new java.util.ArrayList<>();
        if (cells == null) {
            return kept;
        }
        for (com.ss.android.application.article.article.CellRef cell : cells) {
            if (cell != null && (cell.article == null || !cell.article.mUserDislike)) {
                kept.add(cell);
            }
        }
        return kept;
    }

    private com.ss.android.application.app.alert.AlertManager mAlertManager;

    /** The one alert manager web pages' "alert" schemas go through. */
    public synchronized com.ss.android.application.app.alert.AlertManager getAlertManager() {
        if (mAlertManager == null) {
            mAlertManager = new com.ss.android.application.app.alert.AlertManager();
        }
        return mAlertManager;
    }

    /**
     * What is known of a category's last refresh (in any tab, this run), null when it has had none.
     * No status tip is kept: tipText is empty and tipDuration 0 (the default). The flags and the
     * source name (the tab asking) don't change what is known.
     */
    public com.ss.android.application.app.core.cache.FeedCacheEntry getCategoryRefreshInfo(String category,
            boolean fromCache, boolean automatically, String sourceName) {
        long refreshTime = getLastCategoryRefreshTime(category);
        if (refreshTime <= 0L) {
            return null;
        }
        com.ss.android.application.app.core.cache.FeedCacheEntry entry = new com.ss.android.application.app.core.cache.FeedCacheEntry();
        entry.refreshTime = refreshTime;
        entry.tipText = "";
        return entry;
    }

    /** The app's local item store (the article cache). */
    public AppCoreService getCoreService() {
        return com.ss.android.application.app.core.ArticleCache.getInstance(com.ss.android.framework.AppContextHolder.context);
    }

    /** The local store of an item type: the article cache holds articles; other types have none here. */
    public AppCoreService getService(com.ss.android.coremodel.ItemType type) {
        return type == com.ss.android.coremodel.ItemType.ARTICLE ? getCoreService() : null;
    }

    private final DialogManager mDialogManager = new DialogManager();

    /** Shows the app's alerts (AlertHelper.DialogConfig) over a page. */
    public DialogManager getDialogManager() {
        return mDialogManager;
    }

    public static class DialogManager {
        /** A dialog of the config's title and message with its positive button, over a live page. */
        public void show(com.ss.android.application.app.alert.AlertHelper.DialogConfig config, android.app.Activity host) {
            if (config == null || host == null || host.isFinishing()) {
                return;
            }
            new androidx.appcompat.app.AlertDialog.Builder(host)
                    .setTitle(config.title)
                    .setMessage(config.message)
                    .setPositiveButton(config.positiveText, null)
                    .show();
        }
    }

    /** The page BrowserActivity shows a url in. */
    public com.ss.android.application.app.browser.BrowserFragment newBrowserFragment() {
        return new com.ss.android.application.app.browser.BrowserFragment();
    }

    /** A list took back the states saved for it (getFeedState): they are dropped, so a later resume doesn't restore them again. */
    public synchronized void onFeedStateRestored() {
        if (mLastFeedStateKey != null) {
            mFeedStates.remove(mLastFeedStateKey);
            mLastFeedStateKey = null;
        }
    }

    /** Players that hear when their view is taken off the screen; held weakly, so a released player goes. */
    private final java.util.List<java.lang.ref.WeakReference<com.ss.android.application.article.video.VideoEventListener>> mVideoEventListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    public void registerEventListener(com.ss.android.application.article.video.VideoEventListener listener) {
        if (listener != null) {
            mVideoEventListeners.add(new java.lang.ref.WeakReference<>(listener));
        }
    }

    /** The page in front: the last one created or resumed, while it lives. */
    public android.app.Activity getTopActivity() {
        return com.ss.android.framework.lifecycle.activity.ActivityLifecycleTracker.getTopActivity();
    }

    /** Opens the main page (its registered activity, else the app's launch activity). */
    public android.content.Intent getMainActivityIntent() {
        android.content.Context context = mApplication != null ? mApplication : com.ss.android.framework.AppContextHolder.context;
        if (com.ss.android.application.app.mainpage.init.MainPageInit.mainPageActivity != null) {
            return new android.content.Intent(context, com.ss.android.application.app.mainpage.init.MainPageInit.mainPageActivity);
        }
        android.content.Intent intent = com.ss.android.utils.app.AppUtils.getLaunchIntent(context, context.getPackageName());
        return intent != null ? intent : new android.content.Intent(android.content.Intent.ACTION_MAIN).setPackage(context.getPackageName());
    }

    /** Full-screen views a web page asks for (its videos) are shown. */
    public boolean isCustomViewEnabled() {
        return true;
    }

    /** Web pages keep hardware acceleration unless a page's own arguments turn it off. */
    public boolean isNoHwAcceleration() {
        return false;
    }

    /** A web page's url the server's intercept_urls name (one starts it) is stopped: true, the page doesn't open it. */
    public boolean interceptUrl(String url) {
        java.util.List<String> intercepted = getAppSettings().interceptUrls;
        if (url == null || intercepted == null) {
            return false;
        }
        for (String prefix : intercepted) {
            if (prefix != null && !prefix.isEmpty() && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The inviter an install came with, kept with the invite prefs. */
    public void saveInviter(String inviter) {
        com.ss.android.buzz.invite.InviterPrefs.INSTANCE.getInviterUserIdPref().setValue(inviter);
    }

    // ---- lists, tabs and feeds ----

    /**
     * Where search is offered: the server's search_button_version ("top": in the top tab, "none":
     * nowhere), null when the settings don't say (search shown).
     */
    public String getSearchEntryType() {
        return getAppSettings().searchBarPostion;
    }

    /** The user's city as the server's settings name it (current_city); null until they do. */
    public String getCurrentCity() {
        return getAppSettings().currentCity;
    }

    /** The sources list's search entry follows the same setting: "none" hides it. */
    public String getSourceSearchConfig() {
        return getSearchEntryType();
    }

    /** The follow list's place in the me tab: the server's follow_in_metab, else -1 (not shown). */
    public int getFollowTabPosition() {
        Integer position = getAppSettings().followInMeTab;
        return position != null ? position : -1;
    }

    /** When the user's own posts last changed: a profile's posts list reloads when its time differs. */
    private volatile long mLastRefreshTime;

    public long getLastRefreshTime() {
        return mLastRefreshTime;
    }

    public void setLastRefreshTime(long time) {
        mLastRefreshTime = time;
    }

    /** 2: a tap on a feed video's cover goes to its double-tap detector (a double tap likes); 0: a plain click. */
    private int mCoverClickMode;

    public int getCoverClickMode() {
        return mCoverClickMode;
    }

    /** The least width (px) a feed title keeps beside its image; 0 (none) limits the title to 3 lines. */
    private int mMinDisplayWidth;

    public int getMinDisplayWidth() {
        return mMinDisplayWidth;
    }

    /** The feed_flag the server gave a feed's last page, kept per feed key so a cached page gets it back. */
    public int getFeedFlag(String feedKey) {
        return feedFlagPrefs().getInt(String.valueOf(feedKey), 0);
    }

    public void setFeedFlag(String feedKey, int flag) {
        feedFlagPrefs().edit().putInt(String.valueOf(feedKey), flag).apply();
    }

    private static android.content.SharedPreferences feedFlagPrefs() {
        return com.ss.android.framework.AppContextHolder.context
                .getSharedPreferences("feed_flag", android.content.Context.MODE_PRIVATE);
    }

    /** How feed requests count as backend calls (1: while EOF failures are few, 2: always); 0: none do. */
    private static int sBackendMode;

    public static int getBackendMode() {
        return sBackendMode;
    }

    /**
     * The user's video autoplay choice (R.array.gif_autoplay_choices: 0 always, 1 on Wi-Fi only,
     * 2 never), else the server's video_autoplay_default_pref, else Wi-Fi only.
     */
    public int getVideoAutoplayMode() {
        Integer byServer = getAppSettings().videoAutoPlayDefaultPref;
        return settingsPrefs(com.ss.android.framework.AppContextHolder.context)
                .getInt("video_autoplay_mode", byServer != null ? byServer : 1);
    }

    public void setVideoAutoplayMode(int mode) {
        settingsPrefs(com.ss.android.framework.AppContextHolder.context).edit().putInt("video_autoplay_mode", mode).apply();
    }

    /** The GIF autoplay choice (the same three as videos'), else the server's gif_autoplay_default_pref, else Wi-Fi only. */
    public int getGifAutoplayMode() {
        Integer byServer = getAppSettings().gifAutoPlayDefaultPref;
        return settingsPrefs(com.ss.android.framework.AppContextHolder.context)
                .getInt("gif_autoplay_mode", byServer != null ? byServer : 1);
    }

    public void setGifAutoplayMode(int mode) {
        settingsPrefs(com.ss.android.framework.AppContextHolder.context).edit().putInt("gif_autoplay_mode", mode).apply();
    }

    /** The settings page offers the GIF autoplay choice when the server's gif_autoplay_settings says so. */
    public boolean isGifAutoplayShown() {
        return Boolean.TRUE.equals(getAppSettings().showGifAutoPlaySetting);
    }

    /** The user's text size, as AppData reads it (prefs app_setting/font_size). */
    public int getFontSize() {
        return AppData.inst().getFontSize();
    }

    public void setFontSize(int size) {
        settingsPrefs(com.ss.android.framework.AppContextHolder.context).edit().putInt("font_size", size).apply();
    }

    /** Whether feed videos play by themselves now, by the autoplay choice and the connection. */
    public boolean isAutoPlay() {
        int mode = getVideoAutoplayMode();
        return mode == 0 || (mode == 1
                && com.ss.android.network.utils.NetworkUtils.isWifi(com.ss.android.framework.AppContextHolder.context));
    }

    /** Milliseconds between two of the search box's hot words. */
    public Long hotWordRotationInterval = 4000L;

    /** Lists load only while their page is active. */
    public boolean canLoadInBackground() {
        return false;
    }

    /** When each category was last refreshed and the time of its newest item, by tab (channel type) and category. */
    private final java.util.Map<String, Long> mCategoryRefreshTimes = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<String, Long> mCategoryLatestTimes = new java.util.concurrent.ConcurrentHashMap<>();

    public void setCategoryRefreshTime(String category, long time, int channelType) {
        mCategoryRefreshTimes.put(channelType + "/" + category, time);
    }

    /** 0 when the category has not been refreshed in this run. */
    public long getCategoryRefreshTime(String category, int channelType) {
        Long time = mCategoryRefreshTimes.get(channelType + "/" + category);
        return time != null ? time : 0L;
    }

    public void setCategoryLatestTime(String category, long time, int channelType) {
        mCategoryLatestTimes.put(channelType + "/" + category, time);
    }

    public long getCategoryLatestTime(String category, int channelType) {
        Long time = mCategoryLatestTimes.get(channelType + "/" + category);
        return time != null ? time : 0L;
    }

    /** The category's last refresh in any tab, 0 when none in this run. */
    private long getLastCategoryRefreshTime(String category) {
        long last = 0L;
        for (java.util.Map.Entry<String, Long> entry : mCategoryRefreshTimes.entrySet()) {
            if (entry.getKey().endsWith("/" + category) && entry.getValue() > last) {
                last = entry.getValue();
            }
        }
        return last;
    }

    /** Whether the category was refreshed in this run less than an auto-refresh interval ago. */
    public boolean hasRefreshedCategory(String category, int channelType) {
        long time = getCategoryRefreshTime(category, channelType);
        return time > 0L && System.currentTimeMillis() - time < getAutoRefreshInterval() * 1000L;
    }

    /** Seconds after which a shown category refreshes by itself: the server's category_refresh_interval, else 30 minutes. */
    public int getAutoRefreshInterval() {
        Integer interval = getAppSettings().categoryRefreshInterval;
        return interval != null && interval > 0 ? interval : 30 * 60;
    }

    /** Seconds a cached page stays fresh enough that filling an empty list from it needs no refresh. */
    private int mMinRefreshInterval = 5 * 60;

    public int getMinRefreshInterval() {
        return mMinRefreshInterval;
    }

    /** The feed's action row shows every action its layout names: bury, comment and share are all on. */
    public boolean isBuryEnabled() {
        return true;
    }

    public boolean isCommentEnabled() {
        return true;
    }

    public boolean isShareEnabled() {
        return true;
    }

    /** How TimeFormatter shows times: 0 relative to now (the default), 1 the absolute date and time. */
    private int mTimeFormatSetting;

    public int getTimeFormatSetting() {
        return mTimeFormatSetting;
    }

    /** The feed's dislike, report and block options: the server's feed_actions, else none. */
    public com.ss.android.framework.statistic.event.DislikeModels getDislikeConfig() {
        com.ss.android.framework.statistic.event.DislikeModels config = getAppSettings().feedListActions;
        return config != null ? config : new com.ss.android.framework.statistic.event.DislikeModels();
    }

    /** The server's share_templates as JSON (a template per share platform), null when it sent none. */
    public String getShareConfigJson() {
        AppSettings.ShareTemplates templates = getAppSettings().shareTemplates;
        return templates == null ? null : com.ss.android.utils.GsonProvider.getGson().toJson(templates);
    }

    /** When the app was first installed on the device (ms), 0 when unknown. */
    public long getInstallFirstTime() {
        android.content.Context context = com.ss.android.framework.AppContextHolder.context;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** How many times the app has started (BootHelper counts each run). */
    public int getActiveCount() {
        return com.ss.android.framework.AppContextHolder.context
                .getSharedPreferences("app_launch", android.content.Context.MODE_PRIVATE).getInt("active_count", 0);
    }

    // ---- comments ----

    /** Comment lists and the comment detail keep their standard layouts; the app has no night mode. */
    public boolean isNewCommentStyle() {
        return false;
    }

    public boolean isCompactCommentDetail() {
        return false;
    }

    public boolean isNightModeEnabled() {
        return false;
    }

    /** Whether the signed-in user is the one of this id (0 is nobody). */
    public boolean isUserLoggedIn(long userId) {
        return userId > 0 && userId == com.ss.android.framework.statistic.AppLog.getUserId();
    }

    /** 1: writing a comment needs a sign-in first; 0 (here): the dialog asks at publishing. */
    public int getLoginType() {
        return 0;
    }

    /** The text left in the repost and comment dialogs, each prefixed with its item's digest, for this run. */
    private android.text.SpannableString mForwardDraft;
    private android.text.SpannableString mCommentDraft;

    public android.text.SpannableString getForwardDraft() {
        return mForwardDraft;
    }

    public void setForwardDraft(android.text.SpannableString draft) {
        mForwardDraft = draft;
    }

    public android.text.SpannableString getCommentDraft() {
        return mCommentDraft;
    }

    public void setCommentDraft(android.text.SpannableString draft) {
        mCommentDraft = draft;
    }

    // ---- settings page ----

    private final AppSettingsNotifier mSettingsNotifier = new AppSettingsNotifier();
    private volatile boolean mSettingsChanged;

    /** The screen re-reads what it shows (onDataRefreshed) when the user's settings are saved. */
    public void registerListener(AppSettingsNotifier.Listener listener) {
        mSettingsNotifier.register(listener);
    }

    public void unregisterListener(AppSettingsNotifier.Listener listener) {
        mSettingsNotifier.unregister(listener);
    }

    /** The user changed a setting; saveSettings then tells the settings screens. */
    public void markSettingsChanged() {
        mSettingsChanged = true;
    }

    /** Each setter stores its value at once; a change since the last save is told to the registered screens. */
    public void saveSettings(android.content.Context context) {
        if (mSettingsChanged) {
            mSettingsChanged = false;
            mSettingsNotifier.notifyDataRefreshed();
        }
    }

    /** The settings row of instant view shows when the server names its switch (instant_view_switch_text). */
    public boolean isInstantViewShown() {
        String text = getAppSettings().instantViewSwitchText;
        return text != null && !text.isEmpty();
    }

    /** The row's label from the server (instant_view_text), null to keep the layout's. */
    public String getInstantViewText() {
        return getAppSettings().instantViewText;
    }

    /** The build shown under the version on the settings page. */
    public String getReleaseInfo() {
        return com.ss.android.article.pagenewark.AppConfig.VERSION_NAME + " ("
                + com.ss.android.article.pagenewark.AppConfig.BUILD_NUMBER_STRING + ")";
    }

    /** A debug host ("http://host:port/") the app's events are also sent to; "" for none. Kept in prefs. */
    public void setEventHost(String host) {
        settingsPrefs(com.ss.android.framework.AppContextHolder.context).edit().putString("event_host", host).apply();
    }

    public String getEventHost() {
        return settingsPrefs(com.ss.android.framework.AppContextHolder.context).getString("event_host", "");
    }

    // ---- detail pages ----

    /** 0 for the main app (RegionChecker's Buzz app), 1 for the alternate one. */
    public int getAppFlavor() {
        return com.ss.android.framework.statistic.RegionChecker.isAlternateApp() ? 1 : 0;
    }

    /** The filter detail images are drawn with: none, as the app has no night mode. */
    public static android.graphics.ColorFilter getColorFilter() {
        return null;
    }

    /** Whether a detail page's related items are trimmed to an even count (main and alternate layout); off by default. */
    private boolean mRelatedTrimEnabled;
    private boolean mAltRelatedTrimEnabled;

    public boolean isRelatedTrimEnabled() {
        return mRelatedTrimEnabled;
    }

    public boolean isAltRelatedTrimEnabled() {
        return mAltRelatedTrimEnabled;
    }

    /** Whether a detail page scrolls its toolbar to fit the video on leaving fullscreen; off by default. */
    private boolean mVideoAutoResizeEnabled;

    public boolean isVideoAutoResizeEnabled() {
        return mVideoAutoResizeEnabled;
    }
}

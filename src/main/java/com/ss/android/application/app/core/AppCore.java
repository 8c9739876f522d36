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
}

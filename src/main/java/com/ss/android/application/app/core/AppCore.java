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

    public static AppCore getInstance() {
        return sInstance;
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

    public int getAppFlag() {
        return mAppFlag;
    }

    public void addBatchAction(com.ss.android.application.app.batchaction.BatchActionItem item) {
        mBatchActions.add(item);
    }
}

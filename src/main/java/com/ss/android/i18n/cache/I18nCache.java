package com.ss.android.i18n.cache;

/**
 * Values shared by the app's localised caches: the signed-in user they belong to.
 */
public class I18nCache {
    private static final I18nCache INSTANCE = new I18nCache();
    private volatile String userId;

    public static I18nCache getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccountId(String accountId) {
        setUserId(accountId);
    }

    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

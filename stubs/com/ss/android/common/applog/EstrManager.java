// Stands in for the app-log SDK's anti-fraud token keeper: the last token the server gave, sent with
// later app-log requests; an error keeps the token it had.
package com.ss.android.common.applog;

import android.util.Log;

public final class EstrManager {
    private static final EstrManager INSTANCE = new EstrManager();
    private volatile EstrBean current;

    public static EstrManager getInstance() {
        return INSTANCE;
    }

    public void updateEstr(EstrBean bean) {
        current = bean;
    }

    public void onEstrError(Exception e) {
        Log.w("EstrManager", e);
    }

    public String getEstr() {
        EstrBean bean = current;
        return bean != null ? bean.getEstr() : null;
    }
}

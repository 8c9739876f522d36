package com.ss.android.framework.finder.session;

import android.content.Context;

import com.ss.android.framework.AppContextHolder;

/** This run of the app: its context and a session id (the time the process's session began). */
public final class AppSession {
    private static final AppSession sInstance = new AppSession();
    private final String sessionId = String.valueOf(System.currentTimeMillis());

    public static AppSession getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return AppContextHolder.context;
    }

    public String getSessionId() {
        return sessionId;
    }
}

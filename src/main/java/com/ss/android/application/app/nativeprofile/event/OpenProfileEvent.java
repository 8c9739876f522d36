package com.ss.android.application.app.nativeprofile.event;

/**
 * Asks for the profile of an article's author to open: by subscription id or media id, with the
 * name to show until the profile loads (null when unknown).
 */
public class OpenProfileEvent {
    public final boolean fromArticle;
    public final long userId;
    public final String userName;

    public OpenProfileEvent(boolean fromArticle, long userId, String userName) {
        this.fromArticle = fromArticle;
        this.userId = userId;
        this.userName = userName;
    }
}

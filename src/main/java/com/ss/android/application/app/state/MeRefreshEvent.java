package com.ss.android.application.app.state;

/**
 * Posted when the me tab shows again, so its rows refresh.
 */
public class MeRefreshEvent {
    public boolean refreshing;
}

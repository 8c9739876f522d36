package com.ss.android.application.app.event;

/** Posted when the user pulls a list down to refresh it. */
public class PullRefreshEvent {
}

package com.ss.android.application.app.event;

/** Posted when the channel editor opens, so the channel lists reload. */
public class ChannelRefreshEvent {
}

package com.ss.android.application.app.event;

/** Posted when a feed list asks for a refresh. */
public class RefreshRequestEvent {
}

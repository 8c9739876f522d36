package com.ss.android.application.app.events;

/** Posted when the app log's configuration (the device id among it) has been updated. */
public class AppLogConfigUpdateEvent {
}

package com.ss.android.application.app.event;

/** Posted when the notification list is about to be fetched from the server. */
public class NotificationListFetchEvent {
}

package com.ss.android.application.app.event;

/** Posted when the feed's floating image has animated away and removed itself. */
public class FloatingImageDismissEvent {
}

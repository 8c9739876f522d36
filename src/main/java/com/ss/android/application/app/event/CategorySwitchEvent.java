package com.ss.android.application.app.event;

/** Posted when the home page switches to another category. */
public class CategorySwitchEvent {
}

package com.ss.android.application.app.event;

/** Asks the home page to show the red dot on its category edit icon. */
public class TopTabRedDotEvent {
}

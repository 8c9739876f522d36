package com.ss.android.application.app.core;

/** The app's article database service, as the app data hands it out. */
public class DBHelper {
}

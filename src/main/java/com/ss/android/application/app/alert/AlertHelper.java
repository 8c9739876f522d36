package com.ss.android.application.app.alert;

/** Alerts shown through the app's dialog manager. */
public final class AlertHelper {
    private AlertHelper() {
    }

    /** What an alert shows: its type, title, message and the text of its positive button. */
    public static class DialogConfig {
        public int type;
        public String title;
        public String message;
        public String positiveText;
    }
}

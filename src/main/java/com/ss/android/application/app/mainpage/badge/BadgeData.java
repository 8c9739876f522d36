package com.ss.android.application.app.mainpage.badge;

/**
 * Badge values of the main page's tabs and me-tab rows.
 */
public final class BadgeData {
    private BadgeData() {
    }

    /** One badge: its type (0 notifications, 1 feedback, 2 me tab), the count shown and a key that changes with it. */
    public static class BadgeInfo {
        public final int type;
        public final String count;
        public final String key;

        public BadgeInfo(int type, String count) {
            this.type = type;
            this.count = count;
            this.key = type + ":" + count;
        }
    }
}

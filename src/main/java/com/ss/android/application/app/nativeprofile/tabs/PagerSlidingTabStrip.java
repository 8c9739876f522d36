package com.ss.android.application.app.nativeprofile.tabs;

/** The profile's tab strip, as far as the profile uses it: the tabs it shows. */
public class PagerSlidingTabStrip {
    /** One tab: the server's tab id and the title shown. */
    public static class Tab {
        private final String id;
        private final CharSequence title;

        public Tab(String id, CharSequence title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public CharSequence getTitle() {
            return title;
        }
    }
}

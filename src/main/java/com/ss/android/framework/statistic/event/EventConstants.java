package com.ss.android.framework.statistic.event;

/**
 * Constant values events are built with, grouped by the screen that reports them.
 */
public final class EventConstants {

    /** What a topic detail page reports through its event reporter. */
    public static final class TopicAction {
        /** The topic page came to the front. */
        public static final int PAGE_SHOW = 1;
        /** The topic page left the front. */
        public static final int PAGE_HIDE = 2;
        /** The class of the topic page, reported with the source it was opened from. */
        public static final int TOPIC_CLASS = 3;

        private TopicAction() {
        }
    }

    private EventConstants() {
    }
}

package com.ss.android.application.article.detail;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Events of the article detail: the bus events posted when a detail opens, and the statistics
 * events of the detail's info area (keywords, related articles).
 */
public final class DetailEvents {
    private DetailEvents() {
    }

    /** Posts the event on the default EventBus. */
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** A detail of this group is about to open. */
    public static class DetailGroupEvent {
        public final long groupId;

        public DetailGroupEvent(long groupId) {
            this.groupId = groupId;
        }
    }

    /** A detail of this group was opened from a link. */
    public static class OpenEvent {
        public final long groupId;

        public OpenEvent(long groupId) {
            this.groupId = groupId;
        }
    }

    /** A keyword of the detail was tapped. */
    public static class KeywordClick extends StatisticEvent {
        public KeywordClick() {
            super("keyword_click");
        }
    }

    /** The keywords of the detail were shown; mEntitiesCount is how many. */
    public static class KeywordsShow extends StatisticEvent {
        @SerializedName("entities_count")
        public int mEntitiesCount;

        public KeywordsShow() {
            super("keywords_show");
        }
    }

    /** Load more was tapped under the related articles. */
    public static class RelatedLoadMoreClick extends StatisticEvent {
        public RelatedLoadMoreClick() {
            super("related_load_more_click");
        }
    }
}

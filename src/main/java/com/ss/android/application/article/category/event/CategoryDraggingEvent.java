package com.ss.android.application.article.category.event;

/** A drag in the channel editor started or ended, or dragging was turned on or off. */
public class CategoryDraggingEvent {
    public final int type;

    public CategoryDraggingEvent(int type) {
        this.type = type;
    }

    public static final class ChannelChangeEventType {
        private ChannelChangeEventType() {
        }

        public static int dragStarted() {
            return 1;
        }

        public static int dragEnded() {
            return 2;
        }

        public static int enableDrag() {
            return 3;
        }

        public static int disableDrag() {
            return 4;
        }
    }
}

package com.ss.android.application.app.stats;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.CommonParams;

/**
 * The events the settings screen reports; each carries the screen's common params.
 */
public final class SettingEvents {
    private SettingEvents() {
    }

    /** A settings event, named by its subclass. */
    public abstract static class SettingEvent extends CommonParams {
        private final transient String name;

        protected SettingEvent(String name) {
            this.name = name;
        }

        @Override
        public String getTagName() {
            return name;
        }
    }

    /** The push switch changed: 1 on, 0 off. */
    public static class PushStatusEvent extends SettingEvent {
        @SerializedName("notification_status")
        public int mNotificaionStatus;

        public PushStatusEvent() {
            super("push_status_change");
        }
    }

    public static class LanguageClickEvent extends SettingEvent {
        public LanguageClickEvent() {
            super("language_click");
        }
    }

    public static class FontSizeClickEvent extends SettingEvent {
        public FontSizeClickEvent() {
            super("font_size_click");
        }
    }

    public static class GifAutoplayClickEvent extends SettingEvent {
        public GifAutoplayClickEvent() {
            super("gif_autoplay_click");
        }
    }

    public static class VideoAutoplayClickEvent extends SettingEvent {
        public VideoAutoplayClickEvent() {
            super("video_autoplay_click");
        }
    }

    /** The clear-cache dialog was shown, with the size label and the real size in bytes. */
    public static class CacheSizeEvent extends SettingEvent {
        @SerializedName("cache_size")
        public String cacheSize;
        @SerializedName("real_cache_size")
        public String realCacheSize;

        public CacheSizeEvent() {
            super("clear_cache_click");
        }
    }

    public static class PraiseEvent extends SettingEvent {
        public PraiseEvent() {
            super("rate_app_click");
        }
    }
}

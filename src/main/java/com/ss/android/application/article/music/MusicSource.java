package com.ss.android.application.article.music;

/**
 * A playable track: its id, its stream url and its display name.
 */
public interface MusicSource {
    String getId();

    String getUrl();

    String getName();
}

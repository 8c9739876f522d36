package com.ss.android.application.article.video;

/**
 * Told of an ad video's playback so that it can be reported: where the ad shows, the start (by
 * the user or automatically, with the volume), mute changes, seeks, pauses, resumes, the end, a
 * release before the end and replays.
 */
public interface VideoProgressListener {
    void setPosition(String position);

    void onPlayStart(float volume);

    void onAutoPlayStart(float volume);

    void onMuteChanged(boolean muted, float volume);

    void onSeek();

    void onPause();

    void onResume();

    void onComplete();

    void onRelease();

    void onReplay();
}

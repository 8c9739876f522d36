package com.ss.android.application.article.ad.view.compound.listener;

/** Told the time left on a video ad's countdown, in milliseconds. */
public interface CountdownListener {
    void onCountdown(long millisLeft);
}

/*
 * Callbacks a splash video controller makes as playback starts, ends, is skipped or fails.
 */
package com.ss.android.ad.splash.core.video2;

public interface BDASplashVideoStatusListener {
    void onPlay();

    void onComplete(int duration);

    void onSkip(int position, int duration);

    void onError();
}

package com.ss.android.ad.splash.core.video2;

/**
 * Plays the splash video of an ad and reports its progress to a status listener.
 */
public interface IBDASplashVideoController {
    boolean play(String videoPath);

    void setMute(boolean isMute);

    void stop();

    void setSplashVideoStatusListener(BDASplashVideoStatusListener listener);

    boolean isVideoPlaying();

    boolean isVideoPause();

    boolean isVideoComplete();

    int getCurrentPosition();

    int getDuration();

    void pause();

    void resume();

    void release();
}

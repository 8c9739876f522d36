// Stands in for the Dailymotion player SDK's player listener (no registry serves the SDK build).
package com.dailymotion.android.view;

public interface a_2 {
    void onVideoReady();

    void onShowAds(boolean showing);

    void onBuffering(boolean buffering);

    void onCompleted();
}

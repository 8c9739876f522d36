// Stands in for the vendor video engine's playback listener (not served by any registry).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.f.a_2;

public interface k {
    void onPrepare(h engine);

    void onPrepared(h engine);

    void onRenderStart(h engine);

    void onPlaybackStateChanged(h engine, int state);

    void onLoadStateChanged(h engine, int state);

    void onBufferingUpdate(h engine, int percent);

    void onCompletion(h engine);

    void onError(a_2 error);

    void onVideoSizeChanged(h engine, int width, int height);

    void onStreamChanged(h engine, int type);

    void onVideoStatusException(int status);
}

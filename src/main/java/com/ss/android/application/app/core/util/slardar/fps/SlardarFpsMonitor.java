package com.ss.android.application.app.core.util.slardar.fps;

import android.content.Context;
import android.view.Choreographer;

/**
 * Measures the frame rate of one scene (a list's scrolling) between start() and stop(), counting
 * the frames Choreographer draws, and hands the rate to the listener on stop().
 */
public class SlardarFpsMonitor implements Choreographer.FrameCallback {
    public interface FpsListener {
        void onFps(double fps);
    }

    private final Context context;
    private final String scene;
    private FpsListener listener;
    private boolean running;
    private long startNanos;
    private long lastFrameNanos;
    private int frames;

    public SlardarFpsMonitor(Context context, String scene) {
        this.context = context.getApplicationContext();
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public void setFpsListener(FpsListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        frames = 0;
        startNanos = 0L;
        lastFrameNanos = 0L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** Reports the rate of the frames since start(); nothing when fewer than two were drawn. */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        long elapsed = lastFrameNanos - startNanos;
        if (frames > 1 && elapsed > 0L && listener != null) {
            listener.onFps((frames - 1) * 1_000_000_000.0 / elapsed);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (frames == 0) {
            startNanos = frameTimeNanos;
        }
        lastFrameNanos = frameTimeNanos;
        frames++;
        Choreographer.getInstance().postFrameCallback(this);
    }
}

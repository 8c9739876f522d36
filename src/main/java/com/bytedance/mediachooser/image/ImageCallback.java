package com.bytedance.mediachooser.image;

/** Outcome of loading one preview image. */
public interface ImageCallback {
    void onSuccess(int width, int height);

    void onFailed();
}

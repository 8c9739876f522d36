package com.alvabex.touchtileimageview;

/**
 * Told the progress (0 to 1) of the image's appear animation.
 */
public interface AnimationCallback {
    void onProgress(float progress);
}

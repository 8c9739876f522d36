package com.alvabex.touchtileimageview;

/**
 * The viewer screen's side of a {@link TouchTileImageView}: taps, pull-down dismissal and the
 * background alpha that follows the image.
 */
public interface ImageViewCallback extends AnimationCallback {
    void onClick();

    void setBackgroundAlpha(float alpha);

    void onDismiss();

    void onAnimationEnd();

    @Override
    default void onProgress(float progress) {
        setBackgroundAlpha(progress);
    }
}

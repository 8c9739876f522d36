package com.ss.android.application.app.image.listener;

import com.ss.android.application.app.image.ImageInfo2;

/**
 * Callback for an image load; either the loaded image arrives or the image is cleared.
 */
public interface ImageListener {

  void onImageLoaded(ImageInfo2 image);

  void onImageCleared();
}

/*
 * Contract for receiving an image once it has loaded, and a notice when it is cleared.
 */
package com.ss.android.application.app.image.listener;

import com.ss.android.framework.image.ImageInfo;

public interface ImageListener {

  void onImageLoaded(ImageInfo image);

  void onImageCleared();
}

/*
 * An image view that loads a Uri with a list-page placeholder drawable and reports the outcome to
 * an optional ImageCallback. A delivered drawable reports its intrinsic width and height through
 * onSuccess, while onStatus reports through onFailed.
 */
package com.ss.android.ugc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.bytedance.mediachooser.image.ImageCallback;
import com.ss.android.application.app.image.ImageViewTouch;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.framework.imageloader.base.target.DrawableTarget;

public class MCImageViewTouch extends ImageViewTouch {

  public MCImageViewTouch(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The callback may be null, in which case the load still runs but nothing is reported;
   * placeholder is chained before load so it is configured before the request starts.
   */
  public void loadImage(Uri uri, final ImageCallback callback) {
    loadWith(new DrawableTarget() {
      @Override
      public void onStatus(boolean success, ImageRequest request) {
        if (callback != null) {
          callback.onFailed();
        }
      }

      @Override
      public void onResult(Drawable result, boolean isInstantResult, ImageRequest request) {
        if (callback != null) {
          callback.onSuccess(result.getIntrinsicWidth(), result.getIntrinsicHeight());
        }
      }
    }).placeholder(R.drawable.default_simple_image_holder_listpage)
        .load(uri);

  }

}

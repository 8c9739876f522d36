/*
 * Downloads the share image, attaches the downloaded file to the share intent, grants read access
 * to it and then reports the outcome through a callback. A failed download reports false, with the
 * error message, to the callback passed in. A successful download reports true once through
 * pendingShare and then clears it.
 */
package com.ss.android.application.social.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.article.share.delegate.ShareActionHandler;
import com.ss.android.application.article.share.delegate.ShareResultCallback;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.image.service.ImageDownloadListener;
import com.ss.android.share.IShareSummary;

import java.io.File;

public class FacebookStoryShare implements ShareActionHandler {
  ShareResultCallback pendingShare;

  @Override
  public void handleShareIntent(final ShareResultCallback callback, final Intent intent, String image, final Activity context, IShareSummary summary) {
    // Each call overwrites this field, so a success goes to the callback stored by the latest
    // call.
    this.pendingShare = callback;

    ImageDownloadHelper.getInstance(context)
        .download(context, image, new ImageDownloadListener() {

          @Override
          public void onStart(String url) {
          }

          @Override
          public void onProgress(int progress) {
          }

          @Override
          public void onFailed(String url, Throwable e) {
            callback.onShareCallback(false, intent,
                "facebookStory: downloadFile fail" + e.getMessage());
          }

          @Override
          public void onSuccess(File file) {
            // The file URI is set as an extra, and read access is granted to the package named
            // below, before the callback runs.
            intent.putExtra("interactive_asset_uri", Uri.fromFile(file));
            context.grantUriPermission("com.facebook.android", Uri.fromFile(file),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (pendingShare != null) {
              pendingShare.onShareCallback(true, intent, "facebookStory: downloadFile success");
              pendingShare = null;
            }
          }
        });
  }
}

/*
 * Receives a share's success flag, intent and source string.
 */
package com.ss.android.application.article.share.delegate;

import android.content.Intent;

public interface ShareResultCallback {
    void onShareCallback(boolean isSuccess, Intent intent, String source);
}

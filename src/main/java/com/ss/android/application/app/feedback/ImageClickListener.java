/*
 * Callback the feedback list adapter uses to report taps on an item's image.
 */
package com.ss.android.application.app.feedback;

import android.view.View;

/**
 * 反馈列表中的图片被点击时回调
 */
public interface ImageClickListener {
    void onImageClicked(String thumbnailUrl, String originUrl, View view);
}

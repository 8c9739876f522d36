/*
 * Shows a guide image in an SSImageView. It uses the locally cached file when one exists and
 * downloads the image first otherwise. Both paths end in showGuideImage, which loads the file
 * behind a placeholder, sets the view's visibility and tells the UgcBubbleListener that loading
 * finished. The singleton holds the BaseApplication context and is created under a double-checked
 * lock.
 */
package com.ss.android.application.ugc.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.image.service.ImageDownloadService;
import com.ss.android.framework.imageloader.base.target.DrawableTarget;
import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.uilib.base.SSImageView;

import java.io.File;

/**
 * UGC 引导图片加载类
 */
public class UgcGuideImageLoader {
    private Context context;
    private static UgcGuideImageLoader instance;

    public static UgcGuideImageLoader getInstance() {
        if (instance == null) {
            synchronized (UgcGuideImageLoader.class) {
                if (instance == null) {
                    // The stored context is the BaseApplication instance, which loadGuideImage
                    // uses for ImageDownloadHelper lookups.
                    instance = new UgcGuideImageLoader(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private UgcGuideImageLoader(Context context) {
        this.context = context;
    }

    /**
     * 加载图片Tab引导主方法
     *
     * @param url                    图片url
     * @param imageView              视图
     * @param ugcBubbleStateListener 用于监听加载完成后切换显示图片的逻辑
     */
    public void loadGuideImage(String url, SSImageView imageView, UgcBubbleListener ugcBubbleStateListener) {
        File cacheFile = ImageDownloadHelper.getInstance(context).getLocalFile(url);
        // A cache hit renders at once on the calling thread, with no download.
        if (cacheFile != null && cacheFile.exists()) {
            showGuideImage(cacheFile, imageView, ugcBubbleStateListener);
        } else {
            Activity activity = null;
            // The activity passed to download stays null unless the stored context is itself an
            // Activity.
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            ImageDownloadHelper.getInstance(context).download(activity, url, new ImageDownloadService.Callback() {
                @Override
                public void onDownloaded(File result) {
                    // The download callbacks post back through the view, so visibility changes and
                    // the image load run on the UI thread.
                    imageView.post(() -> showGuideImage(result, imageView, ugcBubbleStateListener));
                }

                @Override
                public void onError(String url, Throwable e) {
                    Log.d("UGCTest", "loadUgcGuideImage onError");
                    // A failed download only hides the view; the listener is not notified on this
                    // path.
                    imageView.post(() -> hideView(imageView));
                }

                // This private helper has the same name as the outer method, so the call must be
                // qualified with UgcGuideImageLoader.this to reach the outer method instead of
                // recursing.
                private void showGuideImage(File result, SSImageView imageView, UgcBubbleListener ugcBubbleStateListener) {
                    UgcGuideImageLoader.this.showGuideImage(result, imageView, ugcBubbleStateListener);
                }

                private void hideView(SSImageView imageView) {
                    imageView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 加载图片成功时的视图修改
     *
     * @param imageFile              图片文件
     * @param imageView              视图
     * @param ugcBubbleStateListener 用于监听加载完成后切换显示图片的逻辑
     */
    void showGuideImage(File imageFile, SSImageView imageView, UgcBubbleListener ugcBubbleStateListener) {
        // Both callbacks report onLoadFinished(true). onResult makes the view visible, while
        // onStatus hides it, so the listener cannot tell success from release by its argument.
        imageView.placeholder(R.drawable.default_simple_image_holder_listpage).withListener(new DrawableTarget() {
            @Override
            public void onResult(Drawable result, boolean isDefer, ImageRequest request) {
                imageView.setVisibility(View.VISIBLE);
                ugcBubbleStateListener.onLoadFinished(true);
            }

            @Override
            public void onStatus(boolean isDefer, ImageRequest request) {
                Log.d("UGCTest", "showVideoBubble onRelease");
                imageView.setVisibility(View.GONE);
                ugcBubbleStateListener.onLoadFinished(true);
            }

        }).load(imageFile);
    }

    /**
     * Callback that the loader fires once the guide image's final visibility has been set.
     */
    public interface UgcBubbleListener {
        void onLoadFinished(boolean bubble);
    }
}

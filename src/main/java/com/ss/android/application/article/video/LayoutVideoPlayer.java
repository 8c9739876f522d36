package com.ss.android.application.article.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.article.article.Article;

import java.lang.ref.WeakReference;

/**
 * A player that shows its video in a view of its own, added to the layout it is bound to (the GIF,
 * web and platform players).
 */
public abstract class LayoutVideoPlayer extends BaseVideoController {
    protected ViewGroup container;

    @Override
    public void init(FragmentActivity activity, VideoLaunchParams launchParams) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void bindLayout(ViewGroup layout) {
        container = layout;
    }

    /** Releases the last video and takes the new one's article, display type and autoplay flag. */
    protected void startLoading(Article article, int displayType, boolean autoPlay) {
        release(false);
        this.article = article;
        this.displayType = displayType;
        this.autoPlayFlag = autoPlay;
        this.itemKey = article.getItemKey();
    }

    /** Adds the player's view at the given height (the layout's whole height when not positive). */
    protected void addToLayout(View view, int videoHeight) {
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                videoHeight > 0 ? videoHeight : ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getItemId() {
        return itemKey;
    }
}

package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.resolve.VideoUrlResolver;
import com.ss.android.uilib.base.SSImageView;

/**
 * Plays a GIF video: the GIF at the video's play URL shown in an image view added to the bound
 * layout. Playing and pausing start and stop the image's animation. States follow
 * ArticleVideoManager: 1 loading, 4 playing, 6 paused, 0 released.
 */
public class GifVideoPlayer extends LayoutVideoPlayer {
    private SSImageView gifView;

    /**
     * Shows the video's GIF at the given height (the layout's whole height when not positive).
     * Nothing is loaded without a bound layout.
     */
    @Override
    public void loadVideo(Article article, int displayType, int videoHeight, boolean autoPlay,
                          VideoController.VideoLayoutInfo layoutInfo) {
        if (container == null || article == null) {
            return;
        }
        startLoading(article, displayType, autoPlay);
        playState = 1;
        gifView = new SSImageView(container.getContext());
        gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addToLayout(gifView, videoHeight);
        final SSImageView target = gifView;
        VideoUrlResolver.resolve(article).subscribe(url -> {
            if (target == gifView) {
                target.load(url);
                playState = autoPlayFlag ? 4 : 6;
            }
        }, error -> {
            if (target == gifView) {
                playState = -1;
            }
        });
    }

    @Override
    public void play() {
        autoPlayFlag = true;
        Animatable animation = getAnimation();
        if (animation != null) {
            animation.start();
        }
        if (gifView != null && playState != 1) {
            playState = 4;
        }
    }

    @Override
    public void pause() {
        autoPlayFlag = false;
        Animatable animation = getAnimation();
        if (animation != null) {
            animation.stop();
        }
        if (gifView != null && playState != 1) {
            playState = 6;
        }
    }

    private Animatable getAnimation() {
        Drawable drawable = gifView == null ? null : gifView.getDrawable();
        return drawable instanceof Animatable ? (Animatable) drawable : null;
    }

    /**
     * Removes the GIF. Returns whether one was loaded.
     */
    @Override
    public boolean release(boolean isBusinessRequest) {
        if (gifView == null) {
            return false;
        }
        if (gifView.getParent() instanceof ViewGroup) {
            ((ViewGroup) gifView.getParent()).removeView(gifView);
        }
        gifView = null;
        playState = 0;
        return true;
    }

    @Override
    public boolean isPlaying() {
        Animatable animation = getAnimation();
        return animation != null ? animation.isRunning() : gifView != null && playState == 4;
    }

    @Override
    public void onHostPause(Context context) {
        if (isHostActivity(context)) {
            pause();
        }
    }

    @Override
    public void onHostResume(Context context) {
        if (isHostActivity(context) && playState == 6) {
            play();
        }
    }
}

/*
 * Extends the detail page with a player above the article. onCreate adds an inline video container
 * and a hidden fullscreen overlay, and the first successful detail load sizes the container and
 * starts one player. The player then gets back presses first and follows the activity's resume,
 * pause and destroy.
 */
package com.ss.android.application.article.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.detail.newdetail.fragment.ArticleDetailFragment;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.application.article.video.VideoLaunchParams;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionData;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * The detail page for video articles (detail type 5); the launcher picks it for that type. Above
 * the article it plays the article's video, started once the detail has loaded.
 */
public class NewVideoDetailActivity extends NewDetailActivity {
    private FrameLayout videoContainer;
    private FrameLayout fullscreenContainer;
    private VideoController videoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inserted at index 0 of the title bar's parent, so the video sits above the title bar;
        // its height is set once the detail loads.
        videoContainer = new FrameLayout(this);
        ((ViewGroup) findViewById(R.id.detail_title_bar).getParent()).addView(videoContainer, 0,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Spans the whole content area but stays hidden here; it is handed to the player as its
        // fullscreen container.
        fullscreenContainer = new FrameLayout(this);
        fullscreenContainer.setVisibility(View.GONE);
        ((ViewGroup) findViewById(android.R.id.content)).addView(fullscreenContainer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetailLoaded(ArticleDetail detail) {
        super.onDetailLoaded(detail);
        // No article means the load failed; an existing controller means this is a later load, so
        // no second player is made.
        if (article == null || videoController != null) {
            return;
        }
        int width = ViewUtils.getScreenWidth(this);
        // Height keeps the video's aspect, else 16:9: a 1080 px screen with a 1280x720 video gives
        // 1080*720/1280 = 607, and with no size 1080*9/16 = 607.
        int height = article.mVideo.width > 0 && article.mVideo.height > 0
                ? width * article.mVideo.height / article.mVideo.width : width * 9 / 16;
        ViewUtils.setLayoutSize(videoContainer, width, height);
        videoController = VideoCenter.getInstance().createPlayerFor(2);
        videoController.init(this, new VideoLaunchParams.Builder()
                .setContainer(videoContainer)
                .setFullScreenContainer(fullscreenContainer)
                .setPlayerListener(this::onVideoFullscreenChanged)
                .setPlayerClickListener(new VideoController.PlayerClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A share cell at the video's end shares the video through its channel, as the toolbar's share items do.
                        Fragment page = getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
                        // Only a tagged share cell on the plain article page acts; the gallery
                        // page ignores the click.
                        if (view.getTag() instanceof ActionData && page instanceof ArticleDetailFragment) {
                            ((ArticleDetailFragment) page).onShareItemClick(((ActionData) view.getTag()).getActionId());
                        }
                    }
                })
                .setType(2)
                .setVideoSource(article.mVideo.type, article.mVideo.site, "video")
                .setLandscapeEnable(article.mVideo.landscapeEnable)
                .setAutoPlay(true)
                .build());
        videoController.loadVideo(article, width, height, true, null);
    }

    public VideoController getVideoController() {
        return videoController;
    }

    @Override
    public void onBackPressed() {
        // The player sees back first; only when it declines do the page and then the activity
        // handle it.
        if (videoController != null && videoController.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is null until the detail loads, so lifecycle calls before that are
        // skipped.
        if (videoController != null) {
            videoController.onHostResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoController != null) {
            videoController.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoController != null) {
            videoController.release(true);
        }
    }
}

package com.ss.android.application.article.video;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The YouTube player fragment with a loading indicator over it; YouTubeVideoPlayer hides the
 * indicator once the player's initialization has succeeded or failed.
 */
public class YouTubeFragment extends YouTubePlayerSupportFragment {
  private ProgressBar loadingView;
  /** Set when hideLoading runs before the view exists, so the view starts without it. */
  private boolean loadingHidden;

  public static YouTubeFragment create() {
    return new YouTubeFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout root = new FrameLayout(inflater.getContext());
    View player = super.onCreateView(inflater, root, savedInstanceState);
    if (player != null) {
      root.addView(player, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    loadingView = new ProgressBar(inflater.getContext());
    root.addView(loadingView, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    loadingView.setVisibility(loadingHidden ? View.GONE : View.VISIBLE);
    return root;
  }

  public void hideLoading() {
    loadingHidden = true;
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
  }
}

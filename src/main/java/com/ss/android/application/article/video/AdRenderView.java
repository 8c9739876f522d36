package com.ss.android.application.article.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * The render view of an ad video (AdVideoController): the article render view plus the ad's
 * complete layout (replay and action button, BuzzVideoAdCompleteLayout), a sound switch icon and
 * the auto-hide countdown of the controls. Taps on the complete layout's replay reach the
 * controller's click listeners like the view's own controls.
 */
public class AdRenderView extends NativeRenderView {
  private BuzzVideoAdCompleteLayout completeLayout;
  private boolean completeShown;
  private boolean countingDown;

  public AdRenderView(Context context) {
    super(context);
  }

  /** Created on first use: NativeRenderView's constructor runs before this class's fields exist. */
  private BuzzVideoAdCompleteLayout getCompleteLayout() {
    if (completeLayout == null) {
      completeLayout = new BuzzVideoAdCompleteLayout(getContext());
      completeLayout.setVisibility(GONE);
      if (completeLayout.replayLayout != null) {
        completeLayout.replayLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            notifyClick(view);
          }
        });
      }
      addView(completeLayout, new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    return completeLayout;
  }

  public void setActionBtnColor(String color) {
    getCompleteLayout().setActionButtonColor(color);
  }

  public void setCompleteButtonText(String text) {
    getCompleteLayout().setButtonText(text);
  }

  public void setCompleteIconUrl(String url) {
    getCompleteLayout().setCustomIcon(url);
  }

  /** 1: download icon, otherwise view-more icon. */
  public void setCompleteIconStyle(int iconStyle) {
    getCompleteLayout().setIconStyle(iconStyle);
  }

  public void setCompleteLayoutBgClickable(boolean clickable) {
    getCompleteLayout().setOnCompleteLayoutBgClickable(clickable);
  }

  @Override
  public void showCompleteLayout(boolean show) {
    completeShown = show;
    ViewUtils.setViewVisibility(getCompleteLayout(), show ? VISIBLE : GONE);
    if (show) {
      showControls(false);
    }
  }

  /** The action button over a muted video, before the end; the end always shows it. */
  public void showActionButton(boolean show) {
    ViewUtils.setViewVisibility(getCompleteLayout(), show || completeShown ? VISIBLE : GONE);
  }

  public void setTitleVisible(boolean visible) {
    ViewUtils.setViewVisibility(titleView, visible ? VISIBLE : GONE);
  }

  public void setSoundOn(boolean soundOn) {
    if (soundEnableImage == null) {
      return;
    }
    soundEnableImage.setBackgroundDrawable(VectorDrawableCompat.create(getResources(),
        soundOn ? R.drawable.venus_vector_video_sound_on : R.drawable.venus_vector_video_sound_off, null));
  }

  /** A tap on the video shows hidden controls (hiding again after the delay) or hides shown ones. */
  public void toggleControls() {
    if (completeShown) {
      return;
    }
    boolean shown = bottomBarContainer != null && bottomBarContainer.getVisibility() == VISIBLE;
    showControls(!shown);
    scheduleAutoHide(!shown);
  }

  @Override
  public void showCountdown(boolean show) {
    countingDown = show;
  }

  /** The controller's countdown to hide the controls has run out. */
  public void onCountdownFinished() {
    if (countingDown) {
      countingDown = false;
      showControls(false);
    }
  }
}

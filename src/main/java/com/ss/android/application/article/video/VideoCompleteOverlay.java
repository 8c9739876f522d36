/*
 * An abstract full-size overlay shown over a finished video. Each subclass supplies a layout
 * resource through getLayout, and inflateLayout loads it into this view and keeps the shared
 * container and replay views. The base class handles only replay visibility and the dark
 * background. Its other setters do nothing here, so subclasses override the ones they support.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

public abstract class VideoCompleteOverlay extends FrameLayout {
  public View inflatedView;
  public View container;
  public View replayLayout;

  public VideoCompleteOverlay(Context paramContext) {
    super(paramContext);
  }

  public VideoCompleteOverlay(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }

  abstract int getLayout();

  /**
   * Inflates with this view as the parent, so the layout is attached at once. container and
   * replayLayout stay null until this runs, so setDarkBackground needs this call first.
   */
  protected void inflateLayout() {
    this.inflatedView = LayoutInflater.from(getContext()).inflate(getLayout(), this);
    this.container = this.inflatedView.findViewById(R.id.container);
    this.replayLayout = this.inflatedView.findViewById(R.id.complete_layout_replay);
  }

  public void setActionButtonColor(String paramString) {}

  public void setButtonText(String paramString) {}

  /**
   * true shows the replay layout (VISIBLE, 0) and false removes it from layout (GONE, 8).
   */
  public void setCompleteVisible(boolean paramBoolean) {
    ViewUtils.setVisibility(this.replayLayout, paramBoolean ? 0 : 8);
  }

  public void setCustomIcon(String paramString) {}

  /**
   * The color string is ARGB, so this gives a half-transparent black behind the overlay content.
   */
  public void setDarkBackground() {
    this.container.setBackgroundColor(Color.parseColor("#7F000000"));
  }

  public void setIconStyle(int paramInt) {}

  public void setOnCompleteClickListener(View.OnClickListener paramOnClickListener) {}

  public void setOnCompleteLayoutBgClickable(boolean paramBoolean) {}

  public void setTitle(String paramString) {}
}

package com.ss.android.uilib.feed.notifyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The tip bar over a feed ("n new stories", errors). attach moves it into a header row's content.
 */
public class NotifyView extends TextView {
  public NotifyView(Context context) {
    super(context);
  }

  public NotifyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void attach(View contentView) {
    if (!(contentView instanceof ViewGroup) || getParent() == contentView) {
      return;
    }
    if (getParent() instanceof ViewGroup) {
      // the list creates the header row while its parent lays out its children: leaving it then
      // would shorten the parent's child list under its loop, so the move waits for that pass to end
      if (((ViewGroup) getParent()).isInLayout()) {
        post(() -> attach(contentView));
        return;
      }
      ((ViewGroup) getParent()).removeView(this);
    }
    ((ViewGroup) contentView).addView(this);
  }
}

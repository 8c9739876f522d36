/*
 * A click listener that runs onThrottledClick only when no throttled click has been accepted
 * within the interval. Each accepted click clears a static flag and posts a shared Runnable on the
 * clicked view to set it back after the delay. Because the flag and Runnable are static, one
 * accepted click blocks every ThrottledClickListener for that time.
 */
package com.ss.android.uilib;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

  private static final Runnable resetClickRunnable = new Runnable() {
    @Override
    public void run() {
      clickEnabled = true;
    }
  };

  static boolean clickEnabled = true;

  /**
   * Defaults to 200 ms; a new value applies from the next accepted click.
   */
  private long intervalMillis = 200;

  public ThrottledClickListener() {
  }

  public ThrottledClickListener(long intervalMillis) {
    this.intervalMillis = intervalMillis;
  }

  public abstract void onThrottledClick(View v);

  @Override
  public final void onClick(View v) {
    // With a 200 ms interval, clicks at 0 ms and 250 ms run, while a click at 150 ms is dropped.
    if (clickEnabled) {
      clickEnabled = false;
      // The reset is posted before the subclass callback runs, so an exception thrown there still
      // leaves the flag set to re-enable.
      v.postDelayed(resetClickRunnable, intervalMillis);
      onThrottledClick(v);
    }
  }

  public long getIntervalMillis() {
    return intervalMillis;
  }

  public void setIntervalMillis(long intervalMillis) {
    this.intervalMillis = intervalMillis;
  }
}

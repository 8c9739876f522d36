/*
 * Shows the splash layout, then on a later main-thread turn starts the subclass's launch intent
 * and finishes itself.
 */
package com.ss.android.application.app.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * Shows the splash screen, then opens the page the subclass names and closes itself.
 */
public abstract class BaseSplashActivity extends AbsActivity {
  private final Handler handler = new Handler(Looper.getMainLooper());

  protected abstract Intent createLaunchIntent();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_activity);
    // Posting defers the launch until onCreate and the current main-thread message have finished.
    handler.post(this::openNextPage);
  }

  private void openNextPage() {
    // If the activity is already finishing when the posted call runs, no next page is started.
    if (isFinishing()) {
      return;
    }
    startActivity(createLaunchIntent());
    finish();
  }
}

/*
 * Shows the subscription category list fragment with an optional search button, and on finish
 * relaunches the app when this screen is the task root. setupViews creates the fragment first, so
 * the search click handler can call its openSearch.
 */
package com.ss.android.application.article.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;

public class SubscribeCategoryListActivity extends AbsSlideBackActivity {

  @Override
  protected void setupViews() {
    super.setupViews();
    final SubscribeListFragment fragment = new SubscribeListFragment();
    Intent i = getIntent();
    // The from_intent flag is forwarded only when it is true; otherwise the fragment gets no
    // arguments bundle at all.
    if (i.getBooleanExtra("from_intent", false)) {
      Bundle arguments = new Bundle();
      arguments.putBoolean("from_intent", true);
      fragment.setArguments(arguments);
    }
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.subscribe_category_fragment_container, fragment)
        .commitAllowingStateLoss();

    final ImageView searchView = (ImageView) findViewById(R.id.subscribe_search);

    // Only a config value of exactly "none" hides search. Any other value, null included, shows
    // the button, and its clicks are throttled to 350 ms.
    String source_search_config = AppCore.getInstance().getSourceSearchConfig();
    if ("none".equals(source_search_config)) {
      ViewUtils.setVisibility(searchView, View.GONE);
    } else {
      ViewUtils.setVisibility(searchView, View.VISIBLE);
      searchView.setOnClickListener(new ThrottledClickListener(350L) {
        @Override
        public void onThrottledClick(View v) {
          fragment.openSearch();
        }
      });
    }
  }

  @Override
  public void finish() {
    final Intent intent;
    // The app's launch intent is fetched only when this is the task's root activity. If such an
    // intent exists, this activity finishes and starts it with quick_launch set; otherwise it
    // simply finishes.
    if (isTaskRoot()) {
      intent = AppUtils.getLaunchIntent(this, AppConfig.APP_ID_STRING);
    } else {
      intent = null;
    }
    if (intent != null) {
      super.finish();
      intent.putExtra("quick_launch", true);
      startActivity(intent);
    } else {
      super.finish();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.subscribe_category_list_activity;
  }
}

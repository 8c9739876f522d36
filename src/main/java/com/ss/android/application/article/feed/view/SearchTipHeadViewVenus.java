/*
 * Inflates a search bar into itself and fills its hint from the search_hint format with the
 * search_hint_name string. The layout depends on region: Japan and Korea get their own layout, and
 * all other regions share one. Each layout needs a search_tip_input TextView, or setText fails.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.RegionChecker;

public class SearchTipHeadViewVenus extends LinearLayout {

  public TextView searchInput;
  private View inflatedView;

  public SearchTipHeadViewVenus(Context context) {
    super(context);
    initViews();
  }

  public SearchTipHeadViewVenus(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    inflatedView = LayoutInflater.from(
      getContext()).inflate(getLayout(), this, true);
    searchInput = (TextView) inflatedView.findViewById(R.id.search_tip_input);
    searchInput.setText(getResources().getString(R.string.search_hint,
        getResources().getString(R.string.search_hint_name)));
  }

  private int getLayout() {
    if (RegionChecker.isJapanRegion() || RegionChecker.isKoreaRegion()) {
      return R.layout.feed_search_bar_jp_kr;
    }
    return R.layout.search_tip_layout_venus;
  }
}

/*
 * Configures a home-feed tab for page id 10 that hides the category strip and shows a search
 * header and a title icon, both of which open the search activity with tab source "10" and
 * category "401". Categories come from the category store for page 10, filtered to items flagged
 * default_add, with a fallback to the store's default category. On resume and on a single click of
 * the hidden title, the first pager page is stopped or reloaded if it is an active
 * SubscriptionBrowserFragment. A main-thread subscriber toggles the title icon as the panel
 * visibility state changes.
 */
package com.ss.android.application.app.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.browser.SubscriptionBrowserFragment;
import com.ss.android.application.app.state.PanelVisibility;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.view.ArticleViewClickHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSViewPager;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends HomeFragment {
  private SSImageView titleIcon;

  @Override
  protected CategoryItem getDefaultCategoryItem() {
    // Uses the same page id 10 that getPageId returns, so the default item and the category map
    // come from one store entry.
    return categoryManager.categoryStore.getDefaultCategory(10);
  }

  @Override
  protected void initCategoryViews(View rootView) {
    // The category strip is hidden, and the search header set up below is shown instead.
    ViewUtils.setVisibility(categoryLayout, View.GONE);
    initAppBar(rootView);

    // search view
    ViewUtils.setVisibility(searchTipHead, View.VISIBLE);
    ViewGroup.LayoutParams layoutParams = searchTipHead.getLayoutParams();
    // The header height is fixed at 56dp, converted to pixels; the params are set back so the new
    // height takes effect.
    layoutParams.height = (int) ViewUtils.dpToPx(56);
    searchTipHead.setLayoutParams(layoutParams);
    searchTipHead.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Skips the click if the fragment has no activity. The extras match the title icon's
            // handler below, so both entries open search with the same source and category.
            if (getActivity() != null) {
              Intent intent = new Intent();
              intent.putExtra("search_tab_source", "10");
              intent.putExtra("category", "401");
              intent.setClass(hostContext, SearchRouter.searchActivityClass);
              getActivity().startActivity(intent);
            }
          }
        });

    // The whole title layout starts hidden; its icon's visibility is later switched by
    // onDiscoverySearchBoxStatus.
    ViewUtils.setVisibilityAnimated(discoveryChannelTitleLayout, View.GONE);
    titleIcon = (SSImageView) (discoveryChannelTitleLayout.findViewById(R.id.discovery_channel_title_icon));
    titleIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (getActivity() != null) {
              Intent intent = new Intent();
              intent.putExtra("search_tab_source", "10");
              intent.putExtra("category", "401");
              intent.setClass(hostContext, SearchRouter.searchActivityClass);
              getActivity().startActivity(intent);

            }
          }
        });
    View titleView = discoveryChannelTitleLayout.findViewById(R.id.discovery_channel_title);
    titleView.setVisibility(View.GONE);
    // The title view is hidden but still wired: a single click runs the first-page check in
    // isSearchTipEnabled, and returning false from onDoubleClick leaves double clicks unhandled.
    titleView.setOnClickListener(
        new ArticleViewClickHelper() {
          @Override
          protected void onSingleClick(View view) {
            isSearchTipEnabled();
          }

          @Override
          protected boolean onDoubleClick(View view) {
            return false;
          }
        });
  }

  @Override
  public Bundle addStatisticsToBundle(Bundle bundle) {
    // The parent fills the bundle first, then nested_scroll is added and the same bundle instance
    // is returned.
    super.addStatisticsToBundle(bundle);
    bundle.putBoolean("nested_scroll", true);
    return bundle;
  }

  @Override
  protected void initViews() {
    super.initViews();
    // The intercept type is set only when the pager is an SSViewPager; other pagers keep their
    // defaults.
    if (viewPager instanceof SSViewPager) {
      ((SSViewPager) viewPager).setInterceptType(2);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume re-runs the first-page stop-or-reload check.
    isSearchTipEnabled();
  }

  @Override
  protected Map<String, CategoryItem> getCategoryMap() {
    // LinkedHashMap keeps the store's iteration order. Example: items A (default_add true) and B
    // (false) give {A}; if no item is flagged, the map becomes {"401": default category}, so it is
    // never returned empty.
    LinkedHashMap<String, CategoryItem> categories = new LinkedHashMap<>();
    for (CategoryItem item : categoryManager.categoryStore.getCategoryMap(10).values()) {
      if (item.default_add) {
        categories.put(item.category, item);
      }
    }
    if (categories.isEmpty()) {
      categories.put(
          "401", categoryManager.categoryStore.getDefaultCategory(10));
    }
    return categories;
  }

  /**
   * Runs on the main thread because it changes view visibility. State "visible" hides the title
   * icon, "invisible" shows it, and any other state leaves it unchanged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDiscoverySearchBoxStatus(PanelVisibility visibility) {
    if ("visible".equals(visibility.getState())) {
      ViewUtils.setVisibility(titleIcon, View.GONE);
    } else if ("invisible".equals(visibility.getState())) {
      ViewUtils.setVisibility(titleIcon, View.VISIBLE);
    }
  }

  /**
   * Does nothing when the adapter is missing or has no pages. Only page 0 is examined, and
   * stopOrReload is called only when it is a SubscriptionBrowserFragment that reports itself
   * active.
   */
  void isSearchTipEnabled() {
    if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
      return;
    }
    Fragment fragment = pagerAdapter.getItem(0);
    if (fragment instanceof SubscriptionBrowserFragment) {
      SubscriptionBrowserFragment browserFragment = (SubscriptionBrowserFragment) fragment;
      if (browserFragment.isPageActive()) {
        browserFragment.stopOrReload();
      }
    }
  }

  @Override
  public String getTabName() {
    return "Discovery";
  }

  @Override
  public String getTabKey() {
    return "discovery";
  }

  @Override
  public int getPageId() {
    return 10;
  }

  @Override
  public String getDefaultCategoryId() {
    // Matches the fallback key in getCategoryMap and the category extra sent to search.
    return "401";
  }
}

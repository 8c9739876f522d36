package com.ss.android.application.app.mainpage;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.framework.page.BaseFragmentPage;

/**
 * A page shown by a bottom tab of the main activity. The tab manager creates it, gives it its host
 * and tells it when its tab is clicked.
 */
public abstract class BaseMainPageFragment extends BaseFragmentPage implements CategorySelectionListener {
  protected FragmentActivity host;

  /** Switches the main page's tabs: the host, when it is a navigator; null otherwise. */
  protected MainPageNavigator navigator;

  public void setHost(FragmentActivity host) {
    this.host = host;
    navigator = host instanceof MainPageNavigator ? (MainPageNavigator) host : null;
  }

  /** The page's place among the main pages (what navigator.switchToPage takes); -1 when the page does not say. */
  public int getMainPageIndex() {
    return -1;
  }

  /** Whether the page's tab is the one shown (the tab manager hides the others). */
  public boolean isPageSelected() {
    return isAdded() && !isHidden();
  }

  /** Shown and resumed. */
  public boolean isPageActive() {
    return isResumed() && isPageSelected();
  }

  /** Told when the page's tab becomes the current one (isCurrent) or stops being it; stage says how far the switch has got. */
  public void onPageSelected(boolean isCurrent, int stage) {
  }

  /** Tells the listener that waits on this page (a host page) that the page is ready; a page without one ignores it. */
  public void notifyListenerReady() {
  }

  /** The page's tab id; -1 when the page does not say. */
  public int getPageId() {
    return -1;
  }

  public int getTabId() {
    return getPageId();
  }

  public int getTabType() {
    return 0;
  }

  /** Told the page's lifecycle when its tab starts or stops; null when it need not be. */
  public PageLifecycleListener getPageCallback() {
    return null;
  }

  public void initPage() {
  }

  /** A tab was clicked: reselected tells whether it was this page's tab, tabId which tab. */
  public void onTabClick(boolean reselected, int tabId) {
  }

  public void onTabReselected() {
  }

  @Override
  public void onCategorySelected(CategoryItem item, int location) {
  }

  public void observeBadges() {
  }

  public void handleIntent(Intent intent) {
  }

  /** A click on the page's tab asks it to refresh; toPrimaryTab takes it back to its primary channel first. */
  public void onTabClickRefresh(boolean toPrimaryTab, int tab) {
  }

  /** Told when the page has been hidden (another tab is shown). */
  public void onPageHidden() {
  }

  /** Whether the page is the home feed. */
  public boolean isMainPage() {
    return false;
  }

  /** The key of the channel the page shows; null when it shows none. */
  public String getCurrentChannelKey() {
    return null;
  }

  /** Opens the search page from this page; a page without search does nothing. */
  public void openSearchPage() {
  }

  /** The page's parameters for its events: as the page viewed (forView) or as the source of what opens; null when it has none. */
  public com.ss.android.framework.statistic.event.StatEvent getViewParam(boolean forView) {
    return null;
  }

  /** Returns true when the page took the back press. */
  public boolean handleBackPressed() {
    return false;
  }
}

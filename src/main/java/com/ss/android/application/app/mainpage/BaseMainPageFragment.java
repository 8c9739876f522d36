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

  public void setHost(FragmentActivity host) {
    this.host = host;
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

  /** Returns true when the page took the back press. */
  public boolean handleBackPressed() {
    return false;
  }
}

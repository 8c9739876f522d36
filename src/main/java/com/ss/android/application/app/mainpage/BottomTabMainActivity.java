package com.ss.android.application.app.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.app.mainpage.badge.BadgeManager;
import com.ss.android.application.app.mainpage.tabtip.TabTipManager;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.article.article.ArticleTypeChecker;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.DetailIntentProvider;
import com.ss.android.application.article.feed.view.FeedTab;
import com.ss.android.application.article.feed.view.FeedTabLayout;
import com.ss.android.application.article.feed.view.TabSelectListener;
import com.ss.android.article.pagenewark.startup.report.FullyDrawnReporter;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;

import dagger.android.AndroidInjection;

import java.util.Locale;

/**
 * The main page: the bottom tabs, each showing its page in the container above them. The first
 * back press shows a hint, a second one soon after leaves (MainPageLifecycle).
 */
public class BottomTabMainActivity extends AbsActivity {
  private BottomTabManager tabManager;
  private TabTipManager tabTipManager;
  private MainPageLifecycle pageLifecycle;
  private FeedTabLayout bottomTabLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bottom_tab_main_activity);
    bottomTabLayout = findViewById(R.id.bottom_tab_layout);
    pageLifecycle = new MainPageLifecycle(this);
    tabManager = new BottomTabManager(this);
    tabManager.restoreFragments(savedInstanceState != null);
    tabManager.bind(new TabImpressionRecorder(eventParamHelper), bottomTabLayout,
        CategoryManager.getInstance(this), eventParamHelper);
    // the bar's remote tabs: the tab keys of the server's page list, in its order
    tabManager.getTabNames().addAll(CategoryManager.getInstance(this).channelList);
    bottomTabLayout.setOnTabSelectedListener(new TabSelectListener() {
      @Override
      public void onTabSelected(FeedTab tab) {
        int last = tabManager.getCurrentTabId();
        tabManager.updateTabState(tab, true);
        tabManager.onTabChanged(last, tabManager.getCurrentTabId());
        tabManager.switchFragment(tab, true);
        tabTipManager.onTabTipEvent(tabManager.getCurrentTabId());
        // opening the tab reads its badges (the badge observer then hides the dot)
        if (tabManager.getCurrentTabId() == 3) {
          tabTipManager.updateMeTabStatus(false);
        } else if (tabManager.getCurrentTabId() == 12) {
          tabTipManager.updateNotiTabStatus(false);
        }
      }

      @Override
      public void onTabUnselected(FeedTab tab) {
        tabManager.selectTab(tab);
      }

      @Override
      public void onTabReselected(FeedTab tab) {
        BaseMainPageFragment page = tabManager.getPageForTab(tab);
        if (page != null) {
          page.onTabReselected();
        }
      }
    });
    // The tip manager exists before initTabs selects the first tab (the listener tells it).
    tabTipManager = new TabTipManager(this, tabManager, eventParamHelper);
    // the tab the intent names is selected after the default one; a recreate (the intent handled
    // before) comes back on the default one
    tabManager.setPendingTab(savedInstanceState == null ? getOpenTabId(getIntent()) : -1);
    tabManager.initTabs();
    tabTipManager.observeTabBadges();
    tabTipManager.observeNotifications();
    if (savedInstanceState == null) {
      handleIntent(getIntent());
    }
    // runs once the first screen has drawn (a view's post waits for its first traversal)
    bottomTabLayout.post(() -> FullyDrawnReporter.reportFullyDrawnSafely(this));
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    int tab = getOpenTabId(intent);
    if (tabManager.getTabByPosition(tab) != null) {
      tabManager.setTabState(tab, 2);
    }
    handleIntent(intent);
  }

  /**
   * Hands the intent to the pages (the home page opens the channel it names), then opens the
   * message link it carries, or the article of a notification opened through the main page
   * (SchemeRouter.buildDetailIntent).
   */
  private void handleIntent(Intent intent) {
    for (BaseMainPageFragment page : tabManager.getFragmentCache().values()) {
      page.handleIntent(intent);
    }
    String messageUrl = intent.getStringExtra("message_open_url");
    if (!TextUtils.isEmpty(messageUrl)) {
      SchemeRouter.getInstance().openScheme(this, messageUrl, (EventParamHelper) null);
    } else if (intent.getBooleanExtra("from_notification", false) && intent.getLongExtra("group_id", 0) > 0
        && MainPageUtils.isSafeToStart(intent)) {
      Intent detail = ArticleTypeChecker.isSpecialDetailType(intent.getIntExtra("detail_type", 1))
          ? DetailIntentProvider.getInstance().getSpecialDetailIntent(this)
          : DetailIntentProvider.getInstance().getDetailIntent(this);
      startActivity(detail.putExtras(intent));
    }
  }

  /**
   * The tab id open_tab_name names: a tab id (3), a tab key or a page's name ("Me", "Subscribe");
   * the home tab for a channel without a tab; -1 when it names none.
   */
  private static int getOpenTabId(Intent intent) {
    Object tab = intent.getExtras() == null ? null : intent.getExtras().get("open_tab_name");
    if (tab instanceof Integer) {
      return (Integer) tab;
    }
    String name = tab == null ? "" : String.valueOf(tab).toLowerCase(Locale.ENGLISH);
    if (name.isEmpty() && !TextUtils.isEmpty(intent.getStringExtra("open_category_name"))) {
      return BottomTabConstants.TAB_HOME;
    }
    return BottomTabConstants.getPageIdByTab("me".equals(name) ? "mine" : name);
  }

  @Override
  protected void onResume() {
    super.onResume();
    pageLifecycle.onPageResume();
    // the notification count for the tabs' badges and tips (the me tab turns it off while it shows)
    BadgeManager.getInstance().setListening(this, 0, true);
  }

  @Override
  public void onBackPressed() {
    pageLifecycle.onBackPressed();
  }

  /** Called by the tab manager for each page it creates. */
  public void registerPage(BaseMainPageFragment page) {
    page.setHost(this);
  }

  public FeedTabLayout getBottomTabLayout() {
    return bottomTabLayout;
  }

  public BottomTabManager getTabController() {
    return tabManager;
  }

  public BottomTabManager getTabManager() {
    return tabManager;
  }

  public BaseMainPageFragment getCurrentPage() {
    return tabManager.getCurrentPage();
  }

  public void onBackHintShown() {
    tabTipManager.hideMeTabGuide();
  }

  public void finishMain() {
    finish();
  }
}

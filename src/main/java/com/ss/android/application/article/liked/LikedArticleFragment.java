/*
 * Shows the signed-in user's liked articles as a list that pages through ArticleFeedLoader, with
 * each result handed back to onResult, and lets the user pick several items in a delete mode and
 * remove them together. loadData chooses between a full refresh and loading the next page from
 * needsRefresh, mFeedState and the current items. onResult accepts only the reply whose reqId
 * matches the latest loadRound, so older replies are dropped. Opening an item records
 * openedFromList, currentItem and LikedDetailState; onActivityResult then reads them to drop an
 * article the detail screen unliked, before onResume clears them. Unliking a row, from delete
 * mode, from that result or from an ExposureRecord event, goes through revertDigg.
 */
package com.ss.android.application.article.liked;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.AppCoreService;
import com.ss.android.application.app.opinions.selection.OpinionSelectionItem;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.framework.statistic.event.PageEvents.DeleteCountEvent;
import com.ss.android.application.app.stats.events.FeedShownEvent;
import com.ss.android.application.app.stats.events.LoadMoreStatEvent;
import com.ss.android.application.app.stats.events.RefreshStatEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.stats.events.StayTimeEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypeChecker;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.CommentLauncher;
import com.ss.android.application.article.feed.FeedCallback;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.video.event.CommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.view.CommentDialogFragment;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event2.ExposureRecord;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.FeedLayoutUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikedArticleFragment extends ArticleListFragment
    implements FeedListContext, FeedCallback {
  private TextView listEmptyText;

  /**
   * Request code given to openFromFragment and matched in onActivityResult.
   */
  private static final int REQUEST_VIEW_POST = 110;
  /**
   * Set to 1 when a row opens the detail screen in normal mode. onActivityResult removes
   * currentItem only while it is 1, and onResume skips the automatic refresh while it is 1, then
   * resets it to 0.
   */
  private int openedFromList;
  public CellRef currentItem;

  /**
   * Assigned only when the core service is an ArticleCache; while null, revertDigg changes the
   * article in memory only.
   */
  private ArticleCache appCoreCallback;
  private TextView bottomDeleteView;
  private View bottomDeleteShadowView;
  private String detailSource;

  private CategoryItem categoryItem;
  private long resumeTimeMillis;
  private SourceParamEvent sourceEvent;
  private CityViewEvent likesEvent;
  private FeedShownEvent feedShownEvent;
  private SourceParamEvent tagEvent;
  private StatEvent statsEvent;

  public View emptyTextView;

  protected String tag;
  /**
   * A value of -1 or less means no position to restore. onActivityResult sets it from the saved
   * feed state, scrollToLastRead uses it when positive, and onResult resets it after every
   * accepted reply.
   */
  private long pendingRepinTime = -1;
  /**
   * Login state at the last refresh; onResume refreshes when it differs from the current state.
   */
  private boolean lastLoginState = false;
  private boolean inDeleteMode;
  private CommentDialogFragment videoView;
  /**
   * Null outside delete mode and after clearSelection. It is created on the first tap in delete
   * mode.
   */
  private ArrayList<CellRef> selectedItems;
  /** 描述刷新流程是第几轮 */
  protected int loadRound;
  /**
   * Last-visit time that the current list was loaded for; onResume compares it with
   * mSettings.getLastVisitTime().
   */
  protected long lastRefreshTime = -1;

  /** 描述是否需要在进入后执行刷新流程 */
  protected boolean needsRefresh = true;

  /** 首次加载标致符 */
  private boolean firstLoad = true;
  /**
   * Built with this fragment and handed to every ArticleFeedLoader that loadData starts.
   */
  protected final FeedHandler loadCallback = new FeedHandler(this);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Pull-to-refresh is turned off; the spinner is only shown from code, through setRefreshing in
    // loadData.
    mSwipeRefreshLayout.setEnabled(false);
    // The check stops a second registration when the view is created again; onDestroy unregisters.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    emptyTextView = view.findViewById(R.id.empty_text_view);
    listEmptyText = view.findViewById(R.id.list_empty_text);
    bottomDeleteView = view.findViewById(R.id.bottom_delete);
    bottomDeleteShadowView = view.findViewById(R.id.bottom_delete_shadow);
    // Kept as the anchor view for the Snackbar in deleteSelectedItems.
    mRootView = view;
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      tag = arguments.getString("tag");
      detailSource = arguments.getString("detail_source");
      arguments.getString("enterby");
    }
    if (StringUtils.isEmpty(tag)) {
      tag = "news";
    }

    mAdapter.setFeedVisible(true);
    mIsLoading = false;

    // Snapshot taken so onResume can tell whether the user logged in or out while away.
    lastLoginState = mAccountManager.isLoggedIn();
    setEnterFrom("click_likes_page_list", false);
    eventParamHelper.put("comment_click_by", "click_other");
    bottomDeleteView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            deleteSelectedItems();
          }
        });

    // The cache is used only when the core service has that type; any other service leaves
    // appCoreCallback null.
    AppCoreService service = AppCore.getInstance().getCoreService();
    if (ArticleCache.class.isInstance(service)) {
      appCoreCallback = (ArticleCache) service;
    }
  }

  @Override
  protected int getFeedType() {
    // The same value 9 is the key passed to saveFeedState and getFeedState in this class.
    return 9;
  }

  @Override
  public void onResume() {
    super.onResume();
    reloadItemsWithIndex(-1, false);
    long lastVisitTime = mSettings.getLastVisitTime();
    // A refresh is scheduled when nothing is loading and either the last-visit time changed or the
    // login state changed. sendFollowResult and onHiddenChanged stamp the visit time with the
    // current time, so leaving edit mode or hiding the page makes the next resume reload.
    // Returning from a detail screen opened here never reloads.
    if (!mIsLoading
        && (lastVisitTime != lastRefreshTime || lastLoginState != mAccountManager.isLoggedIn())) {
      if (openedFromList != 1) {
        lastRefreshTime = lastVisitTime;
        needsRefresh = true;
        lastLoginState = mAccountManager.isLoggedIn();
        setRefreshType(2);

        // loadData runs 50 ms later on the list's message queue, not inside onResume itself.
        mRecyclerView.postDelayed(
            new Runnable() {

              @Override
              public void run() {
                loadData();
              }
            },
            50);
      }
    }
    resumeTimeMillis = System.currentTimeMillis();
    // onActivityResult runs before onResume, so it has already used these values before they are
    // cleared here.
    openedFromList = 0;
    currentItem = null;
    // Reset so that any detail screen opened next starts from group 0 with the liked state true.
    LikedDetailState.groupId = 0;
    LikedDetailState.liked = true;
    onFeedResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Reports stay time before the adapter's scroll state is changed.
    refreshVisibleItems();
    mAdapter.setScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Sends the time since the last resume in seconds. For example, 2500 ms gives 2.5. A negative
   * gap, from a clock change, is sent as 0. resumeTimeMillis is then zeroed, so a second call
   * without a resume sends nothing.
   */
  private void refreshVisibleItems() {
    if (resumeTimeMillis > 0) {
      long stayTimeMillis = System.currentTimeMillis() - resumeTimeMillis;
      if (stayTimeMillis < 0) {
        stayTimeMillis = 0;
      }

      StayTimeEvent event = new StayTimeEvent();
      event.combineEvent(isListAtTop(), getClickEvent(true));
      event.mStayTime = ((double) stayTimeMillis) / 1000.;

      StatisticManager.onEvent(getContext().getApplicationContext(), event);
      StatisticManager.onEvent(getContext().getApplicationContext(), event.toV3(eventParamHelper));
    }

    resumeTimeMillis = 0;
  }

  /**
   * Turns delete mode on or off in both the fragment and the adapter. Leaving the mode drops any
   * selection. It also stamps the visit time, so the next onResume reloads.
   */
  public void sendFollowResult(boolean inDeleteMode) {
    this.inDeleteMode = inDeleteMode;
    mAdapter.setEditMode(inDeleteMode);
    mAdapter.setSelectionMode(inDeleteMode);
    mSettings.setLastVisitTime(System.currentTimeMillis());
    if (!inDeleteMode && selectedItems != null) {
      clearSelection();
    }
  }

  public void setDeleteBarVisible(boolean visible) {
    ViewUtils.setVisibility(bottomDeleteView, visible ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(bottomDeleteShadowView, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      mAdapter.setEditMode(false);
      mSettings.setLastVisitTime(System.currentTimeMillis());
    }
  }

  /**
   * Only shows the empty view and never hides it; a null list changes nothing.
   */
  @Override
  protected void showEmptyState(List<CellRef> items) {
    if (items == null) {
      return;
    }
    if (items.size() == 0) {
      ViewUtils.setVisibility(emptyTextView, View.VISIBLE);
    }
  }

  @Override
  protected void onItemClick(
      int position, CellRef item, View view, boolean ignoreRecyclerView, Bundle bundle) {
    final Context activity = getContext();
    if (activity == null) {
      ErrorReporter.reportException(new RuntimeException("Unexpected context == null"));
      return;
    }
    if (inDeleteMode) {
      // Selection state is decided by matching keys. The check box shows the new state, and the
      // delete bar turns active and clickable only while at least one item is selected.
      if (selectedItems == null) {
        selectedItems = new ArrayList<>();
      }
      boolean selected = false;
      for (CellRef t : selectedItems) {
        if (t.key.equals(item.key)) {
          selected = true;
          break;
        }
      }
      if (selected) {
        selectedItems.remove(item);
      } else {
        selectedItems.add(item);
      }
      final CheckBox checkBox = view.findViewById(R.id.delete_check);
      if (checkBox != null) {
        checkBox.setChecked(!selected);
      }
      if (selectedItems.size() > 0) {
        bottomDeleteView.setTextColor(ContextCompat.getColor(activity, R.color.C7_test));
        bottomDeleteView.setClickable(true);
      } else {
        bottomDeleteView.setTextColor(ContextCompat.getColor(activity, R.color.C3_test));
        bottomDeleteView.setClickable(false);
      }
    } else {
      // In normal mode, an empty list or a null item ignores the tap.
      if (mItems.isEmpty()) {
        return;
      }
      if (item == null) {
        return;
      }
      // The list and the tapped position are saved under feed type 9 before the detail screen
      // opens.
      mFeedState.count = position;
      mFeedState.articles = mItems;
      mSettings.saveFeedState(mFeedState, 9, null);
      openedFromList = 1;
      // A position outside mItems leaves currentItem null, and then groupId 0 is stored.
      currentItem = position >= 0 && position < mItems.size() ? mItems.get(position) : null;
      Article article = currentItem == null ? null : currentItem.article;
      LikedDetailState.groupId = article == null ? 0 : article.mGroupId;
      LikedDetailState.liked = true;
      // ignoreRecyclerView is passed on as openArticleDetail's enableComment argument.
      openArticleDetail(item, activity, ignoreRecyclerView);
    }
  }

  private void openArticleDetail(CellRef item, Context activity, boolean enableComment) {
    if (item == null || activity == null) {
      return;
    }
    // Uses a copy of the fragment's event parameters, with the article's log_pb added, for the
    // detail launch.
    EventParamHelper paramHelper =
        new EventParamHelper(eventParamHelper, LikedArticleFragment.class.getName());
    if (item.article != null) {
      paramHelper.put("log_pb", item.article.mLogPb);
    }
    ArticleDetailLauncher.INSTANCE.openFromFragment(
        this, REQUEST_VIEW_POST, item, getFeedType(), paramHelper, enableComment);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_VIEW_POST) {
      // The unliked article is removed whatever the result code is. The RESULT_OK check below only
      // controls restoring the scroll position.
      if (openedFromList == 1 && !LikedDetailState.liked) {
        mItems.remove(currentItem);
        mAdapter.setItems(mItems);
        if (currentItem != null && currentItem.article != null) {
          revertDigg(currentItem.article);
        }
      }
      if (resultCode != Activity.RESULT_OK) {
        return;
      }
      FeedState feedState = mSettings.getFeedState(9, (String) null);
      if (feedState == null) {
        return;
      }
      // When the visit time differs from the one last loaded, the saved behotTime becomes the
      // target for scrollToLastRead after the next reply.
      if (mSettings.getLastVisitTime() != lastRefreshTime) {
        pendingRepinTime = feedState.behotTime;
      }
    }
  }

  /**
   * needsRefresh true means clear and reload from the start; false means load the page after the
   * last item.
   */
  @Override
  protected void loadData() {
    boolean isEmptyRefresh = false;
    // An empty list always forces a refresh. Only the first such load in this fragment's life is
    // marked isEmptyRefresh.
    if (mItems.isEmpty()) {
      needsRefresh = true;
      if (firstLoad) {
        firstLoad = false;
        isEmptyRefresh = true;
      }
    }

    // Data comes from local storage when offline, or when paging after the server said there is no
    // more. Example: online, paging, hasMore false gives fetchLocal true; if canLoadMore is also
    // false, the method returns below and only the spinner stops.
    boolean fetchLocal =
        !NetworkUtils.isNetworkAvailable(mContext) || (!needsRefresh && !mFeedState.hasMore);

    if (!needsRefresh && fetchLocal && !mFeedState.canLoadMore) {
      mSwipeRefreshLayout.setRefreshing(false);
      return;
    }

    long minTime = 0;
    long maxTime = 0;

    // The paging cursor is the stored maxTime plus the behot time of the last cell, or 0 if that
    // cell is null.
    if (!needsRefresh) {
      if (!mItems.isEmpty()) {
        maxTime = mFeedState.maxTime;
        final CellRef lastCell = mItems.get(mItems.size() - 1);
        minTime = lastCell != null ? lastCell.getBehotTime() : 0;
      }
      // With no positive cursor, paging stops for good. hasMore and canLoadMore are cleared and no
      // request is sent, so mIsLoading stays false.
      if (maxTime <= 0) {
        mFeedState.hasMore = false;
        mFeedState.canLoadMore = false;
        return;
      }
    }

    // Each request gets a new round number, so onResult can drop replies to older requests.
    ++loadRound;
    mIsLoading = true;
    emptyTextView.setVisibility(View.GONE);

    // The footer spinner is shown only when paging a list that already has items; refreshes hide
    // it.
    if (!mItems.isEmpty() && !needsRefresh) {
      if (mFooter != null) {
        mFooter.showLoading();
      }
    } else {
      if (mFooter != null) {
        mFooter.hideLoading();
      }
    }

    if (needsRefresh) {
      mSwipeRefreshLayout.setRefreshing(true);
    }
    sendRefreshEvent();

    ArticleQuery query =
        new ArticleQuery(
            getFeedType(),
            loadRound,
            fetchLocal,
            0,
            maxTime,
            16,
            isEmptyRefresh,
            false,
            minTime);
    new ArticleFeedLoader(mContext, loadCallback, query).start();
  }

  /**
   * Refresh types 2, 5 and 6 map to Auto, Pull Down and Load More. Any other type sends nothing
   * and is not reset. The v3 event is cast to StreamRefreshEvent, and its "loadmore" type adds a
   * LoadMoreEvent. The refresh type is then set to 0.
   */
  private void sendRefreshEvent() {
    String refreshType = null;
    if (getRefreshType() == 2) {
      refreshType = "Auto";
    } else if (getRefreshType() == 5) {
      refreshType = "Pull Down";
    } else if (getRefreshType() == 6) {
      refreshType = "Load More";
    }

    if (!StringUtils.isEmpty(refreshType)) {
      StatisticEvent event;
      if (getRefreshType() == 6) {
        LoadMoreStatEvent loadMoreStatEvent = new LoadMoreStatEvent();
        loadMoreStatEvent.combineEvent(getStatsEvent());
        event = loadMoreStatEvent;
      } else {
        RefreshStatEvent refreshStatEvent = new RefreshStatEvent();
        refreshStatEvent.combineEvent(getStatsEvent());
        refreshStatEvent.mStreamRefreshBy = refreshType;

        event = refreshStatEvent;
      }

      StatisticManager.onEvent(getActivity(), event);
      PageEvents.StreamRefreshEvent refreshEvent =
          ((PageEvents.StreamRefreshEvent) event.toV3(eventParamHelper));
      StatisticManager.onEvent(getActivity(), refreshEvent);
      if ("loadmore".equals(refreshEvent.mRefreshType)) {
        StatisticManager.onEvent(getActivity(), new PageEvents.LoadMoreEvent());
      }

      setRefreshType(0);
    }
  }

  @Override
  public void onResult(boolean success, ArticleQuery query) {

    // Replies that arrive while the page is inactive or that carry an old round are dropped, and
    // mIsLoading stays set until a matching reply arrives.
    if (!isPageActive()) {
      return;
    }

    if (query != null && query.reqId == loadRound) {
      if (mFooter != null) {
        mFooter.hideLoading();
      }
      mIsLoading = false;

      // On failure the current items stay, a pending refresh is ended, and the list tries to
      // return to the last-read position.
      if (!success) {
        showErrorToast(getString(NetworkErrorHelper.getErrorMessageRes(query.error)));
        if (needsRefresh) {
          onRefreshComplete();
          needsRefresh = false;
        }
        reloadItems();
        if (!mItems.isEmpty()) {
          scrollToLastRead();
        }

        pendingRepinTime = -1;
        return;
      }

      List<CellRef> list = query.data;
      List<CellRef> newList;

      boolean hasNewData = false;
      boolean result = false;
      // On a refresh, items and maxTime are cleared first, so filterNewItems compares against an
      // empty list. hasMore is taken only from network replies. An empty reply turns off
      // canLoadMore.
      if (needsRefresh) {
        mFeedState.maxTime = 0;
        mItems.clear();
        newList = ArticleTypeChecker.filterNewItems(mItems, list);
        needsRefresh = false;
        if (!query.fetchLocal) {
          mFeedState.hasMore = query.hasMore;
        }
        if (newList.isEmpty()) {
          mFeedState.canLoadMore = false;
        }
        // True when a network refresh was served from local data first; a second network refresh
        // is started below.
        result = !query.fetchLocal && query.tryLocalFirst && query.dataFromLocal;
        mPendingFeed = query.adsItem;

        onRefreshComplete();
        hasNewData = true;
      } else {
        if (!query.fetchLocal) {
          mFeedState.hasMore = query.hasMore;
        }
        newList = ArticleTypeChecker.filterNewItems(mItems, list);
        // When paging, any new item turns canLoadMore on again. Only an empty local page turns it
        // off.
        if (newList.isEmpty()) {
          if (query.fetchLocal) {
            mFeedState.canLoadMore = false;
          }
        } else {
          mFeedState.canLoadMore = true;
        }
      }

      if (!newList.isEmpty()) {
        mItems.addAll(newList);
      }

      // The cursor moves to bottomTime when it is positive and older than the current one, or when
      // no cursor is set. Otherwise it drops by 1, with a floor of 0. Example: maxTime 1000 and
      // bottomTime 900 give 900. bottomTime 0 with maxTime 1 gives 0, which makes the next paging
      // call in loadData stop paging.
      if (query.bottomTime > 0
          && (mFeedState.maxTime <= 0 || mFeedState.maxTime > query.bottomTime)) {
        mFeedState.maxTime = query.bottomTime;
      } else {
        mFeedState.maxTime = Math.max(0, mFeedState.maxTime - 1);
      }
      reloadItems();

      if (!mItems.isEmpty()) {
        // The list scrolls to the top after a refresh unless a last-read position was restored.
        if (!scrollToLastRead() && hasNewData) {
          mRecyclerView.scrollToPosition(0);
        }
        // The feed-shown event is sent at most once for each fragment instance.
        if (feedShownEvent == null) {
          feedShownEvent = new FeedShownEvent();
          feedShownEvent.combineEvent(getStatsEvent());
          StatisticManager.onEvent(getActivity(), feedShownEvent);
          StatisticManager.onEvent(
              getContext().getApplicationContext(), feedShownEvent.toV3(eventParamHelper));
        }
      }

      pendingRepinTime = -1;

      // The follow-up refresh goes to the network only when it is reachable; otherwise the local
      // data stays.
      if (result) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
          return;
        }
        needsRefresh = true;
        loadData();
      }
    }
  }

  /**
   * Picks the item whose mUserRepinTime is closest to pendingRepinTime, then adds the header count
   * to get the view position. Example: target 500 and repin times 800, 450, 300 give offsets 300,
   * 50, 200, so index 1 is chosen.
   */
  private boolean scrollToLastRead() {
    if (pendingRepinTime <= 0) {
      return false;
    }

    int index = -1;
    long diffTime = Long.MAX_VALUE;
    for (int i = 0; i < mItems.size(); i++) {
      CellRef cell = mItems.get(i);
      if (cell == null || cell.article == null) {
        continue;
      }
      long offset = Math.abs(pendingRepinTime - cell.article.mUserRepinTime);
      if (diffTime > offset) {
        index = i;
        diffTime = offset;
      }
    }
    int viewIndex = index + mAdapter.getHeaderCount();

    mRecyclerView.scrollToPosition(viewIndex);
    return true;
  }

  /**
   * Built once from the source event and the likes click event, then reused by every refresh,
   * load-more and delete statistic.
   */
  @Override
  public StatEvent getStatsEvent() {
    if (statsEvent == null) {
      AdStatEvent event = new AdStatEvent();
      event.combineEvent(isListAtTop(), getClickEvent(true));

      statsEvent = event;
    }
    return statsEvent;
  }

  @Override
  public ArrayList<CellRef> getSelectedItems() {
    return selectedItems;
  }

  /**
   * Returns a source event built once from detailSource.
   */
  public StatEvent isListAtTop() {
    if (tagEvent == null) {
      SourceParamEvent event = new SourceParamEvent();
      event.combineJsonObjectV3(detailSource);
      tagEvent = event;
    }

    return tagEvent;
  }

  /**
   * Returns one of two cached events: a likes-page view on the "Me" tab when true, a plain source
   * event when false.
   */
  public StatEvent getClickEvent(boolean isSelectedTab) {
    if (isSelectedTab) {
      if (likesEvent == null) {
        CityViewEvent event = new CityViewEvent();
        event.mView = "click_likes_page_list";
        event.mViewTab = "Me";
        likesEvent = event;
      }

      return likesEvent;
    } else {
      if (sourceEvent == null) {
        SourceParamEvent event = new SourceParamEvent();
        event.mSource = "click_likes_page_list";
        sourceEvent = event;
      }

      return sourceEvent;
    }
  }

  /**
   * Requires a LikedActivity host, because the cast is unconditional. Editing is enabled only when
   * items exist. When the list is empty and offline, the text becomes the no-connection message.
   */
  @Override
  protected void updateEmptyState() {
    if (mItems.isEmpty()) {
      if (!NetworkUtils.isNetworkAvailable(getContext())) {
        listEmptyText.setText(R.string.ss_error_no_connections);
      }
      emptyTextView.setVisibility(View.VISIBLE);
      ((LikedActivity) getActivity()).setEditEnabled(false);
      getVideoContainer();
    } else {
      emptyTextView.setVisibility(View.GONE);
      ((LikedActivity) getActivity()).setEditEnabled(true);
    }

    notifyActivityState(false);
  }

  /**
   * Tells the host activity whether items exist, but only while this fragment is visible or when
   * isExit is true.
   */
  public void notifyActivityState(boolean isExit) {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity != null
        && fragmentActivity instanceof LikedActivity
        && (!this.isHidden() || isExit)) {
      ((LikedActivity) fragmentActivity).onListStateChanged(!mItems.isEmpty(), isExit);
    }
  }

  /**
   * Removes the selected rows and unlikes each article through revertDigg and mOpinions. Cells
   * without an article are skipped but still count toward the Snackbar message and the reported
   * count. When the server has more, a load-more request follows to fill the list again.
   */
  void deleteSelectedItems() {
    if (selectedItems != null && selectedItems.size() > 0) {
      mItems.removeAll(selectedItems);
      reloadItems();

      int count = selectedItems.size();
      long[] ids = new long[count];
      ArrayList<SpipeItem> articleList = new ArrayList<>();
      for (int i = 0; i < count; i++) {
        CellRef cell = selectedItems.get(i);
        if (cell == null || cell.article == null) {
          continue;
        }
        Article item = cell.article;
        articleList.add(item);
        ids[i] = item.mItemId;
        revertDigg(item);
        mOpinions.addSelection(
            new OpinionSelectionItem(item.mItemId, item.mUserDigg, item.mDiggCount, item));
      }
      if (articleList.size() > 0) {
        getBatchActionManager().sendBatchAction(21, articleList);
      }
      clearSelection();
      if (getActivity() instanceof LikedActivity) {
        ((LikedActivity) getActivity()).setEditing(false);
      }
      try {
        String message =
            mContext
                .getResources()
                .getQuantityString(R.plurals.favor_deleted, count, Integer.valueOf(count));
        Snackbar.make(mRootView, message, Snackbar.LENGTH_SHORT).show();
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }
      reportDeleteCount(count);
      if (mFeedState.hasMore) {
        mAdapter.setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
        setRefreshType(6);
        loadData();
      }
    }
  }

  /**
   * Requires selectedItems to be non-null; both callers check this first.
   */
  private void clearSelection() {
    selectedItems.clear();
    selectedItems = null;
    bottomDeleteView.setTextColor(getContext().getResources().getColor(R.color.C3_test));
    bottomDeleteView.setClickable(false);
  }

  /**
   * The like count never goes below 0; the change is saved through the article cache when one
   * exists.
   */
  private void revertDigg(Article item) {
    if (item == null) {
      return;
    }
    item.mUserDigg = false;
    item.mDiggCount--;
    if (item.mDiggCount < 0) {
      item.mDiggCount = 0;
    }
    if (appCoreCallback != null) {
      appCoreCallback.saveArticleOp(item);
    }
  }

  /**
   * Lets the adapter hear about a scroll state only when it changes.
   */
  private int lastScrollState = -1;

  @Override
  public void onListScrollStateChanged(RecyclerView view, int newState) {
    super.onListScrollStateChanged(view, newState);
    if (lastScrollState != newState) {
      lastScrollState = newState;
      mAdapter.setScrollState(newState);
    }
    // Pages again when scrolling stops within one item of the end. Example: 20 items with rows 12
    // to 18 visible gives 7 visible, and 12 + 7 + 1 = 20 is not below 20, so more is loaded.
    switch (newState) {
      case RecyclerView.SCROLL_STATE_IDLE:
        if (mIsLoading) {
          return;
        }
        if (mItems.isEmpty()) {
          return;
        }
        // Check if scrolled to bottom.
        final int totalItemCount = mLayoutManager.getItemCount();
        final int firstItemIndex = FeedLayoutUtils.findFirstVisibleItemPosition(mLayoutManager);
        final int lastItemIndex = FeedLayoutUtils.findLastVisibleItemPosition(mLayoutManager);
        final int visibleItemCount = lastItemIndex - firstItemIndex + 1;

        if (mFeedState.hasMore
            && totalItemCount > 1
            && totalItemCount <= firstItemIndex + visibleItemCount + 1) {
          setRefreshType(6);
          loadData();
        }
    }
  }

  @Override
  public void onListScrolled(RecyclerView view, int dx, int dy) {
    super.onListScrolled(view, dx, dy);
  }

  @Override
  public CategoryItem getCategoryItem() {
    if (categoryItem == null) {
      categoryItem = new CategoryItem("__favor__", getString(R.string.title_favorite));
    }
    return categoryItem;
  }

  public void reportDeleteCount(int count) {
    DeleteCountEvent event = new DeleteCountEvent();
    event.count = count;
    event.combineEvent(getStatsEvent());
    StatisticManager.onEvent(mContext, event);
    eventParamHelper.put("action_position", "likes_page_list");
    StatisticManager.onEvent(mContext, event.toV3(eventParamHelper));
  }

  public void getVideoContainer() {
    PageEvents.FavoritePageListEvent event = new PageEvents.FavoritePageListEvent();
    event.position = "likes_page_list";
    StatisticManager.onEvent(mContext, event);
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onActionEvent(ExposureRecord actionEvent) {
    if (actionEvent == null) {
      return;
    }
    boolean succeed = false;
    for (CellRef cell : mItems) {
      if (cell == null || cell.article == null) {
        continue;
      }
      if (cell.article.mItemId == actionEvent.getExposureEnd() && cell.article.isItemLiked()) {
        if (actionEvent instanceof ExposureRecord.ExposureDetailRecord
            && !((ExposureRecord.ExposureDetailRecord) actionEvent).isPlaying()) {
          mItems.remove(cell);
          revertDigg(cell.article);
          succeed = true;

          final boolean playing = ((ExposureRecord.ExposureDetailRecord) actionEvent).isPlaying();
          final int position = ((ExposureRecord.ExposureDetailRecord) actionEvent).getPosition();

          if (mOpinions != null) {
            final OpinionSelectionItem selectionItem =
                new OpinionSelectionItem(actionEvent.getExposureEnd(), playing, position, null);
            mOpinions.addSelection(selectionItem);
          }
          break;
        }
      }
    }
    if (succeed && mAdapter != null) {
      mAdapter.setItems(mItems);
    }
  }

  /**
   * Gives the back press to the video player when there is one; without a player it returns false.
   */
  public boolean removeEmptyItems() {
    if (mVideoPlayer != null) {
      return mVideoPlayer.onBackPressed();
    }

    return false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCommentClickEvent(CommentClickEvent event) {
    // The returned dialog is kept so that onVideoCommentCloseEvent can dismiss it.
    videoView =
        CommentLauncher.showCommentDialog(
            mContext,
            mVideoPlayer,
            event,
            mItems,
            getChildFragmentManager(),
            getClass().getSimpleName());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
    CommentLauncher.dismissCommentDialog(
        getActivity(),
        mVideoPlayer,
        event,
        mItems,
        getChildFragmentManager(),
        mRecyclerView,
        videoView,
        mAdapter);
  }

  @Override
  public void onCellAction(CellRef cellRef, View view) {}

  @Override
  protected void onViewsReady() {}

  @Override
  public void onHttpError(int error) {}

  @Override
  protected int getLayoutId() {
    return R.layout.likes_article_fragment;
  }

  /**
   * Tells the base list that this page can enter edit mode.
   */
  @Override
  protected boolean supportsEdit() {
    return true;
  }
}

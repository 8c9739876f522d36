/*
 * Shows a paged list of favorite articles, or downloaded videos when AppConfig.isDownloadMode is
 * set, with an edit mode for batch deletion. loadData builds an ArticleQuery and starts an
 * ArticleFeedLoader; results come back to onResult through feedLoadCallback, and mFeedState holds
 * the paging cursor (maxTime, hasMore, canLoadMore). onResume reloads whenever the stored
 * favor-changed time or the login state differs from the last snapshot. onItemClick opens a detail
 * screen with request code 110, and onActivityResult removes that item when the shared
 * FavorDetailState.bottomMargin comes back false. Edit-mode taps collect selectedItems, which
 * deleteSelected removes and reports; EventBus handlers update download progress, exposure data
 * and comment panels.
 */
package com.ss.android.application.article.favor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.DeleteEvent;
import com.ss.android.application.app.stats.events.FeedShownEvent;
import com.ss.android.application.app.stats.events.LoadMoreStatEvent;
import com.ss.android.application.app.stats.events.RefreshStatEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.stats.events.StayTimeEvent;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppCoreService;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.opinions.selection.OpinionSelectionItem;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypeChecker;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.CommentLauncher;
import com.ss.android.application.article.feed.FeedCallback;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.holder.feed.venus.VenusVideoItem;
import com.ss.android.application.article.video.VideoDownloadHelper;
import com.ss.android.application.article.video.event.CommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.application.article.video.view.CommentDialogFragment;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event2.ExposureRecord;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.FeedLayoutUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.videoCore.event.DownloadUpdateProgressEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteArticleFragment extends ArticleListFragment
    implements FeedListContext, FeedCallback {

  private CommentDialogFragment commentPanel;
  /**
   * Passed to every ArticleFeedLoader so that finished queries are delivered back to onResult on
   * this fragment.
   */
  protected final FeedHandler feedLoadCallback = new FeedHandler(this);
  protected String tag;

  /**
   * Incremented by each loadData call and passed into the query; onResult drops any response whose
   * reqId no longer matches, so only the newest request is applied.
   */
  protected int pageIndex;
  /**
   * Snapshot of mSettings.getFavorChangedTime() from the last reload; onResume compares against it
   * to decide whether the list must be fetched again.
   */
  protected long lastUpdateTime = -1;
  /**
   * True when the next result should replace the list instead of being appended; loadData also
   * forces it when mItems is empty.
   */
  protected boolean firstLoad = true;
  /**
   * Lets only the very first load made on an empty list pass isRtamWhenFirstTime = true to the
   * query.
   */
  private boolean initialCheck = true;
  /**
   * Items ticked in edit mode, or null when nothing has been selected since the last delete or
   * exit from edit mode.
   */
  private ArrayList<CellRef> selectedItems;
  private boolean editMode;
  protected View emptyView;
  private TextView emptyTextView;
  private TextView deleteButton;
  private View deleteShadow;
  private CategoryItem categoryItem;
  /**
   * Time used by scrollToLastRead to find the item to scroll to; -1 means no target, and onResult
   * resets it after each result.
   */
  private long scrollTargetTime = -1;
  /**
   * Login state at the last reload; a change in login state triggers a reload in onResume just as
   * a new favor-changed time does.
   */
  private boolean themeFlag = false;
  public CellRef currentArticle;
  /**
   * Set to 1 while a detail screen opened from this list is showing, so onActivityResult knows to
   * check for removal and onResume skips one reload; onResume clears it to 0.
   */
  private int detailOpening;
  /**
   * Last scroll state forwarded to the adapter, so repeated callbacks with the same state are not
   * passed on again.
   */
  private int lastScrollState = -1;

  private String detailSource;

  private CityViewEvent favoriteEvent;
  private SourceParamEvent sourceEvent;
  private StatEvent statEvent;
  private long resumeTime;
  private FeedShownEvent feedShownEvent;
  private SourceParamEvent fallbackSourceEvent;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Pull-to-refresh is disabled because reloads here are driven by onResume, deletion and
    // scrolling.
    View root = super.onCreateView(inflater, container, savedInstanceState);
    mSwipeRefreshLayout.setEnabled(false);
    // The check avoids a second registration when the view is recreated while the fragment
    // instance lives on; onDestroy unregisters.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    emptyView = root.findViewById(R.id.empty_text_view);
    emptyTextView = (TextView) root.findViewById(R.id.list_empty_text);
    deleteButton = (TextView) root.findViewById(R.id.bottom_delete);
    deleteShadow = root.findViewById(R.id.bottom_delete_shadow);
    mRootView = root;
    return root;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.favorite_article_fragment;
  }

  @Override
  protected void onFirstShow() {
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Bundle arg = getArguments();
    if (arg != null) {
      tag = arg.getString("tag");
      detailSource = arg.getString("detail_source");
    }
    // Missing or empty "tag" argument falls back to "news".
    if (StringUtils.isEmpty(tag)) {
      tag = "news";
    }
    mAdapter.setFavoritePage(true);
    mIsLoading = false;
    themeFlag = mAccountManager.isLoggedIn();
    // Records the entry source as download or favorite, matching the mode the fragment runs in.
    setEnterFrom(AppConfig.isDownloadMode ? "click_download" : "click_favorite", false);
    eventParamHelper.put("comment_click_by", "click_other");
    if (AppConfig.isDownloadMode) {
      reportDownloadClick();
    }

    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deleteSelected();
      }
    });
  }

  private void reportDownloadClick() {
    PageEvents.DownloadClickEvent event = new PageEvents.DownloadClickEvent();
    event.mClickBy = "click_download_icon";
    // Any network type other than Wi-Fi is reported as "4g".
    event.mNetwork = NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.WIFI ? "wifi" : "4g";
    StatisticManager.onEvent(mContext, event);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebinds the existing rows first, so state changed on other screens shows even when no reload
    // follows.
    reloadItemsWithIndex(-1, false);
    final long update = mSettings.getFavorChangedTime();
    // A reload needs no load in flight, plus either a new favor-changed time or a changed login
    // state; sendFollowResult and onHiddenChanged stamp a new time so the next resume qualifies.
    if (!mIsLoading && (update != lastUpdateTime || themeFlag != mAccountManager.isLoggedIn())) {
      // Skips reloading on the first resume after returning from a detail screen; onActivityResult
      // has already removed the opened item if needed.
      if (detailOpening != 1) {
        lastUpdateTime = update;
        firstLoad = true;
        themeFlag = mAccountManager.isLoggedIn();
        refreshWithType(2);
        // loadData runs 50 ms later rather than at once, after refreshWithType(2) has marked the
        // load so reportLoadStats reports it as "Auto".
        mRecyclerView.postDelayed(new Runnable() {
          @Override public void run() {
            loadData();
          }
        }, 50);
      }
    }
    // Start of the visible period measured by reportStayTime on the next pause.
    resumeTime = System.currentTimeMillis();
    detailOpening = 0;
    currentArticle = null;
    // Resets the shared detail state so a later onActivityResult does not act on values left from
    // a previous article.
    FavorDetailState.cellSpacing = 0;
    FavorDetailState.bottomMargin = true;
    onFeedResume();
  }

  @Override
  public void onPause() {
    super.onPause();

    reportStayTime();
    mAdapter.setScrollState(1);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void reportStayTime() {
    if (resumeTime > 0) {
      long currentTime = System.currentTimeMillis();
      // Elapsed milliseconds since onResume, clamped to zero if the clock went backwards; for
      // example 4500 ms is reported as 4.5 seconds.
      long delta = currentTime - resumeTime;
      if (delta < 0) {
        delta = 0;
      }
      StayTimeEvent event = new StayTimeEvent();
      event.combineEvent(getVideoContainer(), getEventParams(true));
      event.mStayTime = (double) delta / 1000;
      StatisticManager.onEvent(getContext().getApplicationContext(), event);
      StatisticManager.onEvent(getContext().getApplicationContext(), event.toV3(eventParamHelper));
    }
    // Zeroing resumeTime stops a second pause without a resume from reporting the same period
    // again.
    resumeTime = 0;
  }

  /**
   * Switches edit mode in the adapter and stamps a new favor-changed time, so the next onResume
   * reloads; leaving edit mode with a selection also clears it.
   */
  public void sendFollowResult(boolean editMode) {
    this.editMode = editMode;
    mAdapter.setEditMode(editMode);
    mAdapter.setSelectionMode(editMode);
    mSettings.setFavorChangedTime(System.currentTimeMillis());
    if (!editMode && selectedItems != null) {
      refreshAfterDislike();
    }
  }

  public void setDeleteVisible(final boolean isShow) {
    ViewUtils.setVisibility(deleteButton, isShow ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(deleteShadow, isShow ? View.VISIBLE : View.GONE);
  }

  /**
   * Returns the edit-mode flag itself, not any scroll position.
   */
  public boolean isListAtTop() {
    return editMode;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding the fragment leaves edit mode and stamps a new favor-changed time, which makes the
    // next onResume reload.
    if (hidden) {
      mAdapter.setEditMode(false);
      mSettings.setFavorChangedTime(System.currentTimeMillis());
    }
  }

  @Override
  protected void showEmptyState(List<CellRef> data) {

    // The empty view is only ever shown here, never hidden; updateEmptyView and loadData hide it.
    if (data == null) {
      return;
    }

    final int count = data.size();
    if (count == 0) {
      ViewUtils.setVisibility(emptyView, View.VISIBLE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateDownloadProgress(DownloadUpdateProgressEvent event) {
    // Only download mode with an active download matters; other events are ignored.
    if (!AppConfig.isDownloadMode || event == null || !event.isDownloading()) {
      return;
    }

    if (mRecyclerView == null || mAdapter == null) {
      return;
    }

    // Only attached child rows are checked, so rows off screen are never updated; header rows and
    // positions past mItems are skipped.
    for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
      View child = mRecyclerView.getChildAt(i);
      int position = mRecyclerView.getChildAdapterPosition(child);
      if (position < mAdapter.getHeaderCount()
          || position - mAdapter.getHeaderCount() >= mItems.size()) {
        continue;
      }

      CellRef data = mItems.get(position - mAdapter.getHeaderCount());
      if (data.cellType != 0 || data.article == null || data.article.mVideo == null
          || !TextUtils.equals(event.getVideoId(), data.article.getVideoId())) {
        continue;
      }

      BaseFeedHolder.FeedItemViewHolder viewHolder =
          (BaseFeedHolder.FeedItemViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
      // Progress is passed as a whole percentage; for example 30 of 120 bytes gives 0.25 × 100 =
      // 25.
      if (viewHolder != null && viewHolder.getOwner() instanceof VenusVideoItem) {
        ((VenusVideoItem) viewHolder.getOwner()).updateDownloadProgress(event.getVideoId(),
            (int) (((double) event.getDownloadedSize() / (double) event.getTotalSize()) * 100));
      }
    }
  }

  @Override
  protected void onItemClick(int position, CellRef cellRef, View view, boolean fromKey,
      Bundle extra) {
    // In edit mode a tap only toggles selection and never opens the detail screen.
    if (editMode) {
      boolean contained = false;
      if (selectedItems == null) {
        selectedItems = new ArrayList<>();
      }
      // Membership is decided by comparing keys, so a different CellRef with the same key counts
      // as already selected.
      Iterator<CellRef> iterator = selectedItems.iterator();
      while (iterator.hasNext()) {
        CellRef iteratorCellRef = iterator.next();
        if (iteratorCellRef.key.equals(cellRef.key)) {
          contained = true;
          break;
        }
      }
      if (contained) {
        selectedItems.remove(cellRef);
      } else {
        selectedItems.add(cellRef);
      }
      CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_check);
      if (checkBox != null) {
        checkBox.setChecked(!contained);
      }

      // The delete button is active, with color C7_test, only while at least one item is selected;
      // otherwise it is greyed with C3_test and not clickable.
      if (selectedItems.size() > 0) {
        deleteButton.setTextColor(getContext().getResources().getColor(R.color.C7_test));
        deleteButton.setClickable(true);
      } else {
        deleteButton.setTextColor(getContext().getResources().getColor(R.color.C3_test));
        deleteButton.setClickable(false);
      }
      return;
    }

    if (mItems.isEmpty()) {
      return;
    }

    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (cellRef == null) {
      return;
    }

    // without network only items in download status 2 can be opened
    if (AppConfig.isDownloadMode && !NetworkUtils.isNetworkAvailable(activity)) {
      if (VideoDownloadUtils.getDownloadStatus(cellRef.article.getVideoId()) != 2) {
        VideoDownloadHelper.buildNoNetworkDialog(activity, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).show();
        return;
      }
    }

    // Saves the list and tapped position as feed state 2, which onActivityResult later reads back
    // to get a scroll target.
    mFeedState.count = position;
    mFeedState.articles = mItems;
    mSettings.saveFeedState(mFeedState, 2, null);

    // Marks that a detail screen is open and records the tapped item and its group id in
    // FavorDetailState; bottomMargin starts true so that a false value on return means the item
    // should leave the list.
    detailOpening = 1;
    // Out-of-range positions leave currentArticle null, and cellSpacing then becomes 0.
    currentArticle = position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    Article article = currentArticle == null ? null : currentArticle.article;
    FavorDetailState.cellSpacing = article == null ? 0 : article.mGroupId;
    FavorDetailState.bottomMargin = true;
    // Copies the shared event parameters so that adding log_pb for this item does not change
    // eventParamHelper.
    EventParamHelper eventParams =
        new EventParamHelper(eventParamHelper, FavoriteArticleFragment.class.getName());
    if (cellRef.article != null) {
      eventParams.put("log_pb", cellRef.article.mLogPb);
    }
    // Request code 110 is the value onActivityResult checks to recognize this launch.
    ArticleDetailLauncher.INSTANCE.openFromFragment(
        this,
        110,
        cellRef, getFeedType(), eventParams, fromKey);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results for other request codes are passed to the superclass only.
    if (requestCode != 110) {
      return;
    }
    // Removal happens whatever the result code is, clearing the article's favorite flag and saving
    // it to the article cache through isVideoAdItem.
    if (detailOpening == 1 && !FavorDetailState.bottomMargin) {
      mItems.remove(currentArticle);
      mAdapter.setItems(mItems);
      isVideoAdItem(currentArticle);
    }
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    FeedState feedState = mSettings.getFeedState(2, (String) null);
    if (feedState == null) {
      return;
    }
    // A favor-changed time newer than the last reload means a reload is coming, so its behotTime
    // becomes the scroll target for that reload's onResult.
    if (mSettings.getFavorChangedTime() != lastUpdateTime) {
      scrollTargetTime = feedState.behotTime;
    }
  }

  @Override
  protected void loadData() {
    // True only for the first load made on an empty list, decided through initialCheck.
    boolean isRtamWhenFirstTime = false;
    if (mItems.isEmpty()) {
      firstLoad = true;
      if (initialCheck) {
        initialCheck = false;
        isRtamWhenFirstTime = true;
      }
    }
    // The query is offline when there is no network or, after the first page, when the server
    // reported no more data.
    final boolean isOffline = !NetworkUtils.isNetworkAvailable(mContext) || (!firstLoad && !mFeedState.hasMore);

    // Stops a load-more attempt that can reach neither the network nor further local data.
    if (!firstLoad && isOffline && !mFeedState.canLoadMore) {
      mSwipeRefreshLayout.setRefreshing(false);
      return;
    }

    long maxTime = 0, minTime = 0;

    // Paging continues from mFeedState.maxTime with the last item's behotTime as the lower bound;
    // a cursor of zero or less means the end was reached.
    if (!firstLoad) {
      if (!mItems.isEmpty()) {
        maxTime = mFeedState.maxTime;
        CellRef data = mItems.get(mItems.size() - 1);
        minTime = data == null ? 0 : data.getBehotTime();
      }
      if (maxTime <= 0) {
        mFeedState.hasMore = false;
        mFeedState.canLoadMore = false;
        return;
      }
    }

    ++pageIndex;
    mIsLoading = true;

    emptyView.setVisibility(View.GONE);

    // The footer spinner is shown only when appending to a non-empty list; a first load uses the
    // swipe-refresh indicator instead.
    if (!mItems.isEmpty() && !firstLoad) {
      if (mFooter != null) {
        mFooter.showLoading();
      }
    } else {
      if (mFooter != null) {
        mFooter.hideLoading();
      }
    }

    if (firstLoad) {
      mSwipeRefreshLayout.setRefreshing(true);
    }

    reportLoadStats();

    // Requests pages of 20 items for feed type 2, tagged with pageIndex so onResult can spot stale
    // replies.
    ArticleQuery query = new ArticleQuery(getFeedType(), pageIndex, isOffline,
        0, maxTime, 20, isRtamWhenFirstTime, false, minTime);

    ArticleFeedLoader loader = new ArticleFeedLoader(mContext, feedLoadCallback, query);
    loader.start();
  }

  private void reportLoadStats() {
    String typeName = null;
    // Only refresh types 2, 5 and 6 map to a label; for any other type nothing is reported and the
    // refresh type is left as it is.
    if (getRefreshType() == 2) {
      typeName = "Auto";
    } else if (getRefreshType() == 5) {
      typeName = "Pull Down";
    } else if (getRefreshType() == 6) {
      typeName = "Load More";
    }

    if (!StringUtils.isEmpty(typeName)) {
      StatisticEvent event;
      if (getRefreshType() == 6) {
        event = new LoadMoreStatEvent();
        event.combineEvent(getStatEvent());
      } else {
        RefreshStatEvent refreshStatEvent = new RefreshStatEvent();
        refreshStatEvent.combineEvent(getStatEvent());
        refreshStatEvent.mStreamRefreshBy = typeName;
        event = refreshStatEvent;
      }
      StatisticManager.onEvent(getActivity(), event);

      PageEvents.StreamRefreshEvent v3Event =
          (PageEvents.StreamRefreshEvent) event.toV3(eventParamHelper);
      StatisticManager.onEvent(getActivity(), v3Event);

      if ("loadmore".equals(v3Event.mRefreshType)) {
        StatisticManager.onEvent(getActivity(), new PageEvents.LoadMoreEvent());
      }

      // Resetting the refresh type to 0 stops the same refresh from being reported twice.
      refreshWithType(0);
    }
  }

  @Override
  public void onResult(boolean success, ArticleQuery query) {
    if (!isViewValid()) {
      return;
    }

    // Drops results from older requests, because pageIndex has moved on since they were made.
    if (query == null || query.reqId != pageIndex) {
      return;
    }

    if (mFooter != null) {
      mFooter.hideLoading();
    }

    mIsLoading = false;

    // On failure the error is shown, a pending first load is ended, rows are rebound and any
    // scroll target is used up.
    if (!success) {
      String error = getString(NetworkErrorHelper.getErrorMessageRes(query.error));
      showNotifyTextTip(error);

      if (firstLoad) {
        stopRefreshing();
        firstLoad = false;
      }

      reloadItems();
      if (!mItems.isEmpty()) {
        scrollToLastRead();
      }
      scrollTargetTime = -1;
      return;
    }

    boolean refresh = false, notifyNewCount = false;
    List<CellRef> datas = query.data;
    List<CellRef> items;

    // A first load clears the list and cursor; filterNewItems then runs against the empty list and
    // the result replaces the content.
    if (firstLoad) {
      mFeedState.maxTime = 0;
      mItems.clear();
      items = ArticleTypeChecker.filterNewItems(mItems, datas);
      firstLoad = false;
      refresh = true;

      if (!query.fetchLocal) {
        mFeedState.hasMore = query.hasMore;
      }
      if (items.isEmpty()) {
        mFeedState.canLoadMore = false;
      }

      // When the first page came from local storage in a try-local-first query, a second first
      // load is made at the end of this method to fetch network data.
      notifyNewCount = !query.fetchLocal && query.tryLocalFirst && query.dataFromLocal;
      mPendingFeed = query.adsItem;

      stopRefreshing();
    } else {
      // hasMore is updated only from non-local fetches; an empty local page ends load-more, and a
      // non-empty page enables it again.
      if (!query.fetchLocal) {
        mFeedState.hasMore = query.hasMore;
      }
      items = ArticleTypeChecker.filterNewItems(mItems, datas);
      if (items.isEmpty()) {
        if (query.fetchLocal) {
          mFeedState.canLoadMore = false;
        }
      } else {
        mFeedState.canLoadMore = true;
      }
    }

    if (!items.isEmpty()) {
      mItems.addAll(items);
    }

    // The cursor moves down to the smallest bottomTime seen; for example maxTime 1000 and
    // bottomTime 900 gives 900, but bottomTime 0 only lowers it to 999, and repeated steps reach
    // 0, which ends paging in loadData.
    if (query.bottomTime > 0 && (mFeedState.maxTime <= 0 || mFeedState.maxTime > query.bottomTime)) {
      mFeedState.maxTime = query.bottomTime;
    } else {
      mFeedState.maxTime = Math.max(0, mFeedState.maxTime - 1);
    }

    reloadItems();

    if (!mItems.isEmpty()) {
      // Scrolls to the item nearest the saved target if there is one, otherwise to the top after a
      // first load.
      if (!scrollToLastRead() && refresh) {
        mRecyclerView.scrollToPosition(0);
      }

      // The feed-shown event is sent only once for the life of this fragment instance.
      if (feedShownEvent == null) {
        feedShownEvent = new FeedShownEvent();
        feedShownEvent.combineEvent(getStatEvent());
        StatisticManager.onEvent(getActivity(), feedShownEvent);

        StatisticManager.onEvent(getContext().getApplicationContext(), feedShownEvent.toV3(eventParamHelper));
      }
    }

    scrollTargetTime = -1;

    if (notifyNewCount && NetworkUtils.isNetworkAvailable(mContext)) {
      firstLoad = true;
      loadData();
    }
  }


  /**
   * Picks the item whose mUserRepinTime is closest to scrollTargetTime and scrolls to it, shifted
   * by the adapter's header count; it returns false when there is no target.
   */
  private boolean scrollToLastRead() {
    if (scrollTargetTime <= 0) {
      return false;
    }

    long minDt = Long.MAX_VALUE;
    int minPosition = -1;
    for (int index = 0; index < mItems.size(); ++index) {
      CellRef cellRef = mItems.get(index);
      if (cellRef == null || cellRef.article == null) {
        continue;
      }

      long dt = Math.abs(scrollTargetTime - cellRef.article.mUserRepinTime);
      if (minDt > dt) {
        minPosition = index;
        minDt = dt;
      }
    }

    int targetPosition = minPosition + mAdapter.getHeaderCount();

    mRecyclerView.scrollToPosition(targetPosition);
    return true;
  }

  @Override
  public StatEvent getStatEvent() {
    // Built once, combining the source parameters with the favorite view parameters, then reused
    // by every stat event here.
    if (statEvent == null) {
      AdStatEvent event = new AdStatEvent();
      event.combineEvent(getVideoContainer(), getEventParams(true));
      statEvent = event;
    }
    return statEvent;
  }

  @Override
  public ArrayList<CellRef> getSelectedItems() {
    return selectedItems;
  }

  @Override
  protected int getFeedType() {
    return 2;
  }

  public StatEvent getVideoContainer() {
    if (sourceEvent == null) {
      SourceParamEvent event = new SourceParamEvent();
      // Source parameters are parsed from the detail_source argument the first time they are
      // needed.
      event.combineJsonObjectV3(detailSource);
      sourceEvent = event;
    }
    return sourceEvent;
  }

  /**
   * Returns a cached event for each branch: the favorite view event for true, a source event for
   * false.
   */
  public StatEvent getEventParams(boolean isFavorite) {

    if (isFavorite) {
      if (favoriteEvent == null) {
        CityViewEvent event = new CityViewEvent();
        event.mView = "Favorite";
        event.mViewTab = "Me";
        favoriteEvent = event;
      }
      return favoriteEvent;
    } else {
      if (fallbackSourceEvent == null) {
        SourceParamEvent event = new SourceParamEvent();
        event.mSource =
            AppConfig.isDownloadMode ? "click_download" : "Favorite";
        fallbackSourceEvent = event;
      }
      return fallbackSourceEvent;
    }
  }

  @Override
  protected void updateEmptyView() {
    // The host activity must be a FavoriteActivity, since the casts here are unchecked; editing is
    // turned off while the list is empty.
    if (mItems.isEmpty()) {
      // The no-connection text is set only when offline; otherwise the text from the layout is
      // kept.
      if (!NetworkUtils.isNetworkAvailable(getContext())) {
        emptyTextView.setText(R.string.ss_error_no_connections);
      }
      emptyView.setVisibility(View.VISIBLE);
      ((FavoriteActivity) getActivity()).setEditEnabled(false);
      // Despite its name, this only sends the favorite-page-list statistic event.
      removeEmptyItems();
    } else {
      emptyView.setVisibility(View.GONE);
      ((FavoriteActivity) getActivity()).setEditEnabled(true);
    }
    updateFavoriteActivity(false);
  }

  /**
   * Updates the host's edit button only while this fragment is visible, unless refresh forces it.
   */
  public void updateFavoriteActivity(boolean refresh) {
    FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof FavoriteActivity
        && (!isHidden() || refresh)) {
      ((FavoriteActivity) activity).updateEditButton(!mItems.isEmpty(), refresh);
    }
  }

  @Override
  public void onHttpError(int statusCode) {
  }

  @Override
  public void onItemAttached(CellRef data, View view) {
  }

  @Override
  protected boolean isRefreshEnabled() {
    return true;
  }

  /**
   * 删除已选中的收藏
   */
  void deleteSelected() {
    // Does nothing when nothing is selected; refreshAfterDislike below relies on selectedItems
    // being non-null.
    if (selectedItems == null || selectedItems.size() <= 0) {
      return;
    }
    mItems.removeAll(selectedItems);
    reloadItems();
    int size = selectedItems.size();
    String[] topics = new String[size];
    ArrayList<SpipeItem> items = new ArrayList<>();
    for (int i = 0; i < selectedItems.size(); i++) {
      CellRef cellRef = selectedItems.get(i);
      Article article = cellRef.article;
      if (article != null) {
        items.add(article);
        // Lowers the local favorite count, floored at zero, and pushes the change to the opinion
        // updater.
        article.mRepinCount--;
        if (article.mRepinCount < 0) {
          article.mRepinCount = 0;
        }
        OpinionSelectionItem item =
            new OpinionSelectionItem(article.mItemId, article.mUserDigg,
                article.mDiggCount, article);
        mOpinionUpdater.update(item);
      }

      // Clears the article's favorite flag and saves it to its ArticleCache service.
      isVideoAdItem(cellRef);
      topics[i] = cellRef.cellId;
      if (article != null && AppConfig.isDownloadMode) {
        // In download mode the downloaded video is also deleted.
        VideoDownloadUtils.deleteDownload(article.getVideoId());
      }
    }

    if (items.size() > 0) {
      // All removed articles are sent together as batch action 5.
      getBatchActionManager().sendBatchAction(5, items);
    }

    refreshAfterDislike();
    if (getActivity() instanceof FavoriteActivity) {
      ((FavoriteActivity) getActivity()).setEditing(false);
    }
    try {
      // The plural message uses the number selected; a missing resource only skips the snackbar.
      String toastStr = mContext.getResources()
          .getQuantityString(R.plurals.favor_deleted, size, size);
      Snackbar.make(mRootView, toastStr, Snackbar.LENGTH_SHORT).show();
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }

    DeleteEvent event = new DeleteEvent();
    event.combineEvent(getStatEvent());
    event.mCount = size;
    StatisticManager.onEvent(getActivity(), event);

    // Loads the next page right away to refill the list after the deleted rows are gone.
    if (mFeedState.hasMore) {
      mAdapter.setScrollState(2);
      loadData();
    }
  }

  /**
   * Clears and drops the selection and greys out the delete button; selectedItems must be non-null
   * when this is called.
   */
  private void refreshAfterDislike() {
    selectedItems.clear();
    selectedItems = null;
    deleteButton.setTextColor(getContext().getResources().getColor(R.color.C3_test));
    deleteButton.setClickable(false);
  }

  /**
   * Despite its name, this clears mUserRepin on a favorited article and saves it through its
   * ArticleCache service; other articles are left unchanged.
   */
  private void isVideoAdItem(CellRef cellRef) {
    if (cellRef == null) {
      return;
    }
    Article article = cellRef.article;
    if (article != null) {
      if (article.mUserRepin) {
        article.mUserRepin = false;
        AppCoreService feedCache = AppCore.getInstance().getService(article.getItemType());
        if (ArticleCache.class.isInstance(feedCache)) {
          ArticleCache articleCache = (ArticleCache) feedCache;
          articleCache.saveArticleOp(article);
        }
      }
    }
  }

  @Override
  public void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onListScrollStateChanged(recyclerView, newState);
    if (this.lastScrollState != newState) {
      this.lastScrollState = newState;
      mAdapter.setScrollState(newState);
    }
    // Load-more is checked only when scrolling stops, no load is running and the list has items.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      if (mIsLoading) {
        return;
      }

      if (mItems.isEmpty()) {
        return;
      }

      final int count = mLayoutManager.getItemCount();
      final int firstVisible = FeedLayoutUtils.findFirstVisibleItemPosition(mLayoutManager);
      final int visibleCount = FeedLayoutUtils.findLastVisibleItemPosition(mLayoutManager) - firstVisible + 1;
      // Triggers when the last visible row is at or near the end; for example with 20 items, first
      // visible 12 and last 18, visibleCount is 7, 12 + 7 + 1 = 20, so the next page loads.
      if (count > 1 && count <= firstVisible + visibleCount + 1 && mFeedState.hasMore) {
        refreshWithType(6);
        loadData();
      }
    }
  }

  @Override
  public void onListScrolled(final RecyclerView recyclerView, int dx, int dy) {
    super.onListScrolled(recyclerView, dx, dy);
  }

  @Override
  public CategoryItem getCategoryItem() {
    if (categoryItem == null) {
      // Created once under the "__favor__" key with the localized favorite title.
      categoryItem = new CategoryItem("__favor__",
          getString(R.string.title_favorite));
    }
    return categoryItem;
  }

  public void removeEmptyItems() {
    PageEvents.FavoritePageListEvent v3 = new PageEvents.FavoritePageListEvent();
    v3.position = "favorite_page_list";
    StatisticManager.onEvent(getContext(), v3);
  }

  /**
   * Despite its name, this hands back-press handling to the video player and returns false when
   * there is no player.
   */
  public boolean refreshVisibleItems() {
    if (mVideoPlayer != null) {
      return mVideoPlayer.onBackPressed();
    } else {
      return false;
    }
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onActionEvent(ExposureRecord event) {
    if (event == null) {
      return;
    }
    // Applies the record only to the first item whose article id matches the exposure end and
    // supports digg, and only for ExposureDetailRecord events.
    for (CellRef cellRef : mItems) {
      if (cellRef == null || cellRef.article == null
          || cellRef.article.mItemId != event.getExposureEnd()
          || !cellRef.article.supportsDigg()
          || !(event instanceof ExposureRecord.ExposureDetailRecord)) {
        continue;
      }
      ExposureRecord.ExposureDetailRecord exposureDetailRecord = (ExposureRecord.ExposureDetailRecord) event;
      boolean isPlay = exposureDetailRecord.isPlaying();
      int vTime = exposureDetailRecord.getPosition();
      if (mOpinionUpdater != null) {
        OpinionSelectionItem item =
            new OpinionSelectionItem(event.getExposureEnd(), isPlay, vTime, null);
        mOpinionUpdater.update(item);
      }
      break;
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCommentClickEvent(CommentClickEvent event) {
    // Keeps the returned dialog so onVideoCommentCloseEvent can dismiss it.
    commentPanel =
        CommentLauncher.showCommentDialog(mContext, mVideoPlayer, event, mItems, getChildFragmentManager(),
            getClass().getSimpleName());
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
    // Passes the stored panel, list and adapter so the close handler can dismiss the dialog and
    // update the list.
    CommentLauncher.dismissCommentDialog(getActivity(), mVideoPlayer, event, mItems, getChildFragmentManager(),
        mRecyclerView, commentPanel, mAdapter);
  }
}

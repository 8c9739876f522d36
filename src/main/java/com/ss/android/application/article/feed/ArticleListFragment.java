package com.ss.android.application.article.feed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.app.opinions.selection.OpinionSelectionHolder;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.dislike.DislikeDialogManager;
import com.ss.android.application.article.dislike.dialog.DislikeDialogListener;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event2.ExposureRecord;
import com.ss.android.detailaction.ActionEvent;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.statistic.event.DislikeModels.DislikeOption;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.uilib.feed.footer.ListFooter;
import com.ss.android.uilib.feed.notifyview.NotifyView;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the feed list screens: holds the cells, the adapter, the category and the paging state
 * (refreshing, loading more, has more), and the tip bar over the list. Subclasses load the data.
 */
public abstract class ArticleListFragment extends AbsFragment implements FeedListContext, FeedCallback {
  protected Context mContext;
  protected AppCore mSettings;
  /** The app's runtime state (signed-in user, saved feed states). */
  protected AppData mAppData;
  protected AccountSession mAccountManager;
  protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      ArticleListFragment.this.handleMessage(msg);
    }
  };
  protected final ArrayList<CellRef> mItems = new ArrayList<>();
  protected final FeedState mFeedState = new FeedState();
  protected ArticleListAdapter mAdapter;
  protected String mCategoryName;
  protected View mRootView;
  protected RecyclerView mRecyclerView;
  protected RecyclerView.LayoutManager mLayoutManager;
  protected SwipeRefreshLayout mSwipeRefreshLayout;
  protected NotifyView mNotifyView;
  protected ListFooter mFooter;
  protected ImpressionHelper mImpressionHelper;
  protected VideoController mVideoPlayer;
  protected CellRef mCurrentItem;
  protected boolean mIsLoading;
  /** True while a load-more (refresh type 6) runs. */
  protected boolean mDataLoading;
  protected boolean mIsRefreshing;
  protected boolean mHasMore;
  protected boolean mIsDataReady;
  protected boolean mIsReady;
  protected boolean mNeedRebind;
  protected boolean mSkipScroll;
  protected long mMaxTime;
  protected long mMinTime;
  protected long previousMaxTime;
  protected long mLastLoadMoreTime;
  protected int mLastVisiblePosition = -1;
  protected Object mPendingFeed;
  /** Reports each time the page is shown again and how (enter_page). */
  protected FeedPageTracker mPageTracker;
  /** The cells' more menu: its dislike dialog is dismissed when the list changes under it. */
  protected DislikeDialogManager mMoreMenu;
  /**
   * The digg and repin states the page changed on its items (OpinionSelectionItem): posted to the
   * other screens (OpinionDigEvent) when the page pauses. The screens name it either way.
   */
  protected final OpinionSelectionHolder mOpinionUpdater = new OpinionSelectionHolder();
  protected final OpinionSelectionHolder mOpinions = mOpinionUpdater;
  private boolean firstShown;
  private BatchActionManager batchActionManager;
  protected final Runnable mHideTipRunnable = this::hideNotifyView;
  private int refreshType;
  private View initializedRoot;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mSettings = AppCore.getInstance();
    mAppData = AppData.inst();
    mAccountManager = AccountSession.getInstance();
    mPageTracker = new FeedPageTracker(mContext, this);
    mMoreMenu = DislikeDialogManager.getInstance();
    Bundle args = getArguments();
    if (args != null && mCategoryName == null) {
      mCategoryName = args.getString("category");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = obtainPreloadedView();
    if (view == null) {
      view = inflater.inflate(getLayoutId(), container, false);
    }
    initViews(view);
    return view;
  }

  protected int getLayoutId() {
    return R.layout.article_list_fragment;
  }

  protected View obtainPreloadedView() {
    return null;
  }

  protected RecyclerView.LayoutManager createLayoutManager() {
    return new LinearLayoutManager(mContext);
  }

  protected void initViews(View root) {
    if (root == initializedRoot) {
      return;
    }
    initializedRoot = root;
    mRootView = root;
    mRecyclerView = root.findViewById(R.id.feed_recycler_view);
    mSwipeRefreshLayout = root.findViewById(R.id.feed_swipe_refresh);
    mNotifyView = root.findViewById(R.id.feed_notify_view);
    mSwipeRefreshLayout.setEnabled(isRefreshEnabled());
    mSwipeRefreshLayout.setOnRefreshListener(() -> onPullRefreshTriggered(false));
    mLayoutManager = createLayoutManager();
    mRecyclerView.setLayoutManager(mLayoutManager);
    View footerView = LayoutInflater.from(mContext).inflate(R.layout.list_footer, mRecyclerView, false);
    mFooter = new ListFooter(footerView) {
      @Override
      protected void loadMore() {
        loadMoreItems();
      }

      @Override
      protected void retry() {
        loadMoreItems();
      }
    };
    mFooter.hide();
    mImpressionHelper = new ImpressionHelper();
    mAdapter = new ArticleListAdapter(mContext, this, footerView, this, getFeedType(), eventParamHelper,
        mImpressionHelper);
    mAdapter.setNotifyView(mNotifyView);
    if (isHeaderEnabled()) {
      mAdapter.addHeader(101, true);
    }
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView view, int newState) {
        onListScrollStateChanged(view, newState);
      }

      @Override
      public void onScrolled(RecyclerView view, int dx, int dy) {
        onListScrolled(view, dx, dy);
      }
    });
    onViewsReady();
  }

  /** Runs once the list's views and adapter are set up. */
  protected void onViewsReady() {
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!firstShown) {
      firstShown = true;
      onFirstShow();
    }
  }

  /** Runs on the page's first resume. */
  protected void onFirstShow() {
  }

  @Override
  public void onPause() {
    super.onPause();
    mOpinionUpdater.postAndClear();
  }

  protected void onListScrollStateChanged(RecyclerView view, int newState) {
  }

  /** Asks for the next page once the last rows come into view. */
  protected void onListScrolled(RecyclerView view, int dx, int dy) {
    if (dy > 0 && mLayoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager manager = (LinearLayoutManager) mLayoutManager;
      int first = manager.findFirstVisibleItemPosition();
      notifyItemsVisible(first, manager.findLastVisibleItemPosition() - first + 1, manager.getItemCount());
    }
  }

  protected void notifyItemsVisible(int first, int visibleCount, int total) {
    if (total > 0 && first + visibleCount >= total - 1) {
      loadMoreItems();
    }
  }

  private void loadMoreItems() {
    if (mIsLoading || !mFeedState.hasMore || mItems.isEmpty()) {
      return;
    }
    mLastLoadMoreTime = System.currentTimeMillis();
    onRefreshTypeChanged(6);
    mFooter.showLoading();
    loadData();
  }

  /** Loads the list through requestFeedData; subclasses fetch their data and answer in onResult. */
  protected void loadData() {
    requestFeedData();
  }

  protected void requestFeedData() {
    loadFeed();
  }

  /** Fetches the list's data (requestFeedData hands on to it). */
  protected void loadFeed() {
  }

  /** Last look at the cells before the adapter shows them. */
  protected void prepareItems(List<CellRef> items) {
  }

  /** Runs once the rows of a new list are laid out. */
  protected void onLayoutAttached() {
    onFeedReady();
  }

  /** Runs once the list shows a new set of rows (onLayoutAttached hands on to it). */
  protected void onFeedReady() {
  }

  /** Whether the page lets the user pick its items for removal (edit mode). */
  protected boolean supportsEdit() {
    return false;
  }

  /** Runs once the list is back at a restored position. */
  protected void onLayoutRestored() {
  }

  /** Whether the tip bar rides in the list's first header row. */
  protected boolean isHeaderEnabled() {
    return true;
  }

  public void onPullRefreshTriggered(boolean fromTab) {
    refreshWithType(fromTab ? 1 : 5);
  }

  public ArrayList<CellRef> getItems() {
    return mItems;
  }

  /** The list's items; the pages name it either way. */
  public ArrayList<CellRef> getDataList() {
    return getItems();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    onVisibilityHint(isVisibleToUser);
  }

  /** The page was shown to or hidden from the user (setUserVisibleHint hands on to it). */
  protected void onVisibilityHint(boolean visible) {
  }

  /** A hook for pages that track when the list was last shown by a click; nothing by default. */
  protected void setLastClickTime(boolean shown) {
  }

  /** The comment button of a cell was tapped; nothing by default. */
  public void onItemCommentClick(CellRef data, View view) {
  }

  /** A block or unblock finished; pages showing the user's posts follow it. */
  public void onBockUserResultEvent(BlockUserResultEvent event) {
  }

  protected CategoryItem getCurrentCategoryOrDefault() {
    return new CategoryItem(mCategoryName, mCategoryName);
  }

  /** The category the list shows. */
  protected CategoryItem getCategoryItem() {
    return getCurrentCategoryOrDefault();
  }

  public StatEvent getPageEvent() {
    return getStatEvent();
  }

  public void onCardClick(CellRef cellRef, View view) {
    openDetail(cellRef, view, null);
  }

  public void onRepinRequested(CellRef cellRef) {
  }

  /** Sends the page's actions on its items (favorite, unfavorite, undigg) to the server. */
  protected BatchActionManager getBatchActionManager() {
    if (batchActionManager == null) {
      batchActionManager = new BatchActionManager(mContext);
    }
    return batchActionManager;
  }

  protected void reportVideoDownload(Article article, String eventRprm) {
  }

  public void onItemBound(BaseFeedHolder holder, CellRef cellRef, View newItemView, View parentView,
      boolean isOnCreated, boolean fromPreRender) {
    onItemAttached(cellRef, newItemView);
  }

  /** A row now shows the cell (onItemBound hands on to it). */
  public void onItemAttached(CellRef data, View view) {
  }

  protected int getFeedType() {
    return 0;
  }

  protected boolean isRefreshEnabled() {
    return true;
  }

  protected void handleMessage(Message msg) {
  }

  public int getRefreshType() {
    return refreshType;
  }

  public void setRefreshType(int type) {
    refreshType = type;
  }

  protected void onRefreshTypeChanged(int type) {
    refreshType = type;
  }

  /** Sets the type unless one is pending, or always when forced. */
  protected void applyRefreshType(int type, boolean force) {
    if (force || refreshType == 0) {
      onRefreshTypeChanged(type);
    }
  }

  protected void refreshWithType(int type) {
    onRefreshTypeChanged(type);
    if (mIsLoading) {
      return;
    }
    mIsRefreshing = true;
    if (mSwipeRefreshLayout != null && isRefreshEnabled()) {
      mSwipeRefreshLayout.setRefreshing(true);
    }
    loadData();
  }

  protected void onRefreshComplete() {
    mIsRefreshing = false;
    stopRefreshing();
  }

  protected void stopRefreshing() {
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  protected void setFooterState(boolean hasMore) {
    if (mFooter == null) {
      return;
    }
    if (hasMore) {
      mFooter.showLoadMore();
    } else {
      mFooter.hide();
    }
  }

  protected void showEmptyState(boolean empty) {
    View emptyView = mRootView == null ? null : mRootView.findViewById(R.id.feed_empty_view);
    if (emptyView != null) {
      emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
    if (mRecyclerView != null) {
      mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
  }

  protected void updateEmptyView() {
    updateEmptyState();
  }

  /** Shows or hides the empty state for the current cells; the pages name it either way. */
  protected void updateEmptyState() {
    updateEmptyView(mItems);
  }

  protected void updateEmptyView(List<CellRef> items) {
    showEmptyState(items);
  }

  protected void showEmptyState(List<CellRef> items) {
    showEmptyState(items != null && items.isEmpty() && !mIsLoading);
  }

  public void notifyDataChanged() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  protected void reloadItems() {
    prepareItems(mItems);
    if (mAdapter != null) {
      mAdapter.updateItems(mItems);
      mRecyclerView.post(this::onLayoutAttached);
    }
    updateEmptyView();
  }

  /** Rebinds the list with the current cells. */
  public void refreshList() {
    reloadItems();
  }

  /** Brings the list back to a saved position; a position below 0 keeps where it is. */
  protected void syncListPosition(int position, boolean smooth) {
    restorePosition(position, smooth);
  }

  /** Rebinds the list at position and returns the position it was brought back to. */
  protected int reloadItemsAt(int position) {
    reloadItemsWithIndex(position, false);
    return position;
  }

  /** Rebinds the list and, for a position of 0 or more, scrolls there. */
  protected void reloadItemsWithIndex(int position, boolean smooth) {
    reloadItems();
    restorePosition(position, smooth);
  }

  protected void restorePosition(int position, boolean smooth) {
    if (mRecyclerView == null || position < 0 || position >= mItems.size()) {
      return;
    }
    int target = position + mAdapter.getHeaderCount();
    if (smooth) {
      mRecyclerView.smoothScrollToPosition(target);
    } else {
      mRecyclerView.scrollToPosition(target);
    }
    onLayoutRestored();
  }

  /** Drops the cells the user disliked, once the screen is back. */
  protected void removeDislikedItemsDelayed() {
    mHandler.postDelayed(() -> {
      boolean changed = false;
      for (Iterator<CellRef> it = mItems.iterator(); it.hasNext(); ) {
        CellRef cell = it.next();
        if (cell.article != null && cell.article.mDropped) {
          it.remove();
          changed = true;
        }
      }
      if (changed && isViewValid()) {
        reloadItems();
      }
    }, 300L);
  }

  protected void onFeedResume() {
    if (mAdapter != null) {
      mAdapter.onPageVisible();
    }
  }

  protected void setEnterFrom(String enterFrom, boolean replace) {
    if (eventParamHelper != null && (replace || eventParamHelper.get("enter_from") == null)) {
      eventParamHelper.put("enter_from", enterFrom);
    }
  }

  protected int getNotifyTagPosition() {
    Object tag = mNotifyView == null ? null : mNotifyView.getTag();
    return tag instanceof Integer ? (Integer) tag : 0;
  }

  protected void showNotifyTip(int tag, String msg, int count, boolean hasAutoHide, long autoHideDuration,
      boolean isDarkMode, int statusBarColorId) {
    if (mNotifyView == null || !isViewValid()) {
      return;
    }
    mHandler.removeCallbacks(mHideTipRunnable);
    mNotifyView.setTag(tag);
    mNotifyView.setText(msg);
    mNotifyView.setVisibility(View.VISIBLE);
    if (hasAutoHide) {
      mHandler.postDelayed(mHideTipRunnable, autoHideDuration);
    }
  }

  protected void showNotifyTextTip(String msg) {
    showNotifyTip(0, msg, 0, true, 2000L, false, 0);
  }

  protected void showDefaultNotifyTip(int resId) {
    showTip(getString(resId));
  }

  protected void showNotifyView(int position) {
    if (mNotifyView != null) {
      mNotifyView.setTag(position);
    }
  }

  protected void hideNotifyView() {
    mHandler.removeCallbacks(mHideTipRunnable);
    if (mNotifyView != null) {
      mNotifyView.setVisibility(View.GONE);
    }
  }

  protected void onFeedTabChanged(int position) {
    if (mRecyclerView != null) {
      mRecyclerView.scrollToPosition(0);
    }
  }

  /** The feed's tip (the server's "new items" text, the no-connection message) shows in the list's notify bar; an empty one shows none. */
  protected void showTip(String msg) {
    if (StringUtils.isEmpty(msg)) {
      return;
    }
    showNotifyTip(0, msg, 0, true, 2000L, false, 0);
  }

  protected void showToast(String msg) {
    if (mContext != null) {
      Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
  }

  /** Shows why a load failed; the pages name it either way. */
  protected void showErrorToast(String msg) {
    showToast(msg);
  }

  protected boolean isLastReadTipEnabled() {
    return false;
  }

  public boolean isFragmentReady() {
    return isAdded() && getActivity() != null && isViewValid();
  }

  public boolean isViewValid() {
    return getView() != null && mRootView != null;
  }

  public boolean isPageActive() {
    return isResumed() && !isHidden();
  }

  public boolean isVisibleToUser() {
    return isPageActive() && getUserVisibleHint();
  }

  @Override
  public boolean isUserVisible() {
    return isVisibleToUser();
  }

  @Override
  public EventParamHelper getEventParamHelper() {
    return eventParamHelper;
  }

  @Override
  public StatEvent getStatEvent() {
    return getListEvent();
  }

  /** The list page's event, which the list's events are combined with; the pages name it either way. */
  public StatEvent getListEvent() {
    return getStatsEvent();
  }

  public StatEvent getStatsEvent() {
    return null;
  }

  /** An exposure record of an item (ExposureRecord); pages that show digg states follow it. */
  public void onActionEvent(ExposureRecord event) {
  }

  @Override
  public List<CellRef> getSelectedItems() {
    return new ArrayList<>();
  }

  protected void onItemClick(int position, CellRef item, View view, boolean withComment, Bundle extras) {
    onItemSelected(position);
    openDetail(position, item, view, withComment, extras);
  }

  /** The item at position was picked (onItemClick hands on to it first). */
  public void onItemSelected(int position) {
  }

  protected void onItemLongClick(CellRef item, View view) {
  }

  /** The page key of the post entrance shown over the list: its two parts, or null for no entrance. */
  protected android.util.Pair<String, String> getOpinionEditEntryPageKey() {
    return null;
  }

  /** The statistics the list's events are combined with; null adds nothing. */
  protected StatisticEvent getEventContext() {
    return null;
  }

  protected void openDetail(int position, CellRef item, View view, boolean withComment, Bundle extras) {
    mCurrentItem = item;
  }

  @Override
  public void openDetail(CellRef item, View view, Bundle extras) {
    onItemClick(mItems.indexOf(item), item, view, false, extras);
  }

  @Override
  public void openComment(CellRef item, View view, boolean withComment) {
    onItemClick(mItems.indexOf(item), item, view, withComment, null);
  }

  @Override
  public void onAction(CellRef item, View view, ActionParam action) {
    onAction(item, view, mItems.indexOf(item), action);
  }

  @Override
  public void onAction(CellRef item, View view, int position, ActionParam action) {
    onItemAction(item, view);
    showDislike(item, view, position, new DislikeDialogListener() {
      @Override
      public void onDislikeSubmitted(List<? extends DislikeOption> options) {
        item.article.mUserDislike = true;
        mItems.remove(item);
        reloadItems();
        new BatchActionHelper(mContext, AppCore.getInstance()).addAction(ActionEvent.codeOf("dislike"), item.article);
      }

      @Override
      public void onOptionSelected(DislikeOption option) {
      }

      @Override
      public void onOptionCleared(DislikeOption option) {
      }
    });
  }

  /** An action was taken on the item's row (onAction hands on to it); the pages name it either way. */
  public void onItemAction(CellRef item, View view) {
    onCellAction(item, view);
  }

  public void onCellAction(CellRef cellRef, View view) {
  }

  /** A card's share or more button opens the article's share panel. */
  @Override
  public void onMoreClick(CellRef item, View view, ActionParam source) {
    if (item != null && item.article != null && getActivity() instanceof AbsActivity) {
      new ArticleShareHelper2((AbsActivity) getActivity(), eventParamHelper,
          new BatchActionHelper(mContext, AppCore.getInstance()), 201).shareArticle(item.article, source);
    }
  }

  @Override
  public void playVideo(BaseFeedHolder holder, CellRef item, View videoContainer, View moreIcon, boolean auto,
      boolean showSoundIcon) {
  }

  @Override
  public void saveVideo(CellRef item) {
  }

  @Override
  public void refreshArticle(Article article) {
    for (int i = 0; i < mItems.size(); i++) {
      CellRef cell = mItems.get(i);
      if (cell.article != null && cell.article.mGroupId == article.mGroupId) {
        cell.article = article;
        notifyDataChanged();
        return;
      }
    }
  }

  @Override
  public void onHttpError(int statusCode) {
    onRefreshComplete();
    mIsLoading = false;
    if (mFooter != null) {
      mFooter.showError();
    }
  }

  @Override
  public void onDestroyView() {
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }
}

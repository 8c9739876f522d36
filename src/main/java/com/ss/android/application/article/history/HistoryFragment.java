/*
 * Shows the user's reading history as an article list that loads page by page and lets the user
 * delete selected entries or clear the whole history. loadFeed builds an ArticleQuery and starts
 * an ArticleFeedLoader with feedListener, and onResult applies the returned page only if its reqId
 * still matches requestId. In edit mode, taps collect items in selectedItems, and deleteSelected
 * removes them locally and sends a batch action. clearAll posts a clear request on a background
 * scheduler and updates the list on the main thread. onResume reloads the list when the stored
 * history update time or the login state differs from what the last load saw, and statistics
 * events are sent on page stay, refresh, load more and clearing.
 */
package com.ss.android.application.article.history;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.core.ApiConstants;
import com.ss.android.application.app.opinions.selection.OpinionSelectionItem;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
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
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.dialog.CustomDialog;
import com.ss.android.uilib.feed.FeedLayoutUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The hosting activity is cast to HistoryActivity in updateEmptyState without a check, so this
 * fragment must only be attached to a HistoryActivity.
 */
public class HistoryFragment extends ArticleListFragment implements FeedListContext, FeedCallback {
    /**
     * Static, so the value is shared by every instance. onItemClick and onResume both set it to
     * true.
     */
    public static boolean sResumed;
    /**
     * Holds the group id of the article opened from onItemClick, or 0 when there is none. onResume
     * resets it to 0.
     */
    public static long sLastGroupId;
    /**
     * Passed as the listener to every ArticleFeedLoader that loadFeed starts.
     */
    protected final FeedHandler feedListener = new FeedHandler(this);
    /**
     * loadFeed increments this before each load. onResult drops any result whose reqId differs, so
     * only the newest request updates the list.
     */
    protected int requestId;
    /**
     * Holds the history update time seen by the last reload. The initial -1 makes the first
     * onResume reload unless the stored time is also -1.
     */
    protected long lastFeedTime = -1;
    /**
     * When true, the next result replaces the whole list and starts paging over with maxTime reset
     * to 0. When false, the result is appended after the current items.
     */
    protected boolean refreshNeeded = true;
    protected String tag;

    public CellRef currentItem;

    View bottomLayout;
    View bottomShadow;
    private TextView deleteButton;
    private TextView clearAllButton;
    private boolean editMode;
    /**
     * Stays null until the first tap in edit mode. clearSelection empties it and sets it back to
     * null.
     */
    private ArrayList<CellRef> selectedItems;
    private CommentDialogFragment commentPopup;
    /**
     * Makes only the first load that starts with an empty list send isFirst as true.
     */
    private boolean initialLoad = true;
    protected View emptyView;
    private TextView emptyTextView;

    /**
     * Holds the login state seen by the last reload. onResume compares it with the current state
     * to decide whether to reload.
     */
    private boolean lastNightMode = false;

    /**
     * Stays at -1 unless onActivityResult sets it from the saved feed state's behotTime. onResult
     * resets it to -1 after every result, so the scroll target is used at most once.
     */
    private long scrollToTime = -1;
    private StatEvent listEvent;
    private SourceParamEvent detailEvent;
    private CityViewEvent viewEvent;
    private SourceParamEvent sourceEvent;
    private FeedShownEvent mFeedShowEvent;
    private CategoryItem categoryItem;

    /**
     * Set in onResume and set back to 0 by reportStayTime, so a second report without a resume in
     * between sends nothing.
     */
    private long stayStartTime;
    /**
     * Set to 1 when a detail page is opened. The next onResume skips its reload because of it and
     * then resets it to 0, so a later resume still reloads if the time still differs.
     */
    private int openState;
    private String detailSource;

    /**
     * Set to true while a clear-all request is running. When the confirm button calls clearAll and
     * then dismisses the dialog, the dismiss listener sees true and does not also report a
     * "dismiss" choice.
     */
    boolean isClearing;

    /**
     * Starts at -1 so the first scroll state reported is always passed on to the adapter.
     */
    private int mScrollState = -1;

    @Override
    protected int getFeedType() {
        // The same value 8 is the key used with saveFeedState and getFeedState and the feed type
        // passed in ArticleQuery, so these must stay in step.
        return 8;
    }

    @Override
    public CategoryItem getCategoryItem() {
        // Created on first use and cached for later calls.
        if (categoryItem == null) {
            categoryItem = new CategoryItem("__favor__", getString(R.string.title_favorite));
        }
        return categoryItem;
    }

    /**
     * Sends the number of deleted items together with the list position name.
     */
    private void reportDeleteCount(int count) {
        PageEvents.DeleteCountEvent deleteCountEvent = new PageEvents.DeleteCountEvent();
        deleteCountEvent.count = count;
        deleteCountEvent.position = "history_page_list";
        StatisticManager.onEvent(getContext(), deleteCountEvent);
    }

    /**
     * Reports an empty-page event. updateEmptyState calls it each time the list is found empty.
     */
    private void refreshAfterDislike() {
        PageEvents.EmptyPageEvent emptyPageEvent = new PageEvents.EmptyPageEvent();
        emptyPageEvent.position = "history_page_list";
        StatisticManager.onEvent(getContext(), emptyPageEvent);
    }

    /**
     * Sent when the clear-all dialog is shown. reportClearChoice then records the answer under the
     * same alert id.
     */
    void reportClearAlert() {
        PageEvents.ClearAlertEvent alertEvent = new PageEvents.ClearAlertEvent();
        alertEvent.mAlertId = "delete_history_all";

        StatisticManager.onEvent(getContext(), alertEvent);
    }

    void reportClearChoice(boolean isClear) {
        PageEvents.ClearChoiceEvent clearChoiceEvent = new PageEvents.ClearChoiceEvent();
        clearChoiceEvent.mAlertId = "delete_history_all";
        // "yes" is sent when the user confirms, and "dismiss" for every other way the dialog
        // closes.
        clearChoiceEvent.choose = isClear ? "yes" : "dismiss";

        StatisticManager.onEvent(getContext(), clearChoiceEvent);
    }

    public void getVideoContainer() {
        // Only sends a HistoryPageEvent and returns nothing.
        PageEvents.HistoryPageEvent histPageEvent = new PageEvents.HistoryPageEvent();
        StatisticManager.onEvent(getContext(), histPageEvent);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Pull-to-refresh by the user is turned off, but loadFeed and onResult still drive the
        // refreshing indicator themselves.
        mSwipeRefreshLayout.setEnabled(false);
        // The registration check prevents a second registration when the view is created again.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        emptyView = view.findViewById(R.id.empty_text_view);
        emptyTextView = (TextView) view.findViewById(R.id.list_empty_text);

        bottomLayout = view.findViewById(R.id.history_bottom_layout);
        deleteButton = (TextView) view.findViewById(R.id.bottom_delete);
        clearAllButton = (TextView) view.findViewById(R.id.bottom_clear_all);
        bottomShadow = view.findViewById(R.id.bottom_delete_shadow);
        // Kept as the anchor view for the Snackbar in deleteSelected.
        mRootView = view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            tag = args.getString("tag");
            detailSource = args.getString("detail_source");
        }
        // Falls back to "news" when the arguments are missing or give no tag.
        if (StringUtils.isEmpty(tag)) {
            tag = "news";
        }

        mAdapter.setHistoryStyle(true);

        mIsLoading = false;
        // Takes the first login-state snapshot that onResume compares against.
        lastNightMode = mAccountManager.isLoggedIn();

        setEnterFrom("click_history_page_list", false);
        eventParamHelper.put("comment_click_by", "click_other");

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelected();
            }
        });

        // Shows a confirm dialog. Only the right-hand button leads to clearAll, and both buttons
        // dismiss the dialog.
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.clear_read_history_title));
                builder.setMessage(getString(R.string.clear_read_history_message));
                builder.setRightButton(getString(R.string.clear_history_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAll();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                builder.setLeftButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                builder.setCancelable(true);

                CustomDialog dialog = builder.create();
                dialog.show();
                // The dismiss listener fires for both buttons and for cancelling the dialog.
                // isClearing tells a confirmed clear apart from the other cases.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!isClearing) {
                            reportClearChoice(false);
                        }
                    }
                });
                reportClearAlert();
            }
        });
    }

    /**
     * The network call runs on the background scheduler and the result is handled on the main
     * thread. Any exception, including a reply that cannot be parsed, becomes false and shows an
     * error toast. isClearing is reset whether the clear succeeded or failed.
     */
    void clearAll() {
        isClearing = true;
        reportClearChoice(true);
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    JSONObject args = new JSONObject();
                    // The request body asks the server to clear every read-history entry in one
                    // call.
                    args.put("type", "read");
                    args.put("clear_all", 1);
                    String res = RetrofitApiClient.getInstance().post(ApiConstants.HISTORY_DELETE_URL, args.toString());
                    JSONObject json = new JSONObject(res);
                    subscriber.onNext(AbsApiThread.isApiSuccess(json));
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean clearSuccess) {
                // Only a successful reply empties the local list and hides the bottom delete bar.
                // A failure leaves the list unchanged.
                if (clearSuccess) {
                    mItems.clear();
                    reloadItems();
                    ViewUtils.setVisibility(bottomLayout, View.GONE);
                    ViewUtils.setVisibility(bottomShadow, View.GONE);
                } else {
                    ToastUtils.show(getString(R.string.ss_error_api_error), Toast.LENGTH_SHORT);
                }
                isClearing = false;
            }
        }));
    }

    /**
     * Requires selectedItems to be non-null. Callers check this first: deleteSelected needs a
     * non-empty list and sendFollowResult tests for null.
     */
    private void clearSelection() {
        selectedItems.clear();
        selectedItems = null;
        // Returns the delete button to its disabled color and makes it unclickable until something
        // is selected again.
        deleteButton.setTextColor(getContext().getResources().getColor(R.color.C3_test));
        deleteButton.setClickable(false);
    }

    void deleteSelected() {
        // Does nothing when no item has been selected.
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        // The rows are removed from the screen first, and the server is then told through a batch
        // action. If there are more pages, the next page is loaded to fill the gap.
        mItems.removeAll(selectedItems);
        reloadItems();
        // The count is taken before clearSelection sets the list to null. Deleting 3 items shows
        // the plural message with 3 and reports 3.
        int size = selectedItems.size();
        long ids[] = new long[size];
        ArrayList<SpipeItem> spipeItems = new ArrayList<SpipeItem>();
        for (int i = 0; i < selectedItems.size(); i++) {
            Article article = selectedItems.get(i).article;
            spipeItems.add(article);
            ids[i] = article.mItemId;
            // Sends each deleted article's id and digg state to mOpinions.
            mOpinions.update(new OpinionSelectionItem(article.mItemId, article.mUserDigg, article.mDiggCount, article));
        }
        if (spipeItems.size() > 0) {
            getBatchActionManager().sendBatchAction(31, spipeItems);
        }
        clearSelection();
        // Leaves edit mode in the activity only when the host is a HistoryActivity.
        if (getActivity() instanceof HistoryActivity) {
            ((HistoryActivity) getActivity()).setEditMode(false);
        }

        // If the plural resource is not found, only a stack trace is printed, and the report and
        // any page load still run.
        try {
            Snackbar.make(mRootView, mContext.getResources().getQuantityString(R.plurals.favor_deleted, size, size), Snackbar.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        reportDeleteCount(size);
        // The append load starts from the current maxTime cursor, because refreshNeeded is
        // normally false at this point.
        if (mFeedState.hasMore) {
            mAdapter.setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
            loadFeed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the items already in the list before deciding whether to reload.
        reloadItemsWithIndex(-1, false);

        // A reload runs when the stored history time or the login state differs from what the last
        // load saw. It is skipped while a load is running or when returning from an opened item.
        long time = mSettings.getHistoryUpdateTime();
        if (!mIsLoading
                && (time != lastFeedTime || lastNightMode != mAccountManager.isLoggedIn())) {
            if (openState != 1) {
                lastFeedTime = time;
                refreshNeeded = true;

                lastNightMode = mAccountManager.isLoggedIn();
                // Type 2 makes reportRefresh log this load as "Auto". loadFeed is posted on the
                // recycler view to run 50 ms later, after onResume has returned.
                refreshWithType(2);

                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFeed();
                    }
                }, 50);
            }
        }

        // Starts a new stay-time period. openState goes back to 0 so the next resume runs the
        // reload check normally.
        stayStartTime = System.currentTimeMillis();
        openState = 0;

        // Clears the item opened by the last click, now that the list is showing again.
        currentItem = null;
        sLastGroupId = 0;
        sResumed = true;
        removeDislikedItemsDelayed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the stay-time event for the period that began in onResume.
        reportStayTime();
        mAdapter.setScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void reportStayTime() {
        // A stayStartTime of 0 means the period was already reported or never started.
        if (stayStartTime > 0) {
            long duration = System.currentTimeMillis() - stayStartTime;
            // A negative difference can only come from the clock moving back, and it is clamped to
            // 0.
            if (duration < 0) {
                duration = 0;
            }

            StayTimeEvent stayEvent = new StayTimeEvent();
            stayEvent.combineEvent(isListAtTop(), getViewEvent(true));
            // Milliseconds become seconds, so a start at 10,000 and a report at 13,500 gives 3.5.
            stayEvent.mStayTime = duration / 1000.0;
            StatisticManager.onEvent(getContext().getApplicationContext(), stayEvent);
            // The same stay is sent twice, once as is and once converted by toV3 with
            // eventParamHelper.
            StatisticManager.onEvent(getContext().getApplicationContext(), stayEvent.toV3(eventParamHelper));
        }

        stayStartTime = 0;
    }

    @Override
    public StatEvent getListEvent() {
        // Built once and then reused as the base for the refresh, load-more and feed-shown events.
        if (listEvent == null) {
            AdStatEvent pageEnterEvent = new AdStatEvent();
            pageEnterEvent.combineEvent(isListAtTop(), getViewEvent(true));
            listEvent = pageEnterEvent;
        }
        return listEvent;
    }

    @Override
    public ArrayList<CellRef> getSelectedItems() {
        // Returns null until the first selection tap and again after clearSelection.
        return selectedItems;
    }

    public void sendFollowResult(boolean isEdit) {
        editMode = isEdit;
        mAdapter.setEditMode(editMode);
        mAdapter.setSelectionMode(editMode);
        // Setting the update time to now makes the next onResume see a changed time and reload the
        // list.
        mSettings.setHistoryUpdateTime(System.currentTimeMillis());

        // Leaving edit mode throws away any pending selection and disables the delete button.
        if (!isEdit && selectedItems != null) {
            clearSelection();
        }
    }

    public void setBottomVisible(boolean isShow) {
        ViewUtils.setVisibility(bottomLayout, isShow ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(bottomShadow, isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.history_article_fragment;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment turns off edit mode in the adapter and sets the update time to now,
        // so the next resume reloads.
        if (hidden) {
            mAdapter.setEditMode(false);
            mSettings.setHistoryUpdateTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onItemClick(final int position, CellRef item, View view, boolean withComment, Bundle extras) {
        // In edit mode a tap only changes the selection and never opens the item. Membership is
        // found by comparing keys, and the checkbox is set to the new state.
        if (editMode) {
            if (selectedItems == null) {
                selectedItems = new ArrayList<CellRef>();
            }

            boolean isDeleted = false;
            for (CellRef ref : selectedItems) {
                if (ref.key.equals(item.key)) {
                    isDeleted = true;
                    break;
                }
            }

            if (isDeleted) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_check);
            if (checkBox != null) {
                checkBox.setChecked(!isDeleted);
            }

            // The delete button is enabled only while at least one item is selected.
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

        if (null == item) {
            return;
        }

        // The position and items are saved under feed type 8 so that onActivityResult can read the
        // same state back.
        mFeedState.count = position;
        mFeedState.articles = mItems;
        mSettings.saveFeedState(mFeedState, 8, null);

        // Makes the onResume after returning from the detail page skip its reload.
        openState = 1;
        // A position outside the list leaves currentItem null and sLastGroupId set to 0.
        currentItem = position >= 0 && position < mItems.size() ? mItems.get(position) : null;
        Article article = currentItem == null ? null : currentItem.article;
        sLastGroupId = article == null ? 0 : article.mGroupId;
        sResumed = true;
        openDetail(item, activity, withComment);
    }

    private void openDetail(CellRef item, Context context, boolean showComment) {
        if (item != null && context != null) {
            // Works on a copy of the helper, so log_pb is added only for this launch.
            final EventParamHelper eventParamHelper = new EventParamHelper(this.eventParamHelper, HistoryFragment.class.getName());
            if (item.article != null) {
                eventParamHelper.put("log_pb", item.article.mLogPb);
            }
            // Request code 110 is the one onActivityResult checks for.
            ArticleDetailLauncher.INSTANCE.openFromFragment(this, 110, item, getFeedType(), eventParamHelper, showComment);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with saved feed state can set a scroll target. It is set only when the
        // history update time changed since the last load, and onResult then uses it.
        if (requestCode == 110) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            FeedState state = mSettings.getFeedState(8, null);
            if (state == null) {
                return;
            }
            if (mSettings.getHistoryUpdateTime() != lastFeedTime) {
                scrollToTime = state.behotTime;
            }
        }
    }

    @Override
    protected void onFeedReady() {

    }

    @Override
    protected void loadFeed() {
        boolean isFirst = false;
        // An empty list always forces a full refresh. Only the first such load is flagged with
        // isFirst.
        if (mItems.isEmpty()) {
            refreshNeeded = true;
            if (initialLoad) {
                initialLoad = false;
                isFirst = true;
            }
        }
        boolean fetchLocal = !NetworkUtils.isNetworkAvailable(mContext) || (!refreshNeeded && !mFeedState.hasMore);

        // Stops when there is nothing to refresh, only the local store could be read, and it has
        // nothing more to give.
        if (!refreshNeeded && fetchLocal && !mFeedState.canLoadMore) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        long maxTime = 0;
        long topBehotTime = 0;

        if (!refreshNeeded) {
            if (!mItems.isEmpty()) {
                maxTime = mFeedState.maxTime;
                CellRef cellRef = mItems.get(mItems.size() - 1);
                topBehotTime = (cellRef != null ? cellRef.getBehotTime() : 0);
            }
            if (maxTime <= 0) {
                mFeedState.hasMore = false;
                mFeedState.canLoadMore = false;
                return;
            }
        }

        // Incremented before starting, so any earlier request still running is ignored when its
        // result arrives.
        ++requestId;
        mIsLoading = true;
        emptyView.setVisibility(View.GONE);

        // Appending shows the footer spinner. A refresh hides the footer and uses the swipe
        // indicator instead.
        if (!mItems.isEmpty() && !refreshNeeded) {
            if (mFooter != null) {
                mFooter.showLoading();
            }
        } else {
            if (mFooter != null) {
                mFooter.hide();
            }
        }

        if (refreshNeeded) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        reportRefresh();

        // The query carries the feed type, this request id, the local flag, the maxTime cursor,
        // isFirst and the last item's behot time. The other literal arguments are passed as they
        // stand.
        ArticleQuery query = new ArticleQuery(getFeedType(), requestId, fetchLocal, 0, maxTime, 8, isFirst, false, topBehotTime);

        new ArticleFeedLoader(mContext, feedListener, query)
                .start();
    }

    private void reportRefresh() {
        // Only refresh types 2, 5 and 6 are reported, as "Auto", "Pull Down" and "Load More".
        String refreshReason = null;
        if (getRefreshType() == 2) {
            refreshReason = "Auto";
        } else if (getRefreshType() == 5) {
            refreshReason = "Pull Down";
        } else if (getRefreshType() == 6) {
            refreshReason = "Load More";
        }

        if (!StringUtils.isEmpty(refreshReason)) {
            StatisticEvent event;
            // A load more sends a LoadMoreStatEvent. The other types send a RefreshStatEvent
            // carrying the reason.
            if (getRefreshType() == 6) {
                LoadMoreStatEvent moreStatEvent = new LoadMoreStatEvent();
                moreStatEvent.combineEvent(getListEvent());
                event = moreStatEvent;
            } else {
                RefreshStatEvent refreshStatEvent = new RefreshStatEvent();
                refreshStatEvent.combineEvent(getListEvent());
                refreshStatEvent.mStreamRefreshBy = refreshReason;
                event = refreshStatEvent;
            }
            StatisticManager.onEvent(getActivity(), event);
            // The toV3 result is cast to StreamRefreshEvent. An extra LoadMoreEvent is sent only
            // when its refresh type is "loadmore".
            PageEvents.StreamRefreshEvent refreshEvent = (PageEvents.StreamRefreshEvent) event.toV3(eventParamHelper);
            StatisticManager.onEvent(getActivity(), refreshEvent);
            if ("loadmore".equals(refreshEvent.mRefreshType)) {
                StatisticManager.onEvent(getActivity(), new PageEvents.LoadMoreEvent());
            }
            // Resets the type to 0 after reporting, so a later load with no new type set reports
            // nothing.
            refreshWithType(0);
        }
    }

    public boolean removeEmptyItems() {
        // Returns the video player's back-press result, or false when there is no player.
        if (mVideoPlayer != null) {
            return mVideoPlayer.onBackPressed();
        }
        return false;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ExposureRecord record) {
        // Finds the first item whose article id equals the record's exposure end, whose opinion
        // feature is on and whose record is a detail record. It passes the playing flag and
        // position to mOpinions and stops at that first match.
        if (record == null) {
            return;
        }

        for (CellRef cellRef : mItems) {
            if (cellRef == null || cellRef.article == null) {
                continue;
            }

            if (cellRef.article.mItemId != record.getExposureEnd()) {
                continue;
            }

            if (!cellRef.article.isOpinionEnabled() || !(record instanceof ExposureRecord.ExposureDetailRecord)) {
                continue;
            }

            ExposureRecord.ExposureDetailRecord exposureDetailRecord = (ExposureRecord.ExposureDetailRecord) record;
            boolean isPlay = exposureDetailRecord.isPlaying();
            int position = exposureDetailRecord.getPosition();
            if (mOpinions != null) {
                OpinionSelectionItem opinionSelectionItem = new OpinionSelectionItem(record.getExposureEnd(), isPlay, position, null);
                mOpinions.update(opinionSelectionItem);
            }
            break;
        }
    }

    @Override
    public void onItemAction(CellRef item, View view) {

    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    protected void updateEmptyView(List<CellRef> items) {
        // Only ever shows the empty view here. Hiding it is done by updateEmptyState and loadFeed.
        if (items == null) {
            return;
        }

        if (items.size() == 0) {
            ViewUtils.setVisibility(emptyView, View.VISIBLE);
        }
    }

    @Override
    protected void updateEmptyState() {
        // When the device is offline, the empty text changes to the no-connection message. Editing
        // is turned off while the list is empty and turned back on when it has items.
        if (mItems.isEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                emptyTextView.setText(R.string.ss_error_no_connections);
            }
            emptyView.setVisibility(View.VISIBLE);
            ((HistoryActivity) getActivity()).setEditEnabled(false);
            refreshAfterDislike();
        } else {
            emptyView.setVisibility(View.GONE);
            ((HistoryActivity) getActivity()).setEditEnabled(true);
        }
        updateToolbar(false);
    }

    public void updateToolbar(boolean forceUpdate) {
        // A hidden fragment does not update the edit button unless forceUpdate is true.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof HistoryActivity && (!isHidden() || forceUpdate)) {
            ((HistoryActivity) activity).updateEditButton(!mItems.isEmpty(), forceUpdate);
        }
    }

    @Override
    public void onListScrollStateChanged(RecyclerView view, int scrollState) {
        super.onListScrollStateChanged(view, scrollState);
        // Only a change of state is passed on to the adapter.
        if (mScrollState != scrollState) {
            mScrollState = scrollState;
            mAdapter.setScrollState(scrollState);
        }

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mIsLoading) {
                return;
            }
            if (mItems.isEmpty()) {
                return;
            }

            // With 20 items, first visible 12 and last visible 18, delta is 7 and 12 + 7 + 1 = 20
            // ≥ 20, so the next page loads. The loading and empty checks above stop duplicate or
            // pointless requests.
            int start = mLayoutManager.getItemCount();
            int firstPos = FeedLayoutUtils.findFirstVisibleItemPosition(mLayoutManager);
            int lastPos = FeedLayoutUtils.findLastVisibleItemPosition(mLayoutManager);
            int delta = lastPos - firstPos + 1;
            // load more once the end of the list is visible
            if (mFeedState.hasMore && start > 1 && start <= (firstPos + delta + 1)) {
                refreshWithType(6);
                loadFeed();
            }
        }
    }

    @Override
    public void onListScrolled(RecyclerView view, int dx, int dy) {
        super.onListScrolled(view, dx, dy);
    }

    @Override
    public void onResult(boolean success, ArticleQuery result) {
        // Results that arrive after the view is gone, or that belong to an older request, are
        // dropped without touching any state.
        if (!isViewValid()) {
            return;
        }

        if (result == null || result.reqId != requestId) {
            return;
        }

        if (mFooter != null) {
            mFooter.hide();
        }

        mIsLoading = false;

        if (success) {
            boolean refresh = false;
            boolean loadMore = false;
            List<CellRef> itemList = result.data;
            List<CellRef> addList;
            if (refreshNeeded) {
                mFeedState.maxTime = 0;
                // The list is cleared before filterNewItems, so the refreshed page is filtered
                // against an empty list.
                mItems.clear();
                addList = ArticleTypeChecker.filterNewItems(mItems, itemList);
                refreshNeeded = false;
                // hasMore is only taken from network results. A local result leaves the previous
                // value in place.
                if (!result.fetchLocal) {
                    mFeedState.hasMore = result.hasMore;
                }
                if (addList.isEmpty()) {
                    mFeedState.canLoadMore = false;
                }

                // the first page came from the local cache, so load it again from the network
                loadMore = !result.fetchLocal && result.tryLocalFirst && result.dataFromLocal;

                mPendingFeed = result.adsItem;
                refresh = true;
                stopRefreshing();
            } else {
                // Appending keeps the existing items and adds only the entries that filterNewItems
                // returns.
                if (!result.fetchLocal) {
                    mFeedState.hasMore = result.hasMore;
                }
                addList = ArticleTypeChecker.filterNewItems(mItems, itemList);
                // An empty page turns off canLoadMore only when it came from the local store. An empty
                // network page leaves canLoadMore unchanged.
                if (addList.isEmpty()) {
                    if (result.fetchLocal) {
                        mFeedState.canLoadMore = false;
                    }
                } else {
                    mFeedState.canLoadMore = true;
                }

            }

            if (!addList.isEmpty()) {
                mItems.addAll(addList);
            }

            // The cursor moves down to bottomTime when that is older than the current cursor or no
            // cursor is set. Otherwise it drops by 1, not below 0. For example, 1000 with
            // bottomTime 900 gives 900, and 1000 with bottomTime 0 gives 999.
            if (result.bottomTime > 0 && (mFeedState.maxTime <= 0 || mFeedState.maxTime > result.bottomTime)) {
                mFeedState.maxTime = result.bottomTime;
            } else {
                mFeedState.maxTime = Math.max(0, mFeedState.maxTime - 1);
            }

            reloadItems();

            if (!mItems.isEmpty()) {
                // A saved scroll target wins. Otherwise only a refresh scrolls back to the top.
                if (!scrollToSavedPosition()) {
                    if (refresh) {
                        mRecyclerView.scrollToPosition(0);
                    }
                }
                // The feed-shown event is sent once for the life of this fragment, the first time
                // the list has items.
                if (mFeedShowEvent == null) {
                    mFeedShowEvent = new FeedShownEvent();
                    mFeedShowEvent.combineEvent(getListEvent());
                    StatisticManager.onEvent(getActivity(), mFeedShowEvent);
                    StatisticManager.onEvent(getContext().getApplicationContext(), mFeedShowEvent.toV3(eventParamHelper));
                }
            }

            scrollToTime = -1;
            // When the refreshed page came from the local cache, a second refresh is started from
            // the network, but only if the device is online.
            if (loadMore && NetworkUtils.isNetworkAvailable(mContext)) {
                refreshNeeded = true;
                loadFeed();
            }
        } else {
            // On failure the current items stay in the list, an error tip is shown, and a pending
            // refresh is ended so the next load appends.
            showNotifyTextTip(getString(NetworkErrorHelper.getErrorMessageRes(result.error)));
            if (refreshNeeded) {
                stopRefreshing();
                refreshNeeded = false;
            }
            reloadItems();
            if (!mItems.isEmpty()) {
                scrollToSavedPosition();
            }
            scrollToTime = -1;
        }
    }

    // scrolls to the item whose repin time is closest to the last item read in the detail page
    private boolean scrollToSavedPosition() {
        // For example, with scrollToTime 500 and repin times 800, 520 and 490, the differences are
        // 300, 20 and 10, so index 2 is chosen. On a tie the earlier item is kept. If no item has
        // an article, the index stays -1, giving a position of the header count minus 1.
        if (scrollToTime <= 0) {
            return false;
        }
        int topVisibleItem = -1;
        long tNow = Long.MAX_VALUE;
        for (int i = 0; i < mItems.size(); i++) {
            CellRef ref = mItems.get(i);
            if (ref != null && ref.article != null) {
                long tTmp = Math.abs(scrollToTime - ref.article.mUserRepinTime);
                if (tNow <= tTmp) {
                    continue;
                }
                topVisibleItem = i;
                tNow = tTmp;
            }
        }
        int position = topVisibleItem + mAdapter.getHeaderCount();
        mRecyclerView.scrollToPosition(position);
        return true;
    }

    public StatEvent getViewEvent(boolean isView) {
        // Keeps two cached events, both marked "click_history_page_list": a CityViewEvent when
        // isView is true and a SourceParamEvent otherwise.
        if (isView) {
            if (viewEvent == null) {
                CityViewEvent cityViewEvent = new CityViewEvent();
                cityViewEvent.mView = "click_history_page_list";
                viewEvent = cityViewEvent;
            }
            return viewEvent;
        }
        if (sourceEvent == null) {
            SourceParamEvent sourceParamEvent = new SourceParamEvent();
            sourceParamEvent.mSource = "click_history_page_list";
            sourceEvent = sourceParamEvent;
        }
        return sourceEvent;
    }

    public StatEvent isListAtTop() {
        // Built once from the "detail_source" argument read in onActivityCreated and then reused.
        if (detailEvent == null) {
            SourceParamEvent detailEvent = new SourceParamEvent();
            detailEvent.combineJsonObjectV3(detailSource);
            this.detailEvent = detailEvent;
        }
        return detailEvent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent event) {
        // The returned dialog is kept so that onVideoCommentCloseEvent can pass it on when
        // closing.
        commentPopup = CommentLauncher.showCommentDialog(mContext, mVideoPlayer, event,
                mItems, getChildFragmentManager(), getClass().getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
        // Hands over the dialog saved by onCommentClickEvent along with the list, recycler view
        // and adapter.
        CommentLauncher.dismissCommentDialog(getActivity(), mVideoPlayer, event, mItems,
                getChildFragmentManager(), mRecyclerView, commentPopup, mAdapter);
    }
}

/*
 * Hosts the detail page for one topic, identified by the forum id and impression id read from the
 * fragment arguments. onCreate builds a TopicPresenter from those ids, and onViewCreated binds the
 * scroll layout, loading view, title bar and toolbar. Each article list on the page is registered
 * through registerAdapter as an adapter paired with its TopicDetailPresenter. The fragment
 * forwards resume, pause, stop and back presses to those presenters. EventBus and FollowManager
 * callbacks patch comment, repost, subscribe and exposure state inside the registered adapters'
 * cells. onDestroy unregisters the fragment and releases every adapter and its visible view
 * holders.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.app.topic.event.TopicDetailEnterEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleActionHelper;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.newdetail.ArticleCommentMatcher;
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory;
import com.ss.android.application.article.detail.newdetail.comment.ArticleCommentInfo;
import com.ss.android.application.article.detail.newdetail.comment.RepostDataArgs;
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicDetailEntity;
import com.ss.android.application.article.detail.newdetail.topic.event.VoteCommentGuideClickEvent;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.ugc.OpinionPostModels;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.article.video.event.CommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.commentbusiness.CommentIdentity;
import com.ss.android.application.commentbusiness.CommentRemovedEvent;
import com.ss.android.application.commentbusiness.comment.CommentInfo;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragment;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event2.ExposureRecord;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.recyclerview.ReleasableViewHolder;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback target for the toolbar, the title bar and the presenter, and as the
 * comment-info source for comment screens opened from this page.
 */
public class TopicDetailFragment extends BaseFragmentPage implements DetailToolbarView.ToolbarListener,
        TopicActionListener, TitleBarCallback,
        CommentInfo.CommentInfoProvider {

    /**
     * Read from the "forum_id" argument and handed to the presenter together with impressionId in
     * onCreate.
     */
    private long forumId;
    private String impressionId;
    private DetailToolbarView toolbarView;
    /**
     * Kept index-aligned with adapters: registerAdapter appends one entry to each list. Both lists
     * stay null until the first registration, so every loop over them checks for null first.
     */
    private ArrayList<TopicDetailPresenter> lifecycleListeners;
    ArrayList<ArticleListAdapter> adapters;
    /**
     * Makes reportTopicEnter run on the first onResume only, not on later returns to the page.
     */
    private boolean firstResume = true;
    /**
     * When true, the enter event carries topic_click_by = "push".
     */
    private boolean viewSingleId;
    /**
     * One-shot override for getInfo. While it is positive, the next getInfo call returns comment
     * info for this group id and resets it to 0.
     */
    protected long pendingGroupId = 0;
    /**
     * Comment info for the topic itself, created lazily by getInfo and then reused on every later
     * call.
     */
    private CommentInfo commentProvider;
    private CoordinateScrollLinearLayout scrollLayout;
    /**
     * Starts from the "COMMENT_COUNT" argument and is replaced by resolved counts from comment
     * events. It is shown on the toolbar, and onCommentIconClick uses it to decide whether to open
     * the repost dialog.
     */
    private int commentCount;
    /**
     * Created on first use and reused after that. Its arguments are built only once, apart from
     * the open_from_guide flag.
     */
    private SimpleTextWriteCommentDialog repostDialog;
    protected BatchActionHelper batchActionManager;
    protected ArticleActionHelper article;
    protected ArticleShareHelper2 shareHelper;
    protected ArticleDetail articleDetail;
    /**
     * Replaced by a new TopicPresenter in onCreate and set to null in onDestroy. onResume
     * recreates it if it is missing.
     */
    private TopicHost presenter;
    private TopicTitleBarView titleBarView;
    /**
     * Weak reference to the loading layout, so this field does not keep the view alive after it is
     * detached.
     */
    private WeakReference<View> loadingView;
    /**
     * Registered with FollowManager in onCreate and removed in onDestroy. On a follow change it
     * rewrites the subscribed flags of the affected cells.
     */
    private BaseSubscribeManager.SubscribeListener subscribeListener = new BaseSubscribeManager.SubscribeListener() {
        @Override
        public void onSubscribeChanged(long subscribeId, boolean isAdd) {
            // Ignores changes that arrive while the fragment is detached or before any adapter is
            // registered.
            if (!isAdded() || adapters == null) {
                return;
            }
            for (ArticleListAdapter adapter : adapters) {
                if (adapter == null) {
                    continue;
                }
                final List<CellRef> cellRefs = adapter.getItems();
                if (cellRefs == null || cellRefs.size() <= 0) {
                    continue;
                }
                for (CellRef cell : adapter.getItems()) {
                    // Every cell whose subscribe item has a matching source id is updated, in all
                    // adapters; there is no early exit. For example, isAdd = true sets both the
                    // item's flag and mUserSubscription to 1.
                    if (cell != null && cell.article != null && cell.article.mSubscribeItem != null &&
                                cell.article.mSubscribeItem.getSourceId() == subscribeId) {
                        cell.article.mSubscribeItem.setHasSubscribed(isAdd ? 1 : 0);
                        cell.article.mUserSubscription = isAdd ? 1 : 0;
                    }
                }
            }
        }
    };

    /** The presenter that hosts this page's topic; it registers itself when it is created. */
    public void setHost(TopicHost host) {
        // onCreate assigns a new TopicPresenter to this same field, so a host set before onCreate
        // is replaced.
        this.presenter = host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the presenter is built, because the presenter receives forumId,
        // impressionId and the eventParamHelper that gets topic_class here.
        loadArguments();
        presenter = new TopicPresenter(this, this, eventParamHelper);
        presenter.setTopicParams(forumId, impressionId);
        // Guarded because onResume registers too, and EventBus rejects a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FollowManager.getInstance().addSubscribeListener(subscribeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                    Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.topic_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    private void loadArguments() {
        Bundle arg = getArguments();
        if (arg != null) {
            // Missing keys fall back to the Bundle defaults: 0, null, 0 and false.
            forumId = arg.getLong("forum_id");
            impressionId = arg.getString("topic_impr");
            commentCount = arg.getInt("COMMENT_COUNT");
            viewSingleId = arg.getBoolean("view_single_id");
        }
        // Added even when there are no arguments, so every event from this page carries
        // topic_class.
        eventParamHelper.put("topic_class", 3);
    }

    private void bindViews(View container) {
        scrollLayout = container.findViewById(R.id.topic_scroll_layout);
        loadingView = new WeakReference<>(container.findViewById(R.id.topic_loading_layout));
        initTitleBar(container);
        initToolbar(container);
    }

    private void initTitleBar(View container) {
        titleBarView = container.findViewById(R.id.topic_detail_titleBar);
        // Title bar clicks come back through the TitleBarCallback methods of this fragment.
        titleBarView.setClickCallBack(this);
    }

    private void showCommentList() {
        // Replaces whatever fragment sits in the comment container, so calling this again swaps in
        // a fresh list instead of stacking one.
        CommentListFragment fragment = new CommentListFragment();
        RepostDataArgs args = buildRepostArgs();
        // The bundle returned by the factory becomes the comment list's arguments. It is built
        // from the same topic-id based args as the repost dialog.
        Bundle bundle = CommentArgsFactory.Companion.buildArgs(null, args);
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.topic_comment_container, fragment,
                "topic_comment_list_fragment").commit();
    }

    private void initToolbar(View rootView) {
        toolbarView = rootView.findViewById(R.id.topic_tool_bar);
        toolbarView.setToolbarType(100);
        // Toolbar clicks are routed to the ToolbarListener methods below.
        toolbarView.setClickCallback(this);
        //enable when load detail success
        toolbarView.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // Sent before the presenters resume, and only once per fragment instance.
            reportTopicEnter();
        }
        // Registers again if the fragment was unregistered, because onCreate is the only other
        // place that registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (presenter == null) {
            presenter = new TopicPresenter(this, this, eventParamHelper);
        }
        // Forwards resume to each registered list presenter in registration order, skipping null
        // entries. onPause and onStop do the same.
        if (lifecycleListeners != null) {
            for (TopicDetailPresenter listener : lifecycleListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleListeners != null) {
            for (TopicDetailPresenter listener : lifecycleListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (lifecycleListeners != null) {
            for (TopicDetailPresenter listener : lifecycleListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first so that no bus event reaches the fragment while its adapters are
        // being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter = null;
        super.onDestroy();

        // clear adapter and view references
        if (adapters != null) {
            for (ArticleListAdapter adapter : adapters) {
                if (adapter == null) {
                    continue;
                }
                RecyclerView rv = adapter.getRecyclerView();
                if (rv != null) {
                    // Only holders currently attached as children of the RecyclerView are released
                    // here; each adapter then releases itself.
                    for (int i = 0, count = rv.getChildCount(); i < count; i++) {
                        RecyclerView.ViewHolder vh = rv.getChildViewHolder(rv.getChildAt(i));
                        if (vh instanceof ReleasableViewHolder) {
                            ((ReleasableViewHolder) vh).release();
                        }
                    }
                }
                adapter.release();
            }
        }
        // Emptied so that any callback arriving after destroy finds no adapters or presenters to
        // touch.
        if (adapters != null) {
            adapters.clear();
        }
        if (lifecycleListeners != null) {
            lifecycleListeners.clear();
        }
        if (subscribeListener != null) {
            FollowManager.getInstance().removeSubscribeListener(subscribeListener);
        }
    }

    @Override
    public void onDetailLoaded(TopicDetailEntity detail) {
        if (toolbarView != null) {
            // The toolbar shows the count the fragment holds, not one taken from the loaded
            // detail, and its buttons become usable only from this point.
            toolbarView.setCommentCountOnly(commentCount);
            toolbarView.setEnabled(true);
        }
        if (titleBarView != null) {
            titleBarView.bindData(detail);
        }
    }

    /**
     * shows or hides the loading view
     */
    @Override
    public void onFollowStateChanged(boolean isFollowed) {
        if (loadingView == null || loadingView.get() == null) {
            return;
        }
        // true makes the loading layout visible and false removes it from layout. Nothing happens
        // if the view has been collected or was never bound.
        UIUtils.setViewVisibility(loadingView.get(), isFollowed ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isFollowed() {
        // Answers with the page's isAlive() state.
        return isAlive();
    }

    @Override
    public void onChildClick(View view, int index) {
        if (scrollLayout != null) {
            // Inserts the supplied view into the scroll layout at the given index.
            scrollLayout.addView(view, index);
        }
    }

    private void reportTopicEnter() {
        if (viewSingleId) {
            // Added to the shared eventParamHelper, so the tag also appears on later events sent
            // with that helper.
            eventParamHelper.put("topic_click_by", "push");
        }
        StatisticManager.sendEvent(new TopicDetailEnterEvent(
                this.eventParamHelper));
    }

    @Override
    public void onWriteCommentClick() {
        if (scrollLayout != null) {
            // Scrolls to the last child of the scroll layout before opening the dialog.
            scrollLayout.scrollToChild(scrollLayout.getChildCount() - 1);
            showRepostDialogNoGuide();
        }
    }

    @Override
    public void onCommentIconClick() {
        if (scrollLayout != null) {
            scrollLayout.scrollToChild(scrollLayout.getChildCount() - 1);
            // With no comments, the dialog opens so the user can write the first one. With, say, 5
            // comments, the page only scrolls.
            if(commentCount<=0) {
                showRepostDialogNoGuide();
            }
        }

    }


    private void showRepostDialogNoGuide() {
        showRepostDialog(Boolean.FALSE);
    }

    private void showRepostDialog(Boolean openFromGuide) {
        // Skips the dialog when the fragment is not attached, since it needs the child fragment
        // manager.
        if (!isAdded()) {
            return;
        }
        if (repostDialog == null) {
            repostDialog = new SimpleTextWriteCommentDialog();
            Bundle args = new Bundle();
            RepostDataArgs dataArgs = buildRepostArgs();
            CommentArgsFactory.Companion.buildArgs(args, dataArgs);
            // A derived helper named from the class name plus the current time, so the two extra
            // keys below go only into the dialog's arguments and not into the page's helper.
            EventParamHelper helper = new EventParamHelper(eventParamHelper,
                    getClass().getName() + System.currentTimeMillis());
            helper.put("publish_post_icon_click_event_click_by", "comment_area_repost");
            helper.put("publish_post_icon_click_event_content_type", "comment_repost");
            helper.toBundle(args);
            repostDialog.setArguments(args);
        }
        if (repostDialog.getArguments() != null) {
            // Rewritten on every show because the dialog and its arguments are reused. A
            // vote-guide click stores true, and a later write-comment click overwrites it with
            // false.
            repostDialog.getArguments().putBoolean("open_from_guide", openFromGuide);
        }
        repostDialog.show(getChildFragmentManager(), "topic_detail");
    }

    private RepostDataArgs buildRepostArgs() {
        // the topic id is passed for all group and item ids
        long topicId = presenter.getTopicId();
        return new RepostDataArgs(false,
                null,
                0,
                topicId,
                topicId,
                topicId,
                topicId,
                null,
                null,
                0
        );
    }

    @Override
    public void onShareClick() {
        // Share actions run only while isAlive() holds, then go through the presenter.
        if (!isAlive()) {
            return;
        }
        presenter.share();
    }

    @Override
    public void onShareItemClick(int type) {
        if (!isAlive()) {
            return;
        }

        presenter.shareTo(type);
    }

    @Override
    public void onBackClick() {
        // The fragment's own back handling goes first. After that, each list presenter gets a
        // chance in registration order, and the first to consume the press stops the chain. If
        // none does, the activity is finished.
        if (onBackPressed()) {
            return;
        }

        if (lifecycleListeners != null) {
            for (TopicDetailPresenter listener : lifecycleListeners) {
                if (listener == null) {
                    continue;
                }
                if (listener.onBackPressed()) {
                    return;
                }
            }
        }
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    @Override
    public void onMoreClick() {
        if (!isAlive()) {
            return;
        }
        presenter.showMore();
    }

    @Override
    public CommentInfo getInfo() {
        // Example: with pendingGroupId = 42, this call returns info for group 42 and resets the
        // field. The next call returns the cached topic info.
        if (pendingGroupId > 0) {
            long groupId = pendingGroupId;
            //reset pending groupId to avoid affect next comment info
            pendingGroupId = 0;
            return new ArticleCommentInfo(groupId);
        }
        if (commentProvider != null) {
            return commentProvider;
        }
        // If the presenter is null at the first call, the cached info is created for target id 0
        // and stays cached.
        long targetId = 0;
        if (presenter != null) {
            targetId = presenter.getTopicId();
        }
        commentProvider = new ArticleCommentInfo(targetId);
        return commentProvider;
    }

    public void openCommentList() {
        showCommentList();
    }

    /**
     * Both this method and onCommentUpdatedEvent subscribe to CommentIdentity, so each posted
     * identity reaches both. Whichever runs first resolves a negative count in place, so the
     * second does not add the delta again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCountUpdatedEvent(CommentIdentity commentIdentity) {
        if (commentIdentity == null || !commentIdentity.isValid() || !isAdded()) {
            return;
        }
        long targetId = presenter == null ? 0 : presenter.getTopicId();
        // The topic branch applies only when the toolbar exists, the event's group id differs from
        // the toolbar's, and ArticleCommentMatcher matches the event to the topic id.
        boolean nonCurrentArticle = toolbarView != null && commentIdentity.getGroupId() != toolbarView.getGroupId();
        if (nonCurrentArticle && ArticleCommentMatcher.isSameGroupId(targetId, commentIdentity)) {
            // A negative count means the event carries only a delta. For example, commentCount 10
            // and delta +1 give 11, and that value is written back into the event.
            if (commentIdentity.getCommentCount() < 0) {
                commentIdentity.setCommentCount(commentCount + commentIdentity.getDelta());
            }
            commentCount = commentIdentity.getCommentCount();
            toolbarView.setCommentCountOnly(commentCount);
        } else {
            if (adapters == null) {
                return;
            }
            // Otherwise only the first adapter that holds the group's article is updated, using
            // the same delta resolution against that article's count.
            for (ArticleListAdapter adapter : adapters) {
                if (adapter == null) {
                    continue;
                }
                Article article = adapter.findArticleByGroupId(commentIdentity.getGroupId());
                if (article != null) {
                    if (commentIdentity.getCommentCount() < 0) {
                        commentIdentity.setCommentCount(article.mCommentCount + commentIdentity.getDelta());
                    }
                    adapter.updateCommentCount(commentIdentity.getGroupId(), commentIdentity.getCommentCount());
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ExposureRecord record) {
        if (record == null || !isAdded()) {
            return;
        }
        if (adapters == null) {
            return;
        }
        for (ArticleListAdapter adapter : adapters) {
            if (adapter == null) {
                continue;
            }
            // cellPosition ends at the index of the matching cell, counting null entries too. When
            // nothing matches, targetCell stays null and the adapter is skipped.
            int cellPosition = -1;
            CellRef targetCell = null;
            for (CellRef cell : adapter.getItems()) {
                cellPosition++;
                // Matches on the article's item id against the record's getExposureEnd() value.
                // Every adapter is searched, so the same item is updated in each list that
                // contains it.
                if (cell != null && cell.article != null && cell.article.mItemId == record.getExposureEnd()) {
                    targetCell = cell;
                    break;
                }
            }
            if (targetCell == null || cellPosition < 0) {
                continue;
            }
            if (targetCell.article == null) {
                return;
            }
            Article a = targetCell.article;
            // Each record subtype copies its value into a single article field; any other subtype
            // changes no field but is still saved.
            if (record instanceof ExposureRecord.ExposureFlagRecord) {
                a.mUserRepin = ((ExposureRecord.ExposureFlagRecord) record).isVisible();
            } else if (record instanceof ExposureRecord.ExposureDetailRecord) {
                a.mUserDigg = ((ExposureRecord.ExposureDetailRecord) record).isPlaying();
                a.mDiggCount = ((ExposureRecord.ExposureDetailRecord) record).getPosition();
            } else if (record instanceof ExposureRecord.ExposureIntRecord) {
                a.mCommentCount = ((ExposureRecord.ExposureIntRecord) record).getPercent();
            } else if (record instanceof ExposureRecord.ExposureCountRecord) {
                a.mShareCount = ((ExposureRecord.ExposureCountRecord) record).getCount();
            }
            ArticleCache articleCache = ArticleCache.getInstance(BaseApplication.getInstance());
            // Persists the changed article through ArticleCache before the view is refreshed.
            articleCache.saveArticleOp(a);

            // refresh the visible item view directly
            if (record.isExposed() && adapter.getRecyclerView() != null) {
                RecyclerView.ViewHolder holder = adapter.getRecyclerView()
                        .findViewHolderForAdapterPosition(cellPosition);
                if (holder instanceof BaseFeedHolder.FeedItemViewHolder) {
                    BaseFeedHolder feedHolder = ((BaseFeedHolder.FeedItemViewHolder) holder).getFeedHolder();
                    if (feedHolder instanceof ArticleFeedHolder) {
                        ((ArticleFeedHolder) feedHolder).refreshActions();
                    }
                }
            }
        }
    }

    /**
     * listen for block user event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(BlockUserResultEvent resultEvent) {
        if (resultEvent == null || !isAdded()) {
            return;
        }
        // Acts only on a successful block, not on an unblock or a failed request.
        if (!resultEvent.isSuccess() || !resultEvent.isBlocked()) {
            return;
        }
        if (adapters == null) {
            return;
        }
        if (!adapters.isEmpty()) {
            // An explicit iterator is used so that adapters left empty can be removed while the
            // list is being walked.
            Iterator<ArticleListAdapter> iterator = adapters.iterator();
            while (iterator.hasNext()) {
                ArticleListAdapter adapter = iterator.next();
                if (adapter == null || adapter.getItems() == null) {
                    continue;
                }
                removeItemsByAuthor(adapter, resultEvent.getUserId());
                // An emptied list also loses its footer view from the scroll layout and its
                // presenter from lifecycleListeners, so later lifecycle calls skip it.
                if (adapter.getItems().isEmpty()) {
                    if (scrollLayout != null && adapter.footerView != null) {
                        View footView = adapter.footerView.get();
                        if (footView != null) {
                            scrollLayout.removeView(footView);
                        }
                        adapter.footerView = null;
                    }
                    if (lifecycleListeners != null) {
                        FeedListContext context = adapter.getListContext();
                        if (context instanceof TopicDetailPresenter) {
                            lifecycleListeners.remove(context);
                        }
                    }

                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes every cell authored by or subscribed to the blocked user. Each call removes the
     * first match, then recurses and stops, so the scan restarts against the changed list. The
     * recursion depth equals the number of removed cells.
     */
    private void removeItemsByAuthor(ArticleListAdapter adapter, long userId) {
        if (adapter.getItems() == null) {
            return;
        }
        int cellPosition = -1;
        // mAuthorId is a string, so it is compared with the decimal text of userId.
        String sUserId = "" + userId;
        Iterator<CellRef> iterator = adapter.getItems().iterator();
        while (iterator.hasNext()) {
            cellPosition++;
            CellRef cellRef = iterator.next();
            if (cellRef == null || cellRef.article == null) {
                continue;
            }
            boolean removeFollow =
                    cellRef.article.mSubscribeItem != null && cellRef.article.mSubscribeItem.getSourceId() == userId;
            boolean removeFeed = android.text.TextUtils.equals(cellRef.article.mAuthorId, sUserId);
            if (!removeFollow && !removeFeed) {
                continue;
            }
            String category = cellRef.category;
            iterator.remove();
            adapter.notifyItemRemoved(cellPosition);
            int left = adapter.getItems().size();
            // Example with 5 items: removing index 4 leaves 4 == 4, so only item 3 is redrawn.
            // Removing index 1 leaves 4, so items 0 through 2 are redrawn as a range of 3.
            if (left == cellPosition) {
                adapter.notifyItemChanged(Math.max(0, cellPosition - 1), Boolean.TRUE);
            } else {
                adapter.notifyItemRangeChanged(Math.max(0, cellPosition - 1), left - cellPosition);
            }
            ArticleCache articleCache = ArticleCache.getInstance(BaseApplication.getInstance());
            articleCache.saveCellToCategory(cellRef);
            // Also drops the cell from the shared feed state for its category, keeping that list
            // consistent with this page.
            FeedState feedState = AppCore.getInstance().getFeedState(19, category);
            if (feedState != null && feedState.articles != null) {
                feedState.articles.remove(cellRef);
            }
            // Restarts instead of continuing, because the iterator and cellPosition no longer
            // describe the list after this removal.
            removeItemsByAuthor(adapter, userId);
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentUpdatedEvent(CommentIdentity commentIdentity) {
        // Only the first adapter holding the group's article is updated. A negative count is
        // resolved against that article's current count plus the delta.
        if (commentIdentity == null || !commentIdentity.isValid()) {
            return;
        }
        if (!isAdded() || adapters == null) {
            return;
        }
        for (ArticleListAdapter adapter : adapters) {
            if (adapter == null) {
                continue;
            }
            Article article = adapter.findArticleByGroupId(commentIdentity.getGroupId());
            if (article != null) {
                if (commentIdentity.getCommentCount() < 0) {
                    commentIdentity.setCommentCount(article.mCommentCount + commentIdentity.getDelta());
                }
                adapter.updateCommentCount(commentIdentity.getGroupId(), commentIdentity.getCommentCount());
                // when update, we can jump out when update one
                break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRemovedEvent(CommentRemovedEvent e) {
        // Ignores removals that this fragment posted itself.
        if (e == null || this == e.getSource()) {
            return;
        }

        if (!isAdded() || adapters == null) {
            return;
        }

        for (ArticleListAdapter adapter : adapters) {
            if (adapter == null) {
                continue;
            }
            long groupId = e.getComment().getGroupId();
            Article article = adapter.findArticleByGroupId(groupId);
            if (article != null) {
                // Lowers the count of the first adapter's matching article by one; for example, 7
                // becomes 6.
                adapter.updateCommentCount(groupId, article.mCommentCount - 1);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent event) {
        if (event == null || !isAdded() || adapters == null) {
            return;
        }
        // Acts only while this page's activity is the app's top activity and is not finishing, so
        // a page in the background does not react.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (AppCore.getInstance().getTopActivity() != getActivity()) {
            return;
        }
        if (lifecycleListeners == null || event.article == null) {
            return;
        }
        for (TopicDetailPresenter listener : lifecycleListeners) {
            if (listener == null) {
                continue;
            }
            ArticleListAdapter adapter = listener.getAdapter();
            if (adapter == null || adapter.getItems() == null) {
                continue;
            }
            // Forwards to the single presenter whose list holds a cell with a positive group id
            // and the same item key, then returns. Cells in other lists are not notified.
            for (CellRef cell : adapter.getItems()) {
                // find that one to update
                if (cell != null && cell.article != null && cell.article.mGroupId > 0 && TextUtils.equals(
                        cell.article.getItemKey(), event.article.getItemKey())) {
                    listener.onCommentClickEvent(event);
                    return;
                }
            }
        }

    }


    /**
     * Uses the same foreground check and item-key match as onCommentClickEvent, but forwards a
     * close instead of a click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
        if (!isAdded() || adapters == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (AppCore.getInstance().getTopActivity() != getActivity()) {
            return;
        }
        if (lifecycleListeners == null || event.article == null) {
            return;
        }
        for (TopicDetailPresenter listener : lifecycleListeners) {
            if (listener == null) {
                continue;
            }
            ArticleListAdapter adapter = listener.getAdapter();
            if (adapter == null || adapter.getItems() == null) {
                continue;
            }
            for (CellRef cell : adapter.getItems()) {
                // find that one to update
                if (cell != null && cell.article != null && cell.article.mGroupId > 0 && TextUtils.equals(
                        cell.article.getItemKey(), event.article.getItemKey())) {
                    listener.onCommentCloseEvent(event);
                    return;
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcRepost(OpinionNavigator.PostDraft destItem) {
        if (destItem == null || destItem.getDraft() == null) {
            return;
        }
        if (!isAdded() || adapters == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (adapters != null) {
            for (ArticleListAdapter adapter : adapters) {
                if (adapter == null) {
                    continue;
                }
                OpinionPostModels.OpinionPostRequest request = destItem.getDraft();
                // Drafts with no positive parent group id and item id are skipped in every
                // adapter.
                if (request.getParentGid() <= 0 || request.getParentItemId() <= 0) {
                    continue;
                }
                // In each adapter the first cell matching both parent ids gets its repost count
                // raised by one and is redrawn, so a post that appears in several lists is counted
                // in each of them.
                for (CellRef cell : adapter.getItems()) {
                    // find that one to update
                    if (cell != null && cell.article != null &&
                            cell.article.mGroupId == request.getParentGid() && cell.article.mItemId == request.getParentItemId()) {
                        cell.article.mRepostCount++;
                        adapter.updateCell(cell);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Called once per article list. Duplicates are not checked, so registering the same pair twice
     * doubles its lifecycle and back-press callbacks.
     */
    public void registerAdapter(ArticleListAdapter adapter, TopicDetailPresenter topicDetailPresenter) {
        if (lifecycleListeners == null) {
            lifecycleListeners = new ArrayList<>();
        }
        if(adapters==null){
            adapters=new ArrayList<>();
        }
        adapters.add(adapter);
        lifecycleListeners.add(topicDetailPresenter);
    }

    /*
     * receive vote event and show repost dialog
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteCommentGuideClickEvent(VoteCommentGuideClickEvent destItem) {
        // Passes true so the dialog's open_from_guide flag marks this opening.
        showRepostDialog(Boolean.TRUE);
    }

    @Override
    public void onDigToggled() {

    }

    @Override
    public void onFavorClicked(String str) {

    }

}

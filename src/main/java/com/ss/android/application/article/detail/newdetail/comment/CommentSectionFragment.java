/*
 * Shows an article's comments in a list and lets the user write, reply to, delete or report them.
 * onCreate reads the article summary, log extra and style from the arguments and builds statHelper
 * and the impression group; onViewCreated then builds the adapter and list, registers the
 * reply-thread subscriber and requests the first page. Pages are fetched on a ThreadTask and
 * posted back to the main thread, where offset 0 replaces the list and any other offset appends to
 * it. The loading flag drops a second request while one is running. EventBus events keep rows in
 * step with changes made elsewhere and track the time spent on the comments from onResume.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.application.app.core.util.ApiUrls;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentList;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailSubscriber;
import com.ss.android.application.article.report.ReportManager;
import com.ss.android.application.commentbusiness.CommentUpdatedEvent;
import com.ss.android.application.commentbusiness.comment.CommentInfo;
import com.ss.android.article.whatshot.R;
import com.ss.android.commentcore.CommentUtils;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.network.threadpool.ThreadTask;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.utils.app.UrlBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The comment section of an article: its comments, loaded a page at a time from the comments
 * endpoint, and the input to write one. A reply row opens the comment's detail page over the
 * section. Subclasses give the layout, which holds the list (id comment_list), and where the
 * section is shown.
 */
public abstract class CommentSectionFragment extends AbsFragment
        implements CommentAdapter.CommentAdapterListener, CommentInfo {
    /** The request code of a comment detail activity opened from the section. */
    public static final int REQUEST_CODE_COMMENT_DETAIL = 1031;
    /**
     * Comments asked for per request, and the step to the next offset when a response has no
     * cursor.
     */
    private static final int PAGE_COUNT = 20;

    /** What the section needs of its article: its ids, comment count and title. */
    public static class ArticleSummary implements Parcelable {
        public final long groupId;
        public final long itemId;
        public final int aggrType;
        public final int commentCount;
        public final String title;

        public ArticleSummary(Article article) {
            groupId = article.mGroupId;
            itemId = article.mItemId;
            aggrType = article.mAggrType;
            commentCount = article.mCommentCount;
            title = article.mTitle;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; the two must change
         * together, or every field after the change is read from the wrong place.
         */
        ArticleSummary(Parcel in) {
            groupId = in.readLong();
            itemId = in.readLong();
            aggrType = in.readInt();
            commentCount = in.readInt();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(groupId);
            dest.writeLong(itemId);
            dest.writeInt(aggrType);
            dest.writeInt(commentCount);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets args.getParcelable("arg_article_summary") in onCreate rebuild the summary.
         */
        public static final Creator<ArticleSummary> CREATOR = new Creator<ArticleSummary>() {
            @Override
            public ArticleSummary createFromParcel(Parcel in) {
                return new ArticleSummary(in);
            }

            @Override
            public ArticleSummary[] newArray(int size) {
                return new ArticleSummary[size];
            }
        };
    }

    /** Hands the section the results meant for it (a comment detail activity it opened). */
    public static final class ResultHandler {
        private ResultHandler() {
        }

        /** True when the result was the section's: the list is then reloaded with the changes. */
        public static boolean handleActivityResult(int requestCode, int resultCode, Intent data,
                                                   CommentSectionFragment fragment) {
            // Any other request code, or no fragment, is left to the caller; a matching code is
            // claimed even when the result is not OK.
            if (requestCode != REQUEST_CODE_COMMENT_DETAIL || fragment == null) {
                return false;
            }
            // Only RESULT_OK reloads, and only while the fragment is attached; the list is then
            // fetched again from offset 0.
            if (resultCode == Activity.RESULT_OK && fragment.isAdded()) {
                fragment.reload();
            }
            return true;
        }
    }

    /**
     * The section's event params, built in onCreate and shared with the adapter, the reply-thread
     * subscriber, the detail page and the report dialog.
     */
    protected EventParamHelper statHelper;
    protected ArticleSummary article;
    protected String logExtra;
    /**
     * From arg_style; 2 selects the dark rows in onViewCreated.
     */
    protected int displayStyle;

    private RecyclerView commentList;
    private LinearLayoutManager layoutManager;
    private CommentAdapter adapter;
    private CommentDetailSubscriber subscriber;
    private final ImpressionManager impressionManager = new ImpressionManager();
    private ImpressionGroup impressionGroup;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CommentList comments = new CommentList();
    /**
     * True from the start of a request until onPageLoaded runs, so a load asked for meanwhile (a
     * footer shown twice) is dropped.
     */
    private boolean loading;
    /**
     * Written by fetchPage on the background thread from the response's cursor and read by
     * onLoadMore for the next page.
     */
    private int nextOffset;
    /**
     * Made on the first openCommentInput and reused after that.
     */
    private SimpleTextWriteCommentDialog inputDialog;
    /**
     * Wall-clock start of the stay in milliseconds, set on resume and on a reset event; it stays 0
     * until the first resume.
     */
    private long stayStart;

    /** The layout of the section; it holds the list (id comment_list). */
    protected abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments article stays null, so getGroupId returns 0, which blocks both loading
        // and the input.
        Bundle args = getArguments();
        if (args != null) {
            article = args.getParcelable("arg_article_summary");
            logExtra = args.getString("log_extra");
            displayStyle = args.getInt("arg_style", 0);
        }
        // Built from the inherited event params before onSetupTracking fills in the article's own.
        statHelper = new EventParamHelper(eventParamHelper, getClass().getName());
        // Must run after article and logExtra are read above, since it puts their values into
        // statHelper.
        onSetupTracking();
        // Impressions of the rows are grouped under the article's group id, with its ids as the
        // extra.
        impressionGroup = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return String.valueOf(getGroupId());
            }

            @Override
            public int getListType() {
                return 0;
            }

            @Override
            public JSONObject getExtra() {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("group_id", getGroupId());
                    extra.put("item_id", getItemId());
                    extra.put("aggr_type", getAggrType());
                } catch (Exception e) {
                    // A JSONException while filling the extra gives the group no extra at all.
                    return null;
                }
                return extra;
            }
        };
        // Registered here and unregistered in onDestroy, so the subscriber methods below work for
        // the fragment's whole life, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    /** Puts the section's own params into statHelper; subclasses add theirs after super. */
    protected void onSetupTracking() {
        if (article != null) {
            statHelper.put("group_id", article.groupId);
            statHelper.put("item_id", article.itemId);
            statHelper.put("aggr_type", article.aggrType);
        }
        if (!TextUtils.isEmpty(logExtra)) {
            statHelper.put("log_extra", logExtra);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arg_style of the night theme (2) shows the dark rows, any other the default ones.
        int displayMode = displayStyle == 2 ? CommentAdapter.COMMENT_DISPLAY_STYLE_DARK
                : CommentAdapter.COMMENT_DISPLAY_STYLE_VENUS;
        // The fragment is the adapter's listener for reply, load-more, delete and menu taps.
        adapter = new CommentAdapter(getContext(), displayMode, this, impressionManager, impressionGroup);
        adapter.setEventParams(statHelper);
        commentList = view.findViewById(R.id.comment_list);
        // A layout without comment_list still gets an adapter and subscriber, but nothing shows
        // the rows.
        if (commentList != null) {
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            commentList.setLayoutManager(layoutManager);
            commentList.setAdapter(adapter);
        }
        // The list's subscriber takes the comments added to the article and the changes a reply
        // thread reports when it pauses or closes (its reply count, the replies deleted there).
        subscriber = new CommentDetailSubscriber(adapter, getGroupId(), statHelper);
        subscriber.register();
        // Asks for the first page; loadComments does nothing without a group id.
        loadComments(0);
        Bundle args = getArguments();
        // The show_keyboard argument opens the input at once, with "auto" as its position.
        if (args != null && args.getBoolean("show_keyboard")) {
            openCommentInput("auto");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stay is measured from the latest resume, which a ResetCommentAreaStayEvent can move.
        stayStart = System.currentTimeMillis();
        onCheckVisible();
    }

    @Override
    public void onDestroyView() {
        // The subscriber holds this view's adapter, so it goes with the view; onViewCreated makes
        // a new one.
        subscriber.unregister();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops page results still waiting to be posted, so onPageLoaded does not run after the
        // fragment is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Whether the section is shown to the user now; subclasses add their params when it is. */
    protected boolean onCheckVisible() {
        return isAdded() && isResumed() && !isHidden();
    }

    /** The comment_view_position of later events goes back to the section's own. */
    protected void onResetPosition() {
    }

    /** The user leaves the section: the time spent on its comments is reported. */
    public void onBackPressed() {
        // The fragment is registered for this event too, so its own onArticleCommentAreaStay
        // records the duration in statHelper.
        EventBus.getDefault().post(new ArticleCommentAreaStayEvent());
        if (inputDialog != null && inputDialog.isAdded()) {
            inputDialog.dismissAllowingStateLoss();
        }
    }

    /** Whether the comment input is open. */
    public boolean isInputActive() {
        return inputDialog != null && inputDialog.isAdded() && inputDialog.isVisible();
    }

    /** How far the section's header is scrolled away; the base section has no header. */
    public int getHeaderOffset() {
        return 0;
    }

    /** How far the list is scrolled from its top, in pixels. */
    public int getListScrollY() {
        // computeVerticalScrollOffset is 0 at the top and grows as rows scroll away.
        return commentList == null ? 0 : commentList.computeVerticalScrollOffset();
    }

    /** Opens the input to write a comment on the article; position is where it was asked from. */
    public void openCommentInput(String position) {
        // Nothing opens while the fragment is detached or has no article (group id 0).
        if (!isAdded() || getGroupId() <= 0) {
            return;
        }
        if (inputDialog == null) {
            inputDialog = new SimpleTextWriteCommentDialog();
        }
        // position is used as the dialog's fragment tag.
        inputDialog.show(getChildFragmentManager(), position);
    }

    /** Loads the list again from its first page. */
    void reload() {
        loadComments(0);
    }

    private void loadComments(final int offset) {
        if (loading || getGroupId() <= 0) {
            return;
        }
        loading = true;
        // Only later pages show the loading footer; the first load shows none.
        if (adapter != null && offset > 0) {
            adapter.setFooterState(CommentAdapter.STATE_FOOTER_LOADING);
        }
        // Read on the main thread before the task starts, so the request uses the group id of this
        // moment.
        final long groupId = getGroupId();
        new ThreadTask(new Runnable() {
            @Override
            public void run() {
                // The request runs off the main thread; its result is posted back so that
                // onPageLoaded touches the adapter on the main thread.
                final CommentList page = fetchPage(groupId, offset);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageLoaded(offset, page);
                    }
                });
            }
        }, "comment_section_load", true).execute();
    }

    /** One page of comments (each top-level comment followed by its replies), or null on failure. */
    private CommentList fetchPage(long groupId, int offset) {
        try {
            // For offset 20 the request asks for group_id, offset=20 and count=20.
            UrlBuilder builder = new UrlBuilder(ApiUrls.commentsUrl);
            builder.addParam("group_id", groupId);
            builder.addParam("offset", offset);
            builder.addParam("count", PAGE_COUNT);
            String response = RetrofitApiClient.getInstance().get(builder.build());
            JSONObject root = new JSONObject(response);
            // Any message other than "success" counts as a failed page.
            if (!"success".equals(root.optString("message"))) {
                return null;
            }
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return null;
            }
            CommentList page = new CommentList();
            JSONArray rows = data.optJSONArray("data");
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    if (row != null) {
                        CommentItem item = new CommentItem();
                        item.parseJson(row);
                        // Each row is tagged with the requested group id, so canHandleItem later
                        // matches it to this section.
                        item.mGroupId = groupId;
                        page.items.add(item);
                    }
                }
            }
            // Without comment_count the total is the number of rows in this page.
            page.totalCount = data.optInt("comment_count", page.items.size());
            page.hasMore = data.optBoolean("has_more");
            // Without a cursor the next offset is this one plus PAGE_COUNT: a page read at 40
            // leads to 60.
            nextOffset = data.optInt("cursor", offset + PAGE_COUNT);
            return page;
        } catch (Exception e) {
            return null;
        }
    }

    private void onPageLoaded(int offset, CommentList page) {
        // Cleared before any other check, even when detached or failed, so that a later load can
        // start.
        loading = false;
        if (!isAdded() || adapter == null) {
            return;
        }
        if (page == null) {
            // A failed page keeps the comments already shown and changes only the footer.
            adapter.setFooterState(CommentAdapter.STATE_FOOTER_LOADING + 1);
            return;
        }
        // A page from offset 0 (the first load or a reload) replaces the list; any other page is
        // appended to it.
        if (offset == 0) {
            comments.clear();
        }
        comments.items.addAll(page.items);
        comments.totalCount = page.totalCount;
        comments.hasMore = page.hasMore;
        // The adapter gets the whole list built so far, not just the new page.
        adapter.updateComments(comments);
    }

    // CommentInfo: the article the section's comments are on.
    @Override
    public long getGroupId() {
        // 0 when there is no article; the loading and input guards treat any value up to 0 as no
        // article.
        return article == null ? 0 : article.groupId;
    }

    @Override
    public long getItemId() {
        return article == null ? 0 : article.itemId;
    }

    @Override
    public int getAggrType() {
        return article == null ? 0 : article.aggrType;
    }

    // CommentAdapter.CommentAdapterListener

    @Override
    public void onReplyClick(CommentItem select, CommentItem vgComment, ArrayList<CommentItem> replyList) {
        // The reply's thread comment is preferred over the row tapped, and the detail opens with
        // the keyboard.
        openCommentDetail(vgComment != null ? vgComment : select, replyList, true);
    }

    @Override
    public void onLoadMore() {
        // hasMore comes from the last page loaded; without it no request is made.
        if (comments.hasMore) {
            loadComments(nextOffset);
        }
    }

    @Override
    public void onReplyCountClick(CommentItem item) {
        // The detail opens with the replies the adapter already has for the comment, and without
        // the keyboard.
        openCommentDetail(item, adapter != null ? adapter.getReplies(item) : null, false);
    }

    @Override
    public void onFooterToggle(boolean isFooterVisible) {
        // A visible footer asks for the next page; the loading flag drops repeats while one is
        // running.
        if (isFooterVisible) {
            onLoadMore();
        }
    }

    @Override
    public void onItemBound(CommentAdapter.CommentBaseViewHolder viewHolder) {
    }

    @Override
    public void onDeleteClick(final CommentItem item) {
        if (getContext() == null || item == null) {
            return;
        }
        final CommentDeleteManager deleteManager = CommentDeleteManager.getInstance(getContext());
        // Deletion happens only after the user confirms; the row is removed from the adapter at
        // once as a type 1 change, without waiting on the delete result.
        deleteManager.showDeleteConfirm(getContext(), (dialog, which) -> {
            deleteManager.deleteComment(item.mId);
            if (adapter != null) {
                adapter.applyCommentChange(new CommentChangeEvent(this, 1, item));
            }
        });
    }

    @Override
    public void onCommentMenuAction(CommentItem item, boolean isDelete) {
        // isDelete goes through the same confirm step as the delete button; otherwise the report
        // dialog opens in comment mode with the section's params.
        if (isDelete) {
            onDeleteClick(item);
        } else if (item != null && getActivity() != null && ReportManager.getInstance() != null) {
            ReportManager.getInstance().setCommentMode(true);
            ReportManager.getInstance().showCommentReport(getActivity(), item.mId, null, null, null, statHelper);
        }
    }

    @Override
    public boolean canHandleItem(CommentItem item) {
        // Only comments on this section's article are taken; change events for others are ignored.
        return item != null && item.mGroupId == getGroupId();
    }

    /** Shows the comment's detail page (its replies) over the section. */
    private void openCommentDetail(CommentItem item, ArrayList<CommentItem> replies, boolean showKeyboard) {
        View root = getView();
        if (!isAdded() || item == null || root == null) {
            return;
        }
        // The detail fragment is added into the root view, which needs an id for that; one is
        // generated when the layout gave none.
        if (root.getId() == View.NO_ID) {
            root.setId(View.generateViewId());
        }
        // The article shown by the section, passed to the detail page as its current item.
        SpipeItem current = new SpipeItem(ItemType.ARTICLE, getGroupId(), getItemId(), getAggrType());
        CommentDetailFragment fragment = CommentDetailFragment.newInstance(item, replies, showKeyboard,
                null, current, logExtra, displayStyle, statHelper, null);
        // On the back stack, so back removes the detail and shows the section again.
        getChildFragmentManager().beginTransaction().add(root.getId(), fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /** A comment changed elsewhere (a like in its reply thread) is replaced in its row. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentUpdatedEvent(CommentUpdatedEvent event) {
        // Only comments on this article are replaced, as type 2 changes, after converting them to
        // CommentItem.
        if (event != null && adapter != null && event.getComment().getGroupId() == getGroupId()) {
            adapter.applyCommentChange(new CommentChangeEvent(event.getSource(), 2,
                    CommentUtils.toCommentItem(event.getComment())));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListChangeEvent(CommentChangeEvent event) {
        // canHandleItem keeps out changes to other articles' comments, including a null comment.
        if (event != null && adapter != null && canHandleItem(event.comment)) {
            adapter.applyCommentChange(event);
        }
    }

    /** The time spent on the section's comments since it was shown or last reset. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(ArticleCommentAreaStayEvent event) {
        // Before the first resume stayStart is 0 and nothing is recorded; otherwise the
        // milliseconds since the stay began go into statHelper.
        if (stayStart > 0) {
            statHelper.put("comment_stay_duration", System.currentTimeMillis() - stayStart);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(ResetCommentAreaStayEvent event) {
        // Starts the stay again from now and lets subclasses restore their comment_view_position.
        stayStart = System.currentTimeMillis();
        onResetPosition();
    }

    /** A blocked user's comments leave the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(BlockUserResultEvent event) {
        // Only a block that succeeded removes that user's rows; an unblock or a failed block
        // changes nothing.
        if (event != null && event.isBlocked() && event.isSuccess() && adapter != null) {
            adapter.removeCommentsByUser(event.getUserId());
        }
    }
}

/*
 * Supplies a list view with one row per CommentItem, drawing top-level comments and replies with
 * different holders. getView asks getItemViewType for the row kind (reply when mReplyId is above
 * zero), reuses or inflates a layout, and lets the holder's bind fill it. The newStyle flag, read
 * once at construction, picks both the reply layout and which widgets each holder looks up. A digg
 * tap runs updateDiggView, which calls toggleDigg to flip the item's digg state, send stat events
 * and hand the action to the batch helper, and then repaints the row. Taps, long presses and
 * delete clicks are passed to the CommentActionListener, while setArticle and setStatEvent supply
 * the article and base event that toggleDigg uses.
 */
package com.ss.android.application.article.comment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.article.common.impression.CommentAreaView;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.app.tracking.stat.CommentStatEvent;
import com.ss.android.application.app.tracking.stat.DiggStatEvent;
import com.ss.android.application.app.tracking.stat.UndiggStatEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.comment.list.view.text.CommentTextBinder;
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView;
import com.ss.android.application.article.comment.model.ActionItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory;
import com.ss.android.application.article.view.ClickEventListener;
import com.ss.android.application.commentbusiness.CommentImageBinder;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.commentcore.CommentUtils;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.refresh.RefreshHelper;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.base.page.PageListener;
import com.ss.android.uilib.base.page.SSLabelImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter implements PageListener {
    /**
     * Each bound row registers its impression here under the holder group, using an item built
     * with the "comment_area" key.
     */
    final ImpressionManager impressionManager;
    final ImpressionGroup impressionHolder;
    /**
     * Fixed when the adapter is built, so a later change to the AppCore setting does not reach
     * this adapter, and holders assume their inflated layout matches it.
     */
    final boolean newStyle;
    /**
     * Flat list in display order; a reply is its own item whose mReplyId equals the parent's mId,
     * and holders scan this list to count siblings and find parents.
     */
    List<CommentItem> comments = new ArrayList<>();
    Context context;
    EventParamHelper statHelper;
    CommentActionListener actionListener;
    /**
     * Used only by onRefresh.
     */
    private RefreshHelper refreshHelper;
    private AppCore appCore;
    /**
     * Receives the digg or undigg action queued at the end of toggleDigg.
     */
    private BatchActionHelper batchActions;
    /**
     * Null until setArticle is called; passed as is to performAction.
     */
    private SpipeItem article;
    /**
     * Merged into every digg and undigg event by combineEvent; null when setStatEvent was never
     * called.
     */
    private StatEvent statEvent;
    public boolean enabled = false;

    /**
     * setViewPosition checks the stat helper for null, but toggleDigg and openProfile use it
     * directly, so a helper is needed once rows can be tapped.
     */
    public CommentAdapter(Context context, EventParamHelper helper, CommentActionListener actionListener, ImpressionManager impressionManager, ImpressionGroup impressionHolder) {
        this.context = context;
        this.statHelper = helper;
        this.actionListener = actionListener;

        refreshHelper = new RefreshHelper();

        appCore = AppCore.getInstance();
        batchActions = new BatchActionHelper(context, appCore);

        this.impressionManager = impressionManager;
        this.impressionHolder = impressionHolder;

        newStyle = AppCore.getInstance().isNewCommentStyle();

        // Records "comment_area" as the default view position in the helper, so stats built from
        // it carry that value until setViewPosition is called again.
        setViewPosition("comment_area");
    }

    /**
     * Hands the first comment by uid to the collector, then starts a fresh search from the top of
     * the list; the recursion stops on the first pass that finds no item by uid.
     */
    public void updateReplyItems(ReplyCollector collector, long uid) {
        // A non-positive uid or a null collector ends the call with nothing collected.
        if (uid <= 0 || collector == null) {
            return;
        }
        for (CommentItem commentItem : this.comments) {
            if (commentItem.mUserId == uid) {
                collector.collect(commentItem);
                updateReplyItems(collector, uid);
                // Ends the outer loop once the nested call returns, so iteration never resumes
                // over the list after collect has run.
                break;
            }
        }
    }

    /**
     * Replaces all rows; a null result or null item list leaves the adapter empty.
     */
    public void setCommentData(CommentList commentListResult) {
        this.comments.clear();
        if (commentListResult != null && commentListResult.items != null) {
            this.comments.addAll(commentListResult.items);
            for (int i = 0; i < this.comments.size(); i++) {
                // The list-level status sets the delete flag on every row: status 1 makes each row
                // deletable, any other status clears the flag on all of them.
                this.comments.get(i).canDeleteComment = (commentListResult.status == 1);
            }
        }
    }

    /**
     * Overwrites the "comment_view_position" value that later stats read from the helper; does
     * nothing when the helper is null.
     */
    public void setViewPosition(String viewPosition) {
        if (statHelper != null) {
            statHelper.put("comment_view_position", viewPosition);
        }
    }

    /**
     * Only this PageListener callback does work; the other lifecycle callbacks below are empty.
     */
    @Override
    public void onRefresh() {
        if (refreshHelper != null) {
            refreshHelper.refresh();
        }
    }

    /**
     * Returns 0 for an empty list.
     */
    public int getCount() {
        if (comments != null && !comments.isEmpty()) {
            return comments.size();
        }
        return 0;
    }

    /**
     * The position doubles as the id, so ids shift when the data changes.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * An empty list yields null for any index, which getItemViewType and createItemView turn into
     * type 0 and a null view; for a non-empty list the index must be in range.
     */
    public Object getItem(int index) {
        if (comments != null && !comments.isEmpty()) {
            return comments.get(index);
        }
        return null;
    }

    /**
     * Type 1 marks a reply, and type 0 covers top-level comments and missing items; createItemView
     * also checks the holder class on the tag, so a recycled view of the other kind is inflated
     * again rather than reused.
     */
    @Override
    public int getItemViewType(int pos) {
        CommentItem item = (CommentItem) getItem(pos);
        if (item == null) {
            return 0;
        }
        return item.mReplyId > 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = createItemView((CommentItem) getItem(position), position, convertView, parent);
        if (itemView != null) {
            // Each row handed out by getView is tagged as not reused under item_reuse_tag.
            itemView.setTag(R.id.item_reuse_tag, false);
        }
        return itemView;
    }

    /**
     * Returns null for a null item, leaving convertView untouched.
     */
    private View createItemView(CommentItem content, int pos, View convertView, ViewGroup parent) {
        if (content == null) {
            return null;
        }
        BaseViewHolder holder;
        if (getItemViewType(pos) == 0) {
            // A view is reused only when its tag already holds a holder of the matching class;
            // otherwise a new layout is inflated and its holder stored as the tag.
            if (convertView == null || !CommentViewHolder.class.isInstance(convertView.getTag())) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.comment_item_venus, parent, false);
                holder = new CommentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
        } else {
            if (convertView == null || !ReplyViewHolder.class.isInstance(convertView.getTag())) {
                // The two reply layouts carry different view ids, and ReplyViewHolder's
                // constructor looks up the ids that match newStyle.
                if (!newStyle) {
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.comment_reply_item, parent, false);
                } else {
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.comment_reply_item_440, parent, false);
                }
                holder = new ReplyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
        }
        // Runs on every call, so a reused view is refilled with the new item's data.
        holder.bind(context, comments, content);
        return convertView;
    }

    /**
     * Toggles only when the holder still shows this item; if the holder has since been bound to
     * another comment, the item is left unchanged and the whole list is redrawn instead.
     */
    protected void updateDiggView(CommentItem item, BaseViewHolder holder) {
        if (item == null || holder == null || context == null) {
            return;
        }
        if (holder.comment == item) {
            // toggleDigg returns false for the user's own comment after showing a toast, so the
            // view keeps its old count and state.
            if (toggleDigg(item)) {
                // Both style branches make the same update; it is split by holder class because
                // each holder declares its own diggView field.
                if (newStyle) {
                    if (holder instanceof CommentViewHolder) {
                        CommentViewHolder h = (CommentViewHolder) holder;
                        h.diggView.setText(NumberFormatter.format(context, item.mDiggCount));
                        h.diggView.setSelectedAnimated(item.mUserDigg, true);
                    } else if (holder instanceof ReplyViewHolder) {
                        ReplyViewHolder h = (ReplyViewHolder) holder;
                        h.diggView.setText(NumberFormatter.format(context, item.mDiggCount));
                        h.diggView.setSelectedAnimated(item.mUserDigg, true);
                    }
                } else {
                    if (holder instanceof CommentViewHolder) {
                        CommentViewHolder h = (CommentViewHolder) holder;
                        h.diggView.setText(NumberFormatter.format(context, item.mDiggCount));
                        h.diggView.setSelectedAnimated(item.mUserDigg, true);
                    } else if (holder instanceof ReplyViewHolder) {
                        ReplyViewHolder h = (ReplyViewHolder) holder;
                        h.diggView.setText(NumberFormatter.format(context, item.mDiggCount));
                        h.diggView.setSelectedAnimated(item.mUserDigg, true);
                    }
                }
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Flips mUserDigg and moves the count with it, never below zero: count 3 becomes 4 on digg,
     * and count 0 stays 0 on undigg; returns false without any change for the user's own comment.
     */
    public boolean toggleDigg(CommentItem item) {
        // The own-comment check applies only to a logged-in user whose id equals the comment's
        // author id.
        boolean isSelf = (AccountSession.getInstance().isLoggedIn()
                && AccountSession.getInstance().getUserId() == item.mUserId);
        if (isSelf) {
            ToastUtils.show(R.string.ss_hint_digg_self_comment, Toast.LENGTH_SHORT);
            return false;
        }
        item.mUserDigg = !item.mUserDigg;
        if (item.mUserDigg) {
            item.mDiggCount++;
        } else {
            if (item.mDiggCount > 0) {
                item.mDiggCount--;
            }
        }
        // Read after the flip, so it names the state just entered; it is passed to the batch
        // helper at the end.
        String action = item.mUserDigg ? "digg" : "undigg";

        // track stat here
        statHelper.put("comment_view_position", "comment_area");
        // The event class follows the new state: DiggStatEvent when the item is now digged,
        // UndiggStatEvent otherwise.
        CommentStatEvent event;
        if (item.mUserDigg) {
            event = new DiggStatEvent(statHelper);
        } else {
            event = new UndiggStatEvent(statHelper);
        }
        // The base event from setStatEvent is merged before the comment-specific fields below are
        // set.
        event.combineEvent(statEvent);
        event.mCommentId = String.valueOf(item.mId);
        // Level 0 and type "comment" for a top-level item (mReplyId 0); level 1 and
        // "comment_reply" for any other item.
        event.mLevel = item.mReplyId == 0 ? 0 : 1;
        event.mCommentType = (item.mReplyId == 0 ? "comment" : "comment_reply");
        event.isCrawled = item.isCrawled;
        event.isHotComment = item.isHotComment() ? 1 : 0;
        statHelper.put("comment_view_position", "comment_area");
        // Common params come from the helper, then "comment_position" is set on top before the map
        // is merged as v3 data.
        Map<String, Object> params = EventParamUtils.getCommonParams(statHelper, null);
        params.put("comment_position", "comment_area");
        event.combineMapV3(params);
        StatisticManager.sendEvent(context, event);
        // Only a digg also sends a v3 event, built from a child helper that carries this comment's
        // params; an undigg sends just the first event.
        if (event instanceof DiggStatEvent) {
            EventParamHelper newHelper = new EventParamHelper(statHelper, CommentAdapter.class.getName());
            EventParamUtils.putCommentParams(newHelper, item);
            StatisticManager.sendEvent(context, event.toV3(newHelper));
        }

        // Passes the article given to setArticle, which is null when it was never set.
        batchActions.performAction(action, item.mId, this.article, null);
        return true;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setStatEvent(StatEvent event) {
        this.statEvent = event;
    }

    /**
     * Returns the direct replies of comment, those whose mReplyId equals its mId, in list order;
     * the list is empty when there are none, and comment must not be null.
     */
    public ArrayList<CommentItem> getReplies(CommentItem comment) {
        ArrayList<CommentItem> replies = new ArrayList<>();
        for (CommentItem item : comments) {
            if (item.mReplyId == comment.mId) {
                replies.add(item);
            }
        }
        return replies;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Receives row actions; onReplyClick gets a null parentItem for a top-level comment or when
     * the parent is not in the list.
     */
    public interface CommentActionListener {
        void onCommentClick(CommentItem commentItem);

        void onReplyClick(CommentItem commentItem, CommentItem parentItem);

        void onDiggClick(CommentItem comment, boolean digg);

        void onDeleteClick(CommentItem comment);
    }

    /**
     * Fields that belong to the other style stay null, and bind reads only the set that matches
     * newStyle.
     */
    private class ReplyViewHolder extends BaseViewHolder {
        final TextView userName;
        final SSImageView avatar;
        final View viewAllReplies;
        final View contentContainer;
        final View diggLayout;
        final View topSpace;
        final SimpleDetailActionItemView diggView;
        final ShiningView shiningView;
        final AutoCollapseTextView replyUser;
        final View replyContainer;

        ReplyViewHolder(View itemView) {
            super(itemView);
            viewAllReplies = itemView.findViewById(R.id.view_all_replies);
            // In the old layout the whole row acts as the reply container, and the user name, top
            // space, content container and digg layout are absent.
            if (!newStyle) {
                replyContainer = itemView;
                topSpace = null;
                userName = null;
                avatar = (SSImageView) itemView.findViewById(R.id.comment_reply_avatar);
                contentContainer = null;
                diggLayout = null;
                diggView = (SimpleDetailActionItemView) itemView.findViewById(R.id.comment_reply_dig_view);
                replyUser = (AutoCollapseTextView) itemView.findViewById(R.id.comment_reply_user);
                shiningView = (ShiningView) itemView.findViewById(R.id.comment_reply_avatar_shining_view);
            } else {
                replyUser = null;
                replyContainer = null;
                topSpace = itemView.findViewById(R.id.top_space);
                avatar = (SSImageView) itemView.findViewById(R.id.avatar_icon);
                contentContainer = itemView.findViewById(R.id.content_container);
                diggLayout = itemView.findViewById(R.id.digg_layout);
                diggView = (SimpleDetailActionItemView) itemView.findViewById(R.id.dig_view);
                userName = (TextView) itemView.findViewById(R.id.ss_user);
                shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
            }
        }

        @Override
        void bind(Context context, List<CommentItem> items, CommentItem data) {
            // A row without a parent is hidden and returns before super.bind, so it gets no
            // impression, stored comment or listeners.
            if (data.mReplyId == 0) {
                itemView.setVisibility(View.GONE);
                return;
            }

            super.bind(context, items, data);

            if (!newStyle) {
                avatar.placeholder(R.drawable.vector_pic_face).circleCrop().load(data.mAvatar);
                replyContainer.setOnClickListener(clickListener);
                replyContainer.setOnLongClickListener(longClickListener);

                // 是否有回复 和 是否是该条回复是最后一条回复
                int replyCount = 0;
                int allCount = 0;
                for (CommentItem item : items) {
                    if (item.mReplyId == data.mReplyId) {
                        replyCount++;
                    }
                    if (item.mId == data.mReplyId) {
                        allCount = item.mCommentCount;
                    }
                }
                // Example: three loaded replies give replyCount 3, so mReplyIndex 2 is last; if
                // the parent reports 10 replies, hasMoreReply is true and "view all" shows under
                // this row.
                boolean isLastReply = (data.mReplyIndex >= replyCount - 1);
                boolean hasMoreReply = (isLastReply && allCount > replyCount);

                replyContainer.setVisibility(View.VISIBLE);
                viewAllReplies.setVisibility(hasMoreReply ? View.VISIBLE : View.GONE);
                // The last reply, with or without "view all", gets 16dp of bottom padding; earlier
                // replies get 8dp.
                if (hasMoreReply || isLastReply) {
                    itemView.setPadding(itemView.getPaddingLeft(),
                            0, itemView.getPaddingRight(), (int) ViewUtils.dpToPx(context, 16));
                } else {
                    itemView.setPadding(itemView.getPaddingLeft(),
                            0, itemView.getPaddingRight(), (int) ViewUtils.dpToPx(context, 8));
                }
                CommentTextBinder.Companion.bindCommentItem(replyUser, data);
                diggView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's comment field at click time, so the listener acts on
                        // whatever item the row shows now.
                        updateDiggView(comment, ReplyViewHolder.this);
                    }
                });
                diggView.setText(NumberFormatter.format(context, data.mDiggCount));
                diggView.setSelected(data.mUserDigg);
                // Rich content is drawn with the C7_test color, and bindRichText is given the
                // reply container as its host view.
                contentText.setText(CommentArgsFactory.buildRichText(data.mContent, data.mRichContents, ContextCompat.getColor(contentText.getContext(), R.color.C7_test)));
                CommentArgsFactory.bindRichText(contentText, replyContainer, data.mRichContents != null, statHelper);
            } else {
                avatar.placeholder(R.drawable.vector_pic_face).circleCrop().load(data.mAvatar);

                // 是否有回复 和 是否是该条回复是最后一条回复
                int replyCount = 0;
                int allCount = 0;
                for (CommentItem item : items) {
                    if (item.mReplyId == data.mReplyId) {
                        replyCount++;
                    }
                    if (item.mId == data.mReplyId) {
                        allCount = item.mCommentCount;
                    }
                }
                // Only the first reply shows the top spacer.
                boolean isFirstReply = (data.mReplyIndex == 0);
                boolean isLastReply = (data.mReplyIndex >= replyCount - 1);
                boolean hasMoreReply = (isLastReply && allCount > replyCount);

                // An own reply marks the content container selected and swaps the avatar for the
                // session user's avatar.
                boolean isSelfReply = CommentItem.isOwnComment(data);
                contentContainer.setSelected(isSelfReply);
                if (isSelfReply) {
                    avatar.placeholder(R.drawable.vector_pic_face).circleCrop().load(AccountSession.getInstance().getAvatarUrl());
                }


                userName.setText(data.mUserName);
                diggView.setText(NumberFormatter.format(data.mDiggCount));
                diggView.setSelected(data.mUserDigg);
                contentText.setText(data.mContent);
                contentText.setVisibility(TextUtils.isEmpty(data.mContent) ? View.GONE : View.VISIBLE);

                itemView.setOnClickListener(clickListener);
                itemView.setOnLongClickListener(longClickListener);

                topSpace.setVisibility(isFirstReply ? View.VISIBLE : View.GONE);
                viewAllReplies.setVisibility(hasMoreReply ? View.VISIBLE : View.GONE);

                // Captures this bind's item; since the listener is replaced on every bind, it
                // matches the row's current comment.
                diggLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDiggView(data, ReplyViewHolder.this);
                    }
                });
            }

            // Debug builds with a labelled image view show the item's label and hide the shine
            // view; otherwise the shine view is set from the author's auth info.
            if (AppConfig.IS_DEBUG && avatar instanceof SSLabelImageView) {
                ((SSLabelImageView) avatar).setLabel(data.getLabel());
                shiningView.setVisibility(View.GONE);
            } else {
                ImageUtils.setupShiningView(shiningView, data.mUserAuthInfo);
            }
        }
    }

    /**
     * Binds a top-level comment row: name, text, digg, reply count, delete, time, avatar and
     * profile links.
     */
    private class CommentViewHolder extends BaseViewHolder {
        final SSImageView avatar;
        final AutoCollapseTextView userName;
        final ShiningView shiningView;
        final TextView commentCount;
        final TextView publishTime;
        final SimpleDetailActionItemView diggView;
        final View dotBefore;
        final View contentContainer;
        final View diggLayout;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (SSImageView) itemView.findViewById(R.id.ss_avatar);
            userName = (AutoCollapseTextView) itemView.findViewById(R.id.ss_user);
            shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            publishTime = (TextView) itemView.findViewById(R.id.ss_time);
            diggView = (SimpleDetailActionItemView) itemView.findViewById(R.id.dig_view);
            // Starts unselected; bind then sets the real digg state.
            diggView.setSelected(false);
            dotBefore = itemView.findViewById(R.id.dot_before_reply);
            userName.setMaxLines(1);
            // Only the new layout has these two views; they stay null in the old style.
            if (newStyle) {
                contentContainer = itemView.findViewById(R.id.content_container);
                diggLayout = itemView.findViewById(R.id.digg_layout);
            } else {
                contentContainer = null;
                diggLayout = null;
            }
        }

        @Override
        void bind(Context context, List<CommentItem> items, CommentItem data) {
            super.bind(context, items, data);

            // A tap opens the reply flow through clickListener and a long press opens the action
            // dialog; both come from super.bind, which must run first.
            rootView.setOnClickListener(clickListener);
            rootView.setOnLongClickListener(longClickListener);
            boolean isSelf = CommentItem.isOwnComment(data);
            boolean itemCanDelete;
            if (!newStyle) {
                CommentTextBinder.Companion.bindCommentItem(userName, data);

                contentText.setText(CommentArgsFactory.buildRichText(data.mContent, data.mRichContents, ContextCompat.getColor(contentText.getContext(), R.color.C7_test)));
                contentText.setVisibility(TextUtils.isEmpty(data.mContent) ? View.GONE : View.VISIBLE);
                CommentArgsFactory.bindRichText(contentText, rootView, data.mRichContents != null, statHelper);
                diggView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateDiggView(comment, CommentViewHolder.this);
                    }
                });
                diggView.setText(NumberFormatter.format(context, data.mDiggCount));
                diggView.setSelected(data.mUserDigg);

                // Zero replies shows the plain "reply" label; otherwise a plural string with the
                // formatted count, for example 5 selects the plural form for 5.
                if (data.mCommentCount == 0) {
                    commentCount.setText(commentCount.getResources().getString(R.string.reply));
                    commentCount.setTextColor(context.getResources().getColor(R.color.text_color_comment_no_reply_venus));
                } else {
                    commentCount.setText(context.getResources().getQuantityString(R.plurals.replies_with_param,
                            data.mCommentCount, NumberFormatter.format(context, data.mCommentCount)));
                    commentCount.setTextColor(context.getResources().getColor(R.color.text_color_comment_replies_venus));
                }

                // Delete shows for the user's own comment or when the list status marked the row
                // deletable.
                itemCanDelete = CommentItem.isOwnComment(data) || data.canDeleteComment;
                if (dotBeforeDelete != null) {
                    dotBeforeDelete.setVisibility(itemCanDelete ? View.VISIBLE : View.GONE);
                }
                deleteView.setVisibility(itemCanDelete ? View.VISIBLE : View.GONE);
            } else {
                contentContainer.setSelected(isSelf);
                userName.setText(data.mUserName);

                contentText.setText(data.mContent);
                contentText.setVisibility(TextUtils.isEmpty(data.mContent) ? View.GONE : View.VISIBLE);
                // The new style uses a throttled listener, so rapid repeated taps on the digg area
                // are limited.
                diggLayout.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        updateDiggView(comment, CommentViewHolder.this);
                    }
                });
                diggView.setText(NumberFormatter.format(context, data.mDiggCount));
                diggView.setSelected(data.mUserDigg);

                if (data.mCommentCount == 0) {
                    commentCount.setText(commentCount.getResources().getString(R.string.reply));
                    commentCount.setSelected(false);
                } else {
                    commentCount.setText(context.getResources().getQuantityString(R.plurals.replies_with_param,
                            data.mCommentCount, NumberFormatter.format(context, data.mCommentCount)));
                    commentCount.setSelected(true);
                }

                itemCanDelete = isSelf || data.canDeleteComment;
                if (deleteView != null) {
                    if (dotBeforeDelete != null) {
                        dotBeforeDelete.setVisibility(itemCanDelete ? View.VISIBLE : View.GONE);
                    }
                    deleteView.setVisibility(itemCanDelete ? View.VISIBLE : View.GONE);
                }
            }
            VectorDrawableCompat placeholder = VectorDrawableCompat.create(avatar.getResources(), R.drawable.vector_pic_face, null);
            // For the user's own comment the session avatar URL is loaded instead of the one
            // stored on the item.
            if (isSelf) {
                avatar.placeholderDrawable(placeholder).circleCrop().load(AccountSession.getInstance().getAvatarUrl());
            } else {
                avatar.placeholderDrawable(placeholder).circleCrop().load(data.mAvatar);
            }
            if (AppConfig.IS_DEBUG && avatar instanceof SSLabelImageView) {
                ((SSLabelImageView) avatar).setLabel(data.getLabel());
                shiningView.setVisibility(View.GONE);
            } else {
                ImageUtils.setupShiningView(shiningView, data.mUserAuthInfo);
            }

            // The time is formatted first; both text and leading dot are cleared when the publish
            // time is not positive or the formatted string is empty.
            String timeStr = new TimeFormatter(context).format(
                    context, data.mPublishTime);
            if (data.mPublishTime > 0 && !StringUtils.isEmpty(timeStr)) {
                publishTime.setText(timeStr);
                dotBefore.setVisibility(View.VISIBLE);
            } else {
                publishTime.setText("");
                dotBefore.setVisibility(View.GONE);
            }
            /* 点击事件监听 */
            deleteView.setOnClickListener(new ClickEventListener() {
                @Override
                public void onClick(View view, boolean areaValid) {
                    // Forwards only when a listener is set and the click listener reports
                    // areaValid as false.
                    if (actionListener != null && !areaValid) {
                        actionListener.onDeleteClick(comment);
                    }
                }
            });
            commentCount.setOnClickListener(new ClickEventListener() {
                @Override
                public void onClick(View view, boolean areaValid) {
                    if (actionListener != null && !areaValid) {
                        actionListener.onCommentClick(comment);
                    }
                }
            });
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(data);
                }
            });
            // In the old style the user name opens the profile too.
            if (!newStyle) {
                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfile(data);
                    }
                });
            }
        }

        /**
         * Opens the author's profile using entry position and click source from the helper,
         * falling back to "detail" and "detail_page_comment_list" when they are empty.
         */
        void openProfile(CommentItem data) {
            String position = statHelper.get("enter_profile_position", "");
            String clickBy = statHelper.get("enter_profile_click_by", "");
            if (StringUtils.isEmpty(position)) {
                position = "detail";
            }
            if (StringUtils.isEmpty(clickBy)) {
                clickBy = "detail_page_comment_list";
            }
            ProfileEntryLauncher.getInstance().openProfileByUser(
                    context,
                    data.mUserId,
                    data.mAvatar,
                    data.mUserName,
                    clickBy,
                    position,
                    statHelper);
        }
    }

    /**
     * Shared row state: the root view must be a CommentAreaView, since the constructor casts it,
     * and the holder lives in the view's tag rather than in a RecyclerView.
     */
    private class BaseViewHolder extends RecyclerView.ViewHolder {
        final CommentAreaView impressionView;
        final View rootView;
        final BaseRichContentTextView contentText;
        final View dotBeforeDelete;
        final TextView deleteView;
        final ViewGroup imageContainer;
        /**
         * The item currently bound, set in bind; listeners read it at click time.
         */
        CommentItem comment;
        View.OnClickListener clickListener;
        /**
         * Works only with an Activity context and a bound comment; the dialog's options depend on
         * whether the comment is the user's own.
         */
        final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (comment == null || !(context instanceof Activity)) {
                    return false;
                }
                final FeedbackDialog feedbackFragment = CommentActions.createDialog((Activity) context,
                        (CommentItem.isOwnComment(comment)));
                feedbackFragment.setSelectListener(new FeedbackDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(ActionItem action) {
                        // Copy puts the comment text on the clipboard; the toast shows even when
                        // no clipboard manager is returned.
                        if (action == CommentActions.COPY) {
                            ClipboardManager cm = (ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cm != null) {
                                cm.setPrimaryClip(ClipData.newPlainText(null, comment.mContent));
                            }
                            ToastUtils.show(context.getString(R.string.copied), Toast.LENGTH_SHORT);
                        } else if (action == CommentActions.DELETE) {
                            actionListener.onDeleteClick(comment);
                        } else if (action == CommentActions.DIGG) {
                            actionListener.onDiggClick(comment, true);
                        } else {
                            // Any other action is logged, and the dialog is still dismissed below.
                            CrashReporter.logException(new Exception("CommentAdapter onItemClick cannot match any case."));
                        }
                        feedbackFragment.dismiss();
                    }
                });
                feedbackFragment.show();
                return true;
            }
        };

        BaseViewHolder(View itemView) {
            super(itemView);
            this.impressionView = (CommentAreaView) itemView;
            this.rootView = itemView;
            dotBeforeDelete = itemView.findViewById(R.id.dot_before_delete);
            deleteView = (TextView) itemView.findViewById(R.id.delete);
            contentText = (BaseRichContentTextView) itemView.findViewById(R.id.ss_content);
            imageContainer = (ViewGroup) itemView.findViewById(R.id.comment_image_container);
        }

        void bind(Context context, List<CommentItem> items, CommentItem data) {
            // The impression is bound before comment is replaced with the new item.
            impressionManager.bindImpression(impressionHolder, data.createImprItem("comment_area", statHelper), impressionView);
            comment = data;

            // Recreated on every bind, so subclasses must attach it after calling super.bind.
            clickListener = new ClickEventListener() {
                @Override
                public void onClick(View view, boolean areaValid) {
                    if (actionListener == null || areaValid) {
                        return;
                    }
                    // The parent is found by a linear search on mId; it stays null for top-level
                    // comments or when the parent is not loaded.
                    CommentItem parentComment = null;
                    if (comment.mReplyId > 0) {
                        for (CommentItem commentItem : comments) {
                            if (commentItem.mId == comment.mReplyId) {
                                parentComment = commentItem;
                                break;
                            }
                        }
                    }
                    actionListener.onReplyClick(comment, parentComment);
                }
            };

            // Images are bound from a Comment converted from this item.
            CommentImageBinder.bindComments(imageContainer, CommentUtils.toComment(data));
        }
    }
}

/*
 * Shows a flat list of root comments and their replies in a RecyclerView, followed by a single
 * footer row that shows loading, load-more, error or no-more states. New data enters through
 * updateComments. That method keeps the current list in oldComments, fills comments, and lets
 * DiffUtil with CommentDiffCallback send item-level changes; applyCommentChange builds a changed
 * list and sends it down the same path. View holders choose their layout and binding branch from
 * displayMode and pass clicks to the optional CommentAdapterListener. Likes go through toggleDigg,
 * which asks for sign-in, changes the CommentItem in place and sends digg or undigg through
 * BatchActionHelper.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.CommentAreaView;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.comment.CommentActions;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentList;
import com.ss.android.application.article.comment.model.ActionItem;
import com.ss.android.application.article.comment.FeedbackDialog;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.application.community.action.CommunityActionCallback;
import com.ss.android.application.community.action.SignInGuard;
import com.ss.android.article.whatshot.R;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.commentcore.CommentUtils;
import com.ss.android.application.commentbusiness.CommentImageBinder;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.base.page.SSLabelImageView;
import com.ss.android.uilib.feed.footer.ListFooter;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/** RecyclerView adapter for comment items and footer view.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these: a position inside comments.items is a reply when its mReplyId
     * is above zero and a comment otherwise, and the position one past the items is the footer.
     */
    protected static final int VIEW_TYPE_COMMENT = 1;
    protected static final int VIEW_TYPE_REPLY = 2;
    protected static final int VIEW_TYPE_FOOTER = 3;

    // values of displayMode; any other value falls back to the 440 layouts
    static final int COMMENT_DISPLAY_STYLE_VENUS = 0;
    static final int COMMENT_DISPLAY_STYLE_DARK = 1;
    static final int COMMENT_DISPLAY_STYLE_440 = 2;

    /**
     * bindFooter treats any footerState above READY other than LOADING as the error state;
     * setFooterState shows the error for every value other than LOADING.
     */
    public static final int STATE_FOOTER_READY = 0;
    public static final int STATE_FOOTER_LOADING = 1;
    /**
     * Every updateComments call sets this back to READY, so a loading or error footer lasts only
     * until the next data update.
     */
    protected int footerState;
    /**
     * May be null; it is passed to impression items, the sign-in guard and the profile launcher,
     * and the avatar click handler checks it before reading a parameter.
     */
    EventParamHelper eventParams;

    /**
     * Used together in CommentBaseViewHolder.bindComment, which binds each row's impression item
     * to this group.
     */
    final ImpressionManager impressionManager;
    final ImpressionGroup impressionTracker;


    /**
     * The list on screen; adapter positions map one to one onto items, and the footer follows
     * them.
     */
    protected final CommentList comments = new CommentList();
    /**
     * Holds the previous list only so CommentDiffCallback can compare old and new positions; it
     * must keep the earlier state until calculateDiff has finished.
     */
    final CommentList oldComments = new CommentList();

    /**
     * Reads both comments and oldComments, so its answers hold only while updateComments runs.
     */
    private final DiffUtil.Callback diffCallback = new CommentDiffCallback();

    /**
     * Set on attach and cleared on detach; setFooterState needs it to reach the footer view that
     * is already on screen.
     */
    private RecyclerView recyclerView;
    protected final CommentAdapterListener listener;
    /**
     * Chooses the layouts in onCreateViewHolder and the binding branch in each holder; both places
     * must use the same value for the nullable views to line up.
     */
    final int displayMode;
    Context context;
    private final LayoutInflater inflater;
    /**
     * Sends the digg and undigg actions that toggleDigg issues.
     */
    private final BatchActionHelper batchAction;

    /**
     * Format string that the non-440 redraw uses for the like count after a toggle.
     */
    final String diggFormat;


    /**
     * Callbacks for user actions on rows and footer; canHandleItem decides through isItemClickable
     * whether a like tap does anything.
     */
    public interface CommentAdapterListener {
        void onReplyClick(CommentItem select, CommentItem vgComment, ArrayList<CommentItem> replyList);
        void onLoadMore();
        void onReplyCountClick(CommentItem item);
        void onFooterToggle(boolean isFooterVisible);
        void onItemBound(CommentBaseViewHolder viewHolder);
        void onDeleteClick(CommentItem item);
        void onCommentMenuAction(CommentItem item, boolean isDelete);
        boolean canHandleItem(CommentItem item);
    }

    /**
     * Reads the digg format string from resources, so the context must be able to resolve strings
     * here; the listener may be null because every call site checks it.
     */
    public CommentAdapter(Context context, int displayMode, CommentAdapterListener listener, ImpressionManager impressionManager, ImpressionGroup impressionGroup) {
        this.diggFormat = context.getString(R.string.ss_comment_digg_fmt);
        this.displayMode = displayMode;
        this.listener = listener;
        this.batchAction = new BatchActionHelper(context, AppCore.getInstance());
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.impressionManager = impressionManager;
        this.impressionTracker = impressionGroup;
    }

    /**
     * Wraps the footer view in a FooterLoadingView and stores it as the view's tag, so
     * setFooterState can get it back from the bare view.
     */
    protected class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterLoadingView loadingView;
        /**
         * Starts true; when false, bindFooter hides the footer instead of showing the no-more
         * state.
         */
        private boolean enabled = true;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = new FooterLoadingView(itemView);
            itemView.setTag(loadingView);
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** Update comments data */
    public void updateComments(CommentList rawData) {
        // The snapshot must be taken before comments is overwritten, or the diff would compare the
        // new list with itself.
        oldComments.copyFrom(comments);
        // A null argument empties the list; getItemCount is then 1, the footer alone.
        if (rawData != null) {
            comments.copyFrom(rawData);
        } else {
            comments.clear();
        }
        // Clears any loading or error state so the footer is bound again from the new counts and
        // hasMore flag.
        footerState = STATE_FOOTER_READY;
        // DiffUtil.calculateDiff runs synchronously on the calling thread; dispatching sends
        // insert, remove, move and change notifications instead of a full refresh.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }

    public void setEventParams(EventParamHelper eventParams) {
        this.eventParams = eventParams;
    }

    /**
     * Updates the footer view in place without a rebind, but only when a vertical
     * LinearLayoutManager has the footer on screen; otherwise it only stores the state, and the
     * next bindFooter uses it.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        if (recyclerView != null) {
            if (LinearLayoutManager.class.isInstance(recyclerView.getLayoutManager())) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                    // The footer is always the last adapter position, getItemCount minus one.
                    int pos = getItemCount() - 1;
                    View footer = layoutManager.findViewByPosition(pos);
                    // The tag check confirms that the view at that position belongs to a
                    // FooterViewHolder before it is cast.
                    if (footer != null && FooterLoadingView.class.isInstance(footer.getTag())) {
                        FooterLoadingView loadingView = (FooterLoadingView)footer.getTag();
                        if (footerState != STATE_FOOTER_LOADING) {
                            loadingView.showError();
                        } else {
                            loadingView.showLoadingMore();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three items, positions 0 to 2 are comment or reply rows and position 3 is
        // the footer.
        if (position < comments.items.size()) {
            // A zero or negative mReplyId is treated as a root comment.
            if (comments.items.get(position).mReplyId > 0) {
                return VIEW_TYPE_REPLY;
            }
            return VIEW_TYPE_COMMENT;
        }
        return VIEW_TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Dark mode uses the dark layouts and Venus mode its own layouts; any other displayMode
        // uses the 440 layouts.
        if (VIEW_TYPE_COMMENT == viewType) {
            if (COMMENT_DISPLAY_STYLE_DARK == displayMode) {
                return new CommentViewHolder(inflater.inflate(R.layout.comment_list_comment_item_dark, parent, false));
            } else if (COMMENT_DISPLAY_STYLE_VENUS == displayMode) {
                return new CommentViewHolder(inflater.inflate(R.layout.comment_item_venus, parent, false));
            } else {
                return new CommentViewHolder(inflater.inflate(R.layout.comment_item_440, parent, false));
            }
        } else if (VIEW_TYPE_REPLY == viewType) {
            if (COMMENT_DISPLAY_STYLE_DARK == displayMode) {
                return new ReplyViewHolder(inflater.inflate(R.layout.comment_list_reply_item_dark, parent, false));
            } else if (displayMode == COMMENT_DISPLAY_STYLE_VENUS) {
                return new ReplyViewHolder(inflater.inflate(R.layout.comment_reply_item, parent, false));
            } else {
                return new ReplyViewHolder(inflater.inflate(R.layout.comment_reply_item_440, parent, false));
            }
        } else if (VIEW_TYPE_FOOTER == viewType) {
            // Footers have only two layouts: dark, and a shared one for every other mode.
            if (COMMENT_DISPLAY_STYLE_DARK == displayMode) {
                return new FooterViewHolder(inflater.inflate(R.layout.list_footer_dark, parent, false));
            } else {
                return new FooterViewHolder(inflater.inflate(R.layout.list_footer, parent, false));
            }
        }
        // getItemViewType returns only the three handled types.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both CommentViewHolder and ReplyViewHolder extend CommentBaseViewHolder, so one check
        // covers both row kinds.
        if (CommentBaseViewHolder.class.isInstance(holder)) {
            CommentItem comment = comments.items.get(position);
            bindCommentItem((CommentBaseViewHolder)holder, comment);
        } else if (FooterViewHolder.class.isInstance(holder)) {
            bindFooter((FooterViewHolder) holder);
        }
    }

    /**
     * Protected hook: the holder binds itself first, and only then does the listener hear about
     * the finished holder.
     */
    protected void bindCommentItem(final CommentBaseViewHolder holder, final CommentItem comment) {
        holder.bindComment(comment);
        if (listener != null) {
            listener.onItemBound(holder);
        }
    }

    /**
     * Order matters. An explicit loading or error state wins first. A negative totalCount shows
     * loading. hasMore with a listener shows loading and asks for the next page at once, while
     * hasMore without a listener shows a load-more button. The remaining cases hide the footer or
     * show no-more.
     */
    protected void bindFooter(FooterViewHolder holder) {
        FooterLoadingView loadingView = holder.loadingView;
        if (footerState > STATE_FOOTER_READY) {
            if (STATE_FOOTER_LOADING == footerState) {
                loadingView.showLoadingMore();
            } else {
                loadingView.showError();
            }
            return;
        }

        if (comments.totalCount < 0) {
            loadingView.showLoading();
        } else if (comments.hasMore) {
            // With a listener the footer does not wait for a tap: binding it is enough to call
            // onFooterToggle(true).
            if (listener != null) {
                loadingView.showLoading();
                listener.onFooterToggle(true);
            } else {
                loadingView.showLoadMore();
            }
        } else if (hasCommentCount()){
            loadingView.hide();
        } else if (!hasComments()) {
            loadingView.hide();
        } else if (holder.isEnabled()) {
            loadingView.showNoMore();
        } else {
            loadingView.hide();
        }
    }

    /**
     * True exactly when comments.items is non-empty, since the footer always adds one.
     */
    protected boolean hasComments() {
        return getItemCount() > 1;
    }

    /**
     * Delegates the count to CommentDataLoader.countComments over the current items.
     */
    protected boolean hasCommentCount() {
        return CommentDataLoader.countComments(comments.items) > 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, present even when the list is empty.
        return comments.items.size() + 1;
    }

    /**
     * False when there is no listener, so likes are ignored then.
     */
    boolean isItemClickable(View v, CommentItem comment) {
        return listener != null && listener.canHandleItem(comment);
    }

    /**
     * VH for Root Comment Item
     */
    private class CommentViewHolder extends CommentBaseViewHolder {
        /**
         * Views common to every comment layout; contentContainer and diggLayout exist only in the
         * 440 layout and are null otherwise.
         */
        final SSImageView avatarView;
        final AutoCollapseTextView userNameText;
        final TextView replyCountView;
        final ShiningView shiningView;
        final TextView timeView;
        final SimpleDetailActionItemView diggView;
        final View dotBeforeReply;

        final View contentContainer;
        final View diggLayout;
        final SSImageView hotIcon;

        /**
         * The 440 lookups and the 440 bind branch depend on the same displayMode, so the null
         * fields are never touched in other modes.
         */
        CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ss_avatar);
            userNameText = itemView.findViewById(R.id.ss_user);
            userNameText.setMaxLines(1);
            replyCountView = itemView.findViewById(R.id.comment_count);
            shiningView = itemView.findViewById(R.id.shining_view);
            timeView = itemView.findViewById(R.id.ss_time);
            diggView = itemView.findViewById(R.id.dig_view);
            // Starts unselected; bindComment sets the real state from mUserDigg.
            diggView.setSelected(false);
            hotIcon = itemView.findViewById(R.id.hot_icon);

            if(COMMENT_DISPLAY_STYLE_440 == displayMode) {
                contentContainer = itemView.findViewById(R.id.content_container);
                diggLayout = itemView.findViewById(R.id.digg_layout);
                // The like icons are swapped only when RegionChecker.isEnabled returns true.
                if (RegionChecker.isEnabled()) {
                    diggView.setIconResIds(R.drawable.ic_like_cover, R.drawable.ic_like_light);
                }
            } else {
                contentContainer = null;
                diggLayout = null;
            }

            dotBeforeReply = itemView.findViewById(R.id.dot_before_reply);
        }

        @Override
        void bindComment(final CommentItem comment) {
            // The base bind runs first. It stores the comment, binds the impression, sets item and
            // long-click listeners and sets delete visibility; the mode-specific views follow.
            super.bindComment(comment);
            final Context context = itemView.getContext();

            if(COMMENT_DISPLAY_STYLE_440 == displayMode) {
                // The user's own comment marks its container selected, which the layout can style
                // differently.
                final boolean selected = CommentItem.isOwnComment(comment);
                contentContainer.setSelected(selected);

                userNameText.setText(comment.mUserName);
                contentView.setText(comment.mContent);
                contentView.setVisibility(TextUtils.isEmpty(comment.mContent) ? View.GONE : View.VISIBLE);

                diggView.setText(NumberFormatter.format(context, comment.mDiggCount));
                diggView.setSelected(comment.mUserDigg);

                // In 440 the whole digg layout is the tap target; the other modes attach the
                // listener to diggView itself.
                diggLayout.setOnClickListener(refreshClickListener);

                // Zero replies show the plain reply label; otherwise the plural string gets the
                // formatted count, so mCommentCount 3 picks the quantity form for 3 with the text
                // from NumberFormatter.
                if (comment.mCommentCount == 0) {
                    replyCountView.setText(replyCountView.getResources().getString(R.string.reply));
                    replyCountView.setSelected(false);
                } else {
                    replyCountView.setText(context.getResources().getQuantityString(R.plurals.replies_with_param, comment.mCommentCount,
                        NumberFormatter.format(context, comment.mCommentCount)));
                    replyCountView.setSelected(true);
                }
            } else {
                // An author tag is appended to the name in its own color; without one the plain
                // name is set.
                if (TextUtils.isEmpty(comment.mAuthorTag)) {
                    userNameText.setContent(comment.mUserName);
                } else {
                    bindUserNameWithTag(comment);
                }
                contentView.setText(comment.mContent);
                contentView.setVisibility(TextUtils.isEmpty(comment.mContent) ? View.GONE : View.VISIBLE);

                diggView.setText(NumberFormatter.format(context, comment.mDiggCount));
                diggView.setSelected(comment.mUserDigg);
                diggView.setOnClickListener(refreshClickListener);


                // In Venus and dark modes the zero-reply case also sets a text color and removes
                // padding; a dark row with replies gets a background, a Venus row a text color.
                if (comment.mCommentCount == 0) {
                    replyCountView.setText(replyCountView.getResources().getString(R.string.reply));
                    replyCountView.setTextColor(context.getResources().getColor(R.color.text_color_comment_no_reply_venus));
                    replyCountView.setPadding(0, 0, 0, 0);
                } else {
                    replyCountView.setText(context.getResources().getQuantityString(R.plurals.replies_with_param, comment.mCommentCount,
                        NumberFormatter.format(context, comment.mCommentCount)));

                    if (COMMENT_DISPLAY_STYLE_DARK == displayMode) {
                        replyCountView.setBackgroundResource(R.drawable.bg_comment_item_replies_dark);
                    } else {
                        replyCountView.setTextColor(context.getResources().getColor(R.color.text_color_comment_replies_venus));
                    }
                }
            }

            // Loads the avatar as a circle with a face placeholder; the same chain runs in every
            // mode.
            avatarView.placeholder(R.drawable.vector_pic_face).circleCrop().loadModel(comment.mAvatar);


            // Debug builds whose avatar is a label image view show a label and hide the
            // verification badge; other builds set up the badge from mUserAuthInfo.
            if (AppConfig.IS_DEBUG && avatarView instanceof SSLabelImageView) {
                ((SSLabelImageView) avatarView).setLabel(comment.getLabel());
                shiningView.setVisibility(View.GONE);
            } else {
                ImageUtils.setupShiningView(shiningView, comment.mUserAuthInfo);
            }

            TimeFormatter formatter = new TimeFormatter(itemView.getContext());
            String tdate = formatter.format(itemView.getContext(), comment.mPublishTime);

            // isHot returns false in this class, so the hot icon stays hidden unless a subclass
            // overrides it.
            if (isHot(comment)) {
                ViewUtils.setVisibility(hotIcon, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(hotIcon, View.GONE);
            }

            // A publish time of zero or less, or an empty formatted string, leaves the time blank
            // and hides the dot that separates it from the reply count.
            if (comment.mPublishTime <= 0 || StringUtils.isEmpty(tdate)) {
                timeView.setText("");
                dotBeforeReply.setVisibility(View.GONE);
            } else {
                timeView.setText(tdate);
                dotBeforeReply.setVisibility(View.VISIBLE);
            }

            replyCountView.setOnClickListener(replyCountClickListener);
            // A new listener is created on each bind, holding the comment passed in; it asks for
            // the menu action with isDelete false.
            itemView.findViewById(R.id.report).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCommentMenuAction(comment, false);
                }
            });
            avatarView.setOnClickListener(avatarClickListener);
            // In 440 only the avatar opens the profile; the other modes also make the name
            // clickable.
            if (COMMENT_DISPLAY_STYLE_440 != displayMode) {
                userNameText.setOnClickListener(avatarClickListener);
            }
        }

        /**
         * Colors only the tag part: for a name "Ann" and tag "X" the text is "AnnX" and the span
         * covers positions 3 to 4. The color is resolved with the adapter's context.
         */
        private void bindUserNameWithTag(CommentItem comment) {
            String tag = comment.mAuthorTag;
            userNameText.setLinkText(tag);
            String content = comment.mUserName + tag;
            SpannableString spanString = new SpannableString(content);
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)),
                    comment.mUserName.length(), content.length(), 18);
            userNameText.setContent(spanString);
        }

        /**
         * Reads the holder's comment field at click time, so after recycling a tap acts on the
         * row's current comment.
         */
        final View.OnClickListener refreshClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDigg(comment, CommentViewHolder.this);
            }
        };

        /**
         * If the holder still shows the given comment and the listener accepts it, the like is
         * toggled with an animated redraw. Otherwise the adapter is fully refreshed so the views
         * catch up with the data.
         */
        void refreshDigg(CommentItem comment, final CommentViewHolder holder) {
            if (comment == null || holder == null) {
                return;
            }

            if (holder.comment == comment) {
                if (isItemClickable(itemView, comment)) {
                    toggleDigg(comment, holder, () -> {
                    // 440 shows the count through NumberFormatter; the other modes put the raw
                    // count into diggFormat.
                    if (COMMENT_DISPLAY_STYLE_440 == displayMode){
                        holder.diggView.setText(NumberFormatter.format(context, comment.mDiggCount));
                        holder.diggView.setSelectedAnimated(comment.mUserDigg, true);

                    }
                    else {
                        holder.diggView.setText(String.format(diggFormat, comment.mDiggCount));
                        holder.diggView.setSelectedAnimated(comment.mUserDigg, true);
                    }
                    });
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * After sign-in where the settings ask for it, flips the user's like of the comment, sends it
     * (digg or undigg) to the server and redraws the row while it still shows this comment.
     */
    void toggleDigg(final CommentItem comment, final CommentBaseViewHolder holder, final Runnable redraw) {
        // Runs the like only after SignInGuard allows the "comment_like" action; the same
        // CommentItem that the list holds is changed in place.
        SignInGuard.requestSignIn("comment_like", null, context, eventParams, new CommunityActionCallback() {
            @Override
            public void onActionAllowed(View view, String loginFrom) {
                // The flip comes first and the count follows it. Example: 5 likes with mUserDigg
                // true becomes false with 4; with 0 and mUserDigg true, max keeps the count at 0
                // instead of -1.
                comment.mUserDigg = !comment.mUserDigg;
                comment.mDiggCount = Math.max(0, comment.mDiggCount + (comment.mUserDigg ? 1 : -1));
                // The action name is read after the flip, so "digg" is sent when the user now
                // likes the comment. The item is described as an ARTICLE SpipeItem built from the
                // comment's group, item and aggregation fields.
                batchAction.performAction(comment.mUserDigg ? "digg" : "undigg", comment.mId,
                        new SpipeItem(ItemType.ARTICLE, comment.mGroupId, comment.mItemId, comment.mAggrType), null);
                // Checked again inside the callback, so a holder that was rebound to another
                // comment before the callback ran is not redrawn with this data.
                if (holder.comment == comment) {
                    redraw.run();
                }
            }

            @Override
            public void onActionDenied(String loginFrom) {
            }
        });
    }

    /**
     * Also decides the profile source in avatarClickListener; a subclass can override it to mark
     * some comments as hot.
     */
    public boolean isHot(CommentItem comment) {
        return false;
    }

    /**
     * VH for Reply Comment Item
     */
    private class ReplyViewHolder extends CommentBaseViewHolder {
        /**
         * In 440 mode replyContainer and userNameText are null; in other modes topSpace,
         * userNameView, contentContainer and diggLayout are null.
         */
        final SSImageView avatarView;
        final SimpleDetailActionItemView diggView;
        final AutoCollapseTextView userNameText;
        final TextView userNameView;
        final ShiningView shiningView;

        final View viewAllReplies;
        final View replyContainer;
        final View topSpace;

        final View contentContainer;
        final View diggLayout;


        ReplyViewHolder(View itemView) {
            super(itemView);
            viewAllReplies = itemView.findViewById(R.id.view_all_replies);


            if(COMMENT_DISPLAY_STYLE_440 == displayMode) {
                replyContainer = null;
                userNameText = null;
                topSpace = itemView.findViewById(R.id.top_space);
                avatarView = itemView.findViewById(R.id.avatar_icon);
                contentContainer = itemView.findViewById(R.id.content_container);
                diggLayout = itemView.findViewById(R.id.digg_layout);
                diggView = itemView.findViewById(R.id.dig_view);
                userNameView = itemView.findViewById(R.id.ss_user);
                shiningView = itemView.findViewById(R.id.shining_view);
            }
            else {
                // Outside 440 the whole row is the reply container that receives the click
                // listener.
                replyContainer = itemView;
                topSpace = null;
                userNameView = null;
                avatarView = itemView.findViewById(R.id.comment_reply_avatar);
                contentContainer = null;
                diggLayout = null;
                diggView = itemView.findViewById(R.id.comment_reply_dig_view);
                userNameText = itemView.findViewById(R.id.comment_reply_user);
                shiningView = itemView.findViewById(R.id.comment_reply_avatar_shining_view);
            }
        }

        @Override
        void bindComment(final CommentItem comment) {
            // A row whose mReplyId is 0 is hidden and left before the base bind, so its comment
            // field keeps the earlier value.
            if (comment.mReplyId == 0) {
                itemView.setVisibility(View.GONE);
                return;
            }
            super.bindComment(comment);
            final Context context = itemView.getContext();

            if(COMMENT_DISPLAY_STYLE_440 == displayMode) {
                // 440 branch: avatar with a loading placeholder and the same debug-label or badge
                // choice as root comments; shiningView is checked for null here before use.
                avatarView.placeholder(R.drawable.headportrait_loading).circleCrop().loadModel(comment.mAvatar);
                if (AppConfig.IS_DEBUG && avatarView instanceof SSLabelImageView) {
                    ((SSLabelImageView) avatarView).setLabel(comment.getLabel());
                    if (shiningView != null) {
                        shiningView.setVisibility(View.GONE);
                    }
                } else {
                    ImageUtils.setupShiningView(shiningView, comment.mUserAuthInfo);
                }

                final boolean selected = CommentItem.isOwnComment(comment);
                contentContainer.setSelected(selected);

                userNameView.setText(comment.mUserName);
                // This count uses the NumberFormatter overload without a context, unlike the other
                // modes.
                diggView.setText(NumberFormatter.format(comment.mDiggCount));
                diggView.setSelected(comment.mUserDigg);
                contentView.setText(comment.mContent);

                contentView.setVisibility(TextUtils.isEmpty(comment.mContent) ? View.GONE : View.VISIBLE);


                // The first reply under a parent gets the top spacing; the view-all link appears
                // only on the last loaded reply when the parent reports more replies than are
                // loaded.
                final boolean isFirstReply = isFirstReply(comment);
                final boolean showViewAllReplies = hasMoreReplies(comment);


                itemView.setOnClickListener(itemClickListener);
                itemView.setOnLongClickListener(longClickListener);
                topSpace.setVisibility(isFirstReply ? View.VISIBLE : View.GONE);
                viewAllReplies.setVisibility(showViewAllReplies ? View.VISIBLE : View.GONE);
                // A new listener per bind holds the comment passed in, not the holder's field.
                diggLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshDigg(comment, ReplyViewHolder.this);
                    }
                });

                // Icons are swapped on each bind here, while root comments swap them once when the
                // holder is built.
                if (RegionChecker.isEnabled()) {
                    diggView.setIconResIds(R.drawable.ic_like_cover, R.drawable.ic_like_light);
                }

            } else {
                avatarView.circleCrop().placeholder(R.drawable.vector_pic_face).loadModel(comment.mAvatar);
                ImageUtils.setupShiningView(shiningView, comment.mUserAuthInfo);
                replyContainer.setOnClickListener(itemClickListener);
                final boolean showViewAllReplies = hasMoreReplies(comment);

                // Shown explicitly because a reply row with mReplyId 0 is set to GONE on an
                // earlier bind.
                replyContainer.setVisibility(View.VISIBLE);
                viewAllReplies.setVisibility(showViewAllReplies ? View.VISIBLE : View.GONE);

                if (TextUtils.isEmpty(comment.mAuthorTag)) {
                    userNameText.setContent(comment.mUserName);
                } else {
                    bindUserNameWithTag(comment);
                }

                // This listener reads the holder's current comment at click time, unlike the 440
                // listener above.
                diggView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshDigg(ReplyViewHolder.this.comment, ReplyViewHolder.this);
                    }
                });
                diggView.setText(NumberFormatter.format(context, comment.mDiggCount));
                diggView.setSelected(comment.mUserDigg);
                contentView.setText(comment.mContent);

            }
        }

        private void bindUserNameWithTag(CommentItem comment) {
            String tag = comment.mAuthorTag;
            userNameText.setLinkText(tag);
            String content = comment.mUserName + tag;
            SpannableString spanString = new SpannableString(content);
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)),
                    comment.mUserName.length(), content.length(), 18);
            userNameText.setContent(spanString);
        }

        /**
         * Same flow as the root version, but the redraw uses NumberFormatter in every mode and
         * sets the selection without animation.
         */
        void refreshDigg(CommentItem comment, final ReplyViewHolder holder) {
            if (comment == null || holder == null) {
                return;
            }

            if (holder.comment == comment) {
                if (isItemClickable(itemView, comment)) {
                    toggleDigg(comment, holder, () -> {
                    holder.diggView.setText(NumberFormatter.format(context, comment.mDiggCount));
                    holder.diggView.setSelected(comment.mUserDigg);
                    });
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Collects, in list order, the items whose mReplyId equals the given comment's mId; for root
     * id 10 it returns every row replying to 10, and an empty list when none match.
     */
    public ArrayList<CommentItem> getReplies(CommentItem comment) {
        final ArrayList<CommentItem> replies = new ArrayList<>();
        for (CommentItem item : comments.items) {
            if (item.mReplyId == comment.mId) {
                replies.add(item);
            }
        }
        return replies;
    }

    /**
     * A linear search finds the item whose mId equals mReplyId; the result is null when that
     * parent is not in comments.items or when mReplyId is negative.
     */
    public CommentItem getParentComment(CommentItem comment) {
        // root comment if mReplyId is 0, otherwise reply
        if (comment.mReplyId == 0) {
            return comment;
        }

        CommentItem root = null;
        for (CommentItem item : comments.items) {
            if (comment.mReplyId > 0 && item.mId == comment.mReplyId) {
                root = item;
                break;
            }
        }
        return root;
    }

    /**
     * Counts loaded siblings, meaning rows with the same mReplyId, and takes the parent's
     * mCommentCount as the total. Example: the parent reports 5, 2 replies are loaded, and the
     * reply with mReplyIndex 1 is last, so 5 > 2 gives true. A missing parent leaves the total at
     * 0, giving false.
     */
    protected boolean hasMoreReplies(CommentItem comment) {
        if (comment.mReplyId == 0) {
            return false;
        }

        int localReplies = 0;
        int totalReplies = 0;
        for (CommentItem item : comments.items) {
            if (item.mReplyId == comment.mReplyId) {
                localReplies++;
            }
            if (item.mId == comment.mReplyId) {
                totalReplies = item.mCommentCount;
            }
        }
        return isLastReply(comment) && totalReplies > localReplies;
    }

    /**
     * Uses mReplyIndex against the loaded sibling count: with 3 siblings, index 2 or higher counts
     * as last.
     */
    protected boolean isLastReply(CommentItem comment) {
        if (comment.mReplyId == 0) {
            return false;
        }

        int localReplies = 0;
        for (CommentItem item : comments.items) {
            if (item.mReplyId == comment.mReplyId) {
                localReplies++;
            }
        }
        return comment.mReplyIndex >= localReplies - 1;
    }

    /**
     * Roots, with mReplyId 0 or less, are never first replies.
     */
    protected boolean isFirstReply(CommentItem comment) {
        return comment.mReplyId > 0 && comment.mReplyIndex == 0;
    }

    /**
     * Diff callback comparing the previous and the current comment list; the footer counts as one extra item.
     */
    private class CommentDiffCallback extends DiffUtil.Callback {

        @Override
        public int getOldListSize() {
            return oldComments.items.size() + 1;
        }

        @Override
        public int getNewListSize() {
            return comments.items.size() + 1;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows match by mId; a pair involving the footer position never matches.
            if (oldItemPosition < oldComments.items.size() && newItemPosition < comments.items.size()) {
                CommentItem oldItem = oldComments.items.get(oldItemPosition);
                CommentItem newItem = comments.items.get(newItemPosition);
                return oldItem.mId == newItem.mId;
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Content equality goes by CommentItem.equals, so a matched row is rebound only when
            // that comparison fails.
            if (oldItemPosition < oldComments.items.size() && newItemPosition < comments.items.size()) {
                CommentItem oldItem = oldComments.items.get(oldItemPosition);
                CommentItem newItem = comments.items.get(newItemPosition);
                return oldItem.equals(newItem);
            }
            return false;
        }
    }

    /** Applies a change (add, delete or replace) to a copy of the current comment list and updates the adapter with it.
     *
     * @param event The comment change event needs to apply on current list.
     */
    public void applyCommentChange(CommentChangeEvent event) {
        // An event whose source is this adapter leaves the list untouched.
        if (event.source == this) return;

        final CommentItem commentItem = event.comment;
        // Changes are made on a new CommentList built from comments and passed to updateComments,
        // which diffs it against the list still on screen. Changed rows are swapped for new
        // CommentItem objects, so the shared instances are not changed.
        final CommentList commentList = new CommentList(comments);
        switch (event.type) {
            // Added: a root goes to the top and totalCount rises by one. For a reply, only the
            // parent's mCommentCount in pinned and regular items changes; the reply itself is not
            // inserted. The shared set keeps a parent that sits in both lists from being counted
            // twice.
            case 0: // added
                if (commentItem.mReplyId == 0) {
                    commentList.items.add(0, event.comment);
                    commentList.totalCount++;
                } else {
                    Set<CommentItem> items = new HashSet<CommentItem>();
                    increaseReplyCount(commentItem, commentList.pinnedComments, items);
                    increaseReplyCount(commentItem, commentList.items, items);
                }
                break;

            // Deleted: a root is removed with its direct replies from both lists and totalCount
            // drops by one. A reply is removed and its parent's count is lowered, never below
            // zero.
            case 1: // deleted
                if (commentItem.mReplyId == 0) {
                    removeReplies(commentItem, commentList.pinnedComments.listIterator());
                    removeReplies(commentItem, commentList.items.listIterator());
                    commentList.totalCount--;
                } else {
                    Set<CommentItem> items = new HashSet<CommentItem>();
                    decreaseReplyCount(commentItem, items, commentList.pinnedComments.listIterator());
                    decreaseReplyCount(commentItem, items, commentList.items.listIterator());
                }
                break;

            // Replaced: every item with the event's mId, pinned or not, becomes a new copy of the
            // event comment.
            case 2: // replaced
                Set<CommentItem> items = new HashSet<CommentItem>();
                replaceCommentById(commentItem, commentList.pinnedComments.listIterator(), items);
                replaceCommentById(commentItem, commentList.items.listIterator(), items);
                break;

            // Any other type returns without calling updateComments, so nothing is redrawn.
            default:
                return;
        }

        updateComments(commentList);
    }

    /**
     * ListIterator.add after remove puts the replacement in the removed item's place. The set
     * holds the original object, so the same instance found again in the second list is skipped.
     */
    private void replaceCommentById(CommentItem commentItem, final ListIterator<CommentItem> iterator, Set<CommentItem> items) {
        while (iterator.hasNext()) {
            CommentItem item = iterator.next();
            if (item.mId == commentItem.mId && !items.contains(item)) {
                CommentItem replaceItem = new CommentItem(commentItem);
                iterator.remove();
                iterator.add(replaceItem);
                items.add(item); // in case in pinned & items
            }
        }
    }

    /**
     * The index loop removes the parent and inserts an updated copy at the same index i, so the
     * order is kept. Example: a parent at index 4 with count 2 becomes a copy with count 3 at
     * index 4.
     */
    private void increaseReplyCount(CommentItem commentItem, List<CommentItem> items, Set<CommentItem> updateItems) {
        for (int i = 0; i < items.size(); i++) {
            CommentItem item = items.get(i);
            if (item.mId == commentItem.mReplyId && !updateItems.contains(item)) {
                CommentItem updateItem = new CommentItem(item);
                updateItem.mCommentCount++;
                items.remove(item);
                items.add(i, updateItem);
                updateItems.add(item);
            }
        }
    }

    /**
     * Removes the comment itself and every row whose mReplyId points at it, in one pass over the
     * iterator.
     */
    private void removeReplies(CommentItem commentItem, final ListIterator<CommentItem> iterator) {
        while (iterator.hasNext()) {
            CommentItem item = iterator.next();
            if (item.mId == commentItem.mId) {
                iterator.remove();
            } else if (item.mReplyId == commentItem.mId) {
                iterator.remove();
            }
        }
    }

    /**
     * One pass removes the deleted reply and replaces its parent with a copy whose count is
     * lowered but kept at zero or above; 0 stays 0.
     */
    private void decreaseReplyCount(CommentItem commentItem, Set<CommentItem> updateItems, final ListIterator<CommentItem> iterator) {
        while (iterator.hasNext()) {
            CommentItem item = iterator.next();
            if (item.mId == commentItem.mId) {
                iterator.remove();
            } else if (item.mId == commentItem.mReplyId && !updateItems.contains(item)) {
                CommentItem updatedItem = new CommentItem(item);
                updatedItem.mCommentCount = Math.max(0, updatedItem.mCommentCount - 1);
                iterator.remove();
                iterator.add(updatedItem);
                updateItems.add(item);
            }
        }
    }

    /**
     * The non-short-circuit | makes both lists get scanned even when the first already changed.
     * This path changes comments directly and does a full refresh instead of a diff.
     */
    public void removeCommentsByUser(long userId) {
        if (removeUserComments(userId, comments.pinnedComments.listIterator())
                | removeUserComments(userId, comments.items.listIterator())) {
            notifyDataSetChanged();
        }
    }

    /**
     * A null iterator reports no change.
     */
    private boolean removeUserComments(long userId, ListIterator<CommentItem> iterator) {
        boolean changed = false;
        if (iterator == null) return changed;
        while (iterator.hasNext()) {
            CommentItem item = iterator.next();
            if (item.mUserId == userId) {
                iterator.remove();
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Base ViewHolder for Comment and Reply
     */
    public abstract class CommentBaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * dotBeforeDelete may be missing from a layout and is null-checked at bind time; the other
         * lookups are used without checks.
         */
        final TextView deleteView;
        final TextView contentView;
        final ViewGroup imageContainer;
        final CommentAreaView impressionView;
        final View dotBeforeDelete;

        /**
         * The comment this holder shows now; click handlers read it at click time, and the root
         * refreshDigg compares it to detect recycling.
         */
        public CommentItem comment;

        CommentBaseViewHolder(View itemView) {
            super(itemView);
            // The row's root view must be a CommentAreaView, or this cast fails when the holder is
            // built.
            impressionView = (CommentAreaView) itemView;
            dotBeforeDelete = itemView.findViewById(R.id.dot_before_delete);
            deleteView = itemView.findViewById(R.id.delete);
            contentView = itemView.findViewById(R.id.ss_content);
            imageContainer = (ViewGroup) itemView.findViewById(R.id.comment_image_container);
        }

        void bindComment(final CommentItem comment) {
            // Binds a "comment_area" impression item built with the current event params to this
            // row view.
            impressionManager.bindImpression(CommentAdapter.this.impressionTracker, comment.createImprItem("comment_area", eventParams), impressionView);
            // The row's impression state is reset 300 ms after the bind, through the content
            // view's message queue.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    impressionView.resetImpression();
                }
            }, 300);
            this.comment = comment;
            itemView.setOnClickListener(itemClickListener);
            itemView.setOnLongClickListener(longClickListener);
            // Converts the item with CommentUtils.toComment so CommentImageBinder can fill the
            // image container.
            CommentImageBinder.bindComments(imageContainer, CommentUtils.toComment(comment));
            // The delete control, and its dot when the layout has one, are shown only for the
            // current user's own comments and replies.
            final boolean own = CommentItem.isOwnComment(comment);
            if (dotBeforeDelete != null){
                dotBeforeDelete.setVisibility(own ? View.VISIBLE : View.GONE);
            }
            deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(deleteClickListener);
        }

        /**
         * Passes the tapped comment, its parent from getParentComment (possibly null) and the rows
         * that reply to it.
         */
        final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReplyClick(comment, getParentComment(comment), getReplies(comment));
                }
            }
        };

        final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Without a bound comment or an Activity context the long press is not consumed,
                // so the dialog is never shown.
                if (comment == null || !(context instanceof Activity)) return false;
                Activity activity = (Activity) context;
                // The dialog's options depend on whether the comment is the user's own.
                final FeedbackDialog dialog = CommentActions.createDialog(activity, CommentItem.isOwnComment(comment));
                dialog.setSelectListener(new FeedbackDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(ActionItem item) {
                        // Copy puts mContent on the clipboard and shows a toast; delete and report
                        // go to the listener; an unmatched choice is logged. The dialog is
                        // dismissed after every choice.
                        if (item == CommentActions.COPY) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cmb != null) {
                                cmb.setPrimaryClip(ClipData.newPlainText(null, comment.mContent));
                            }
                            ToastUtils.show(context.getString(R.string.copied), Toast.LENGTH_SHORT);
                        } else if (item == CommentActions.DELETE) {
                            if (listener != null) {
                                listener.onDeleteClick(comment);
                            }
                        } else if (item == CommentActions.REPORT) {
                            if (listener != null) {
                                listener.onCommentMenuAction(comment, false);
                            }
                        } else {
                            CrashReporter.logException(new Exception("CommentAdapter onItemClick cannot match any case."));
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
        };

        /**
         * Same listener call as the delete item in the long-press menu.
         */
        final View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(comment);
                }
            }
        };

        final View.OnClickListener replyCountClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReplyCountClick(comment);
                }
            }
        };

        /**
         * The profile source is "hot_comment" for hot comments. The entry position comes from the
         * event params and falls back to "detail" when the params are null or the value is empty.
         */
        final View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fromPage = isHot(comment) ? "hot_comment" : "detail_page_comment_list";
                String enterPosition = null;
                if (eventParams != null) {
                    enterPosition = eventParams.getParam("enter_profile_position", "");
                }
                enterPosition = TextUtils.isEmpty(enterPosition) ? "detail" : enterPosition;
                ProfileEntryLauncher.getInstance().openProfileByUser(context, comment.mUserId,
                        comment.mAvatar, comment.mUserName, fromPage, enterPosition, eventParams);
            }
        };
    }

    /**
     * Connects the footer's load-more and retry actions to the listener. Retry shows loading and
     * asks for the next page only when a listener exists, and does nothing otherwise.
     */
    private class FooterLoadingView extends ListFooter {
        public FooterLoadingView(View view) {
            super(view);
        }

        @Override
        protected void loadMore() {
            if (listener != null) {
                listener.onLoadMore();
            }
        }

        @Override
        protected void retry() {
            if (listener != null) {
                showLoading();
                listener.onFooterToggle(true);
            }
        }
    }
}

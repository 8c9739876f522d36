/*
 * Lays out and binds the bottom action row of a feed card: digg, bury, comment and share buttons,
 * an exposed share strip, a spacer and a more icon. bind stores the holder, cell and list context.
 * It rebuilds the child list only when the article's bottomActions list differs from the last one
 * seen, and refreshes counts and selection on every call. showShareExposure and checkShareExposure
 * then open or collapse the share strip through cellModel.shareExposedType. Button clicks go to
 * the FeedListContext given to bind, so bind must run before any click, exposure or
 * handleFeedAction call.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.holder.snapshot.ShareHelper;
import com.ss.android.application.article.feed.view.share.ExposedShareViewVenus;
import com.ss.android.application.article.feed.view.share.ShareChannelAdapter;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionData;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedActionInfoLayoutView extends LinearLayout implements View.OnClickListener {
    /**
     * Both are set by bind and read later by the click handlers, the exposure methods and the
     * share callback.
     */
    ArticleFeedHolder feedItem;
    CellRef cellModel;
    private View rootView;
    private SimpleDetailActionItemView digItemView;
    private SimpleDetailActionItemView buryItemView;
    private SimpleDetailActionItemView commentItemView;
    private SSImageView moreIconView;
    private ExposedShareViewVenus exposedShareView;
    private View spaceView;

    private FeedListContext actionHelper;

    /**
     * Holds the names last laid out and starts as the full list of known names. If the first bound
     * article carries exactly this list, bind sees no change and keeps the inflated children as
     * they are.
     */
    private List<String> bottomActionNames = new ArrayList<>(Arrays.asList("digg", "bury", "comment", "share", "share-no-count"));
    private SimpleDetailActionItemView shareItemView;
    /**
     * Maps bottomActions names to the views bind adds back after a rebuild. "share" and
     * "share-no-count" both point at the same share view.
     */
    private Map<String, View> actionViews = new HashMap<>();
    /**
     * Scratch rectangle that checkShareExposure fills on each call.
     */
    protected Rect visibleRect = new Rect();

    /**
     * Tracks whether exposedShareView has been added since the last rebuild, so bind and
     * showShareExposure add it only once.
     */
    private boolean shareExposed = false;

    public FeedActionInfoLayoutView(Context context) {
        this(context, null);
    }

    public FeedActionInfoLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedActionInfoLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view, so rootView is this view.
        rootView = inflate(getContext(), R.layout.cell_info_layout_venus_opt, this);
        // Sets left padding to 8dp and right padding to 2dp, and keeps the padding top and bottom.
        setPadding((int) ViewUtils.dpToPx(getContext(), 8), getPaddingTop(), (int) ViewUtils.dpToPx(getContext(), 2), getPaddingBottom());

        digItemView = (SimpleDetailActionItemView) rootView.findViewById(R.id.cell_info_dig_item_opt);
        buryItemView = (SimpleDetailActionItemView) rootView.findViewById(R.id.cell_info_bury_item_opt);
        commentItemView = (SimpleDetailActionItemView) rootView.findViewById(R.id.cell_info_comment_item_opt);
        shareItemView = (SimpleDetailActionItemView) rootView.findViewById(R.id.cell_info_share_item_opt);
        moreIconView = (SSImageView) rootView.findViewById(R.id.cell_info_more_item);
        spaceView = rootView.findViewById(R.id.cell_info_space);
        exposedShareView = (ExposedShareViewVenus) rootView.findViewById(R.id.cell_info_share_expose_item_opt);

        // The more icon and the share strip get no listener here. The more icon gets one only in
        // applyBottomActionType, and the strip's callback is set in bindShareCallback.
        digItemView.setOnClickListener(this);
        buryItemView.setOnClickListener(this);
        commentItemView.setOnClickListener(this);
        shareItemView.setOnClickListener(this);

        // The keys must match the names in article.bottomActions, since bind looks views up by
        // those names when it re-adds children.
        actionViews.put("digg", digItemView);
        actionViews.put("bury", buryItemView);
        actionViews.put("comment", commentItemView);
        actionViews.put("share", shareItemView);
        actionViews.put("share-no-count", shareItemView);
    }

    /**
     * "video_action" hides the spacer and the more icon. "gif_action" and "thumbnail_action" hide
     * the share strip and send more-icon clicks to the holder's actionBarClickListener. Any other
     * type changes nothing. Nothing here makes the hidden views visible again.
     */
    public void applyBottomActionType(String type, ArticleFeedHolder feedItem) {
        switch (type) {
            case "video_action":
                ViewUtils.setVisibility(spaceView, View.GONE);
                ViewUtils.setVisibility(moreIconView, View.GONE);
                break;
            case "gif_action":
            case "thumbnail_action":
                ViewUtils.setVisibility(exposedShareView, View.GONE);
                moreIconView.setOnClickListener(feedItem.actionBarClickListener);
                break;
            default:
        }
    }

    public void bind(ArticleFeedHolder feedItem, CellRef cellModel, FeedListContext actionHelper) {
        this.feedItem = feedItem;
        this.cellModel = cellModel;
        this.actionHelper = actionHelper;

        Article article = this.cellModel.article;
        // List.equals compares element by element and in order. For example, [digg, comment]
        // against [digg, comment, share] counts as a change and causes a rebuild, while the same
        // names in the same order only rebind.
        boolean bottomActionNameChanged = !bottomActionNames.equals(article.bottomActions);
        if (bottomActionNameChanged) {
            // Keeps a reference to the article's own list, not a copy.
            bottomActionNames = article.bottomActions;
            shareExposed = false;
            // Removes every child, including the spacer and the more icon, which are added back in
            // fixed order at the end.
            removeAllViews();
        }

        for (int i = 0, size = article.bottomActions.size(); i < size; i++) {
            String action = article.bottomActions.get(i);
            // Unknown names keep -1 and match no case below. They still reach the add step, where
            // actionViews.get returns null, so no view is added.
            int viewId = -1;
            switch (action) {
                case "digg":
                    viewId = 0;
                    break;
                case "bury":
                    viewId = 1;
                    break;
                case "comment":
                    viewId = 2;
                    break;
                case "share":
                    viewId = 3;
                    break;
                case "share-no-count":
                    viewId = 4;
                    break;
                default:
            }

            // When bury, comment or share is disabled, continue skips both binding and the add
            // step, so that button is left out of the rebuilt row. Digg has no such check.
            // Example: with bury disabled and actions [digg, bury, comment], the row becomes digg
            // then comment.
            switch (viewId) {
                case 0:
                    bindActionItem(digItemView, article.mDiggCount, article);
                    digItemView.setSelected(article.mUserDigg);
                    break;
                case 1:
                    if (AppCore.getInstance().isBuryEnabled()) {
                        bindActionItem(buryItemView, article.mBuryCount, article);
                        buryItemView.setSelected(article.mUserBury);
                    } else {
                        continue;
                    }
                    break;
                case 2:
                    if (AppCore.getInstance().isCommentEnabled()) {
                        bindActionItem(commentItemView, article.mCommentCount, article);
                    } else {
                        continue;
                    }
                    break;
                case 3:
                case 4:
                    if (AppCore.getInstance().isShareEnabled()) {
                        bindShareCount(article);
                    } else {
                        continue;
                    }
                    break;
            }

            // Views are added in bottomActions order only on a rebuild. When the list is
            // unchanged, the existing children are just rebound above.
            if (bottomActionNameChanged) {
                View view = actionViews.get(action);
                if (view != null) {
                    addView(view);
                }
            }
        }

        // On a rebuild the share strip goes after the action buttons. Its channels and callback
        // are rebound on every bind, because the bound cell changes.
        if (isShareFeatureEnabled()) {
            if (bottomActionNameChanged) {
                addView(exposedShareView);
                shareExposed = true;
            }
            bindShareCallback();
        }

        // The spacer and the more icon always end up as the last two children of a rebuilt row.
        if (bottomActionNameChanged) {
            addView(spaceView);
            addView(moreIconView);
        }
    }

    /**
     * Does nothing if the cell already has a nonzero exposed type or has exposure disabled.
     * Otherwise it adds the strip if needed, asks the strip for a type based on cardHeight, stores
     * that type in the cell, shows it and logs an exposure event.
     */
    public void showShareExposure(int cardHeight) {
        if (this.cellModel.shareExposedType != 0 || this.cellModel.shareExposeDisabled) {
            return;
        }
        if (isShareFeatureEnabled()) {
            if (!shareExposed) {
                addView(exposedShareView);
                shareExposed = true;
            }
            bindShareCallback();
        }
        // A result of 0 is logged with mExposed 0, and any other value with mExposed 1. The raw
        // type goes into mExposedType.
        int exposeId = exposedShareView.calculateExposedType(cardHeight);
        cellModel.shareExposedType = exposeId;
        exposedShareView.showExposed(cellModel.shareExposedType);

        PageEvents.ShareExposeEvent event = new PageEvents.ShareExposeEvent();
        event.mPosition = "video_play_blast_show";
        if (exposeId != 0) {
            event.mExposed = 1;
        } else {
            event.mExposed = 0;
        }

        event.mExposedType = exposeId;
        StatisticManager.onEvent(BaseApplication.getInstance(), event);
    }

    /**
     * Collapses the strip when its on-screen rectangle comes within 20 pixels of the holder's
     * visible top or bottom. Example: if the holder's visible top is 100 and the strip's top is
     * 115, then 115 <= 120, so the type resets to 0 and the holder is told with
     * onShareExposureChanged(true).
     */
    public void checkShareExposure() {
        if (exposedShareView != null) {
            exposedShareView.getGlobalVisibleRect(visibleRect);
            if (visibleRect.top <= (feedItem.visibleRect.top + 20) || visibleRect.bottom >= (feedItem.visibleRect.bottom - 20)) {
                visibleRect.set(0, 0, 0, 0);
                cellModel.shareExposedType = 0;
                exposedShareView.resetExposed(cellModel.shareExposedType);

                feedItem.onShareExposureChanged(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == buryItemView) {
            handleDigOrBury(view);
        } else if (view == digItemView) {
            handleDigOrBury(view);
        } else if (view == shareItemView) {
            handleShare(view);
        } else if (view == commentItemView) {
            handleComment(view);
        }
    }

    /**
     * When the article lists "share-no-count", the count stays 0, which bindActionItem shows as no
     * text. Otherwise shares and reposts are summed, for example 3 + 2 gives a count of 5 for the
     * formatter.
     */
    private void bindShareCount(Article article) {
        int count = 0;
        if (!article.bottomActions.contains("share-no-count")) {
            count = article.mShareCount + article.mRepostCount;
        }
        bindActionItem(shareItemView, count, article);
    }

    private void bindShareCallback() {
        // Passes the cell's current exposed type so the strip shows its channels in the matching
        // state.
        exposedShareView.bindShareChannels(cellModel.shareExposedType, Article.getShareChannels(cellModel.article, new String[]{"facebook_story"}));
        exposedShareView.setOnShareClickCallback(new ShareChannelAdapter.OnShareClickCallback() {
            @Override
            public void onShareClick(View view, ActionData data) {
                // The anonymous callback reads cellModel and feedItem from the outer view when it
                // is clicked, so it always uses the most recently bound cell.
                ShareHelper.openShareDialog(data, cellModel, feedItem.hostCallback, feedItem.getClass());
            }
        });
    }

    /**
     * The button is visible only when the article's mToolbarStyle is 0. A formatted count of "0"
     * is replaced by null, so zero counts show no number.
     */
    private void bindActionItem(SimpleDetailActionItemView itemView, long count, Article article) {
        ViewUtils.updateVisibility(itemView, article.mToolbarStyle == 0 ? VISIBLE : GONE);
        String numberText = NumberFormatter.format(count);
        itemView.setText("0".equals(numberText) ? null : numberText);
    }

    private void handleDigOrBury(View view) {
        if (view == digItemView || view == buryItemView) {
            // Passes both buttons so the context can update either one. The boolean is true for
            // digg, and the final argument is false here but true in handleFeedAction.
            actionHelper.onDigOrBuryClick(feedItem, cellModel, digItemView, buryItemView, view == digItemView, false);
        }
    }

    private void handleShare(View view) {
        // Video-detail articles report the VIDEO share position, and all others report ARTICLE.
        if (cellModel.article.isVideoSpDetail()) {
            actionHelper.shareArticle(cellModel, view, PageEvents.SharePosition.VIDEO);
        } else {
            actionHelper.shareArticle(cellModel, view, PageEvents.SharePosition.ARTICLE);
        }
    }

    private void handleComment(View view) {
        actionHelper.openComment(cellModel, view, true);
    }

    /**
     * Read from display settings on each call, so the result can differ between binds.
     */
    protected boolean isShareFeatureEnabled() {
        return DisplaySettings.getInstance().feedVideoShareIcon.getBoolean();
    }

    /**
     * Runs the digg path (isDigg true, last flag true) for the given holder and returns the
     * context's result. It relies on cellModel and actionHelper set by an earlier bind.
     */
    public boolean handleFeedAction(ArticleFeedHolder feedItem) {
        return actionHelper.onDigOrBuryClick(feedItem, cellModel, digItemView, buryItemView, true, true);
    }
}

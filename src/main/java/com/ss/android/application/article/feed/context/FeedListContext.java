package com.ss.android.application.article.feed.context;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.dislike.DislikeDialogManager;
import com.ss.android.application.article.dislike.dialog.DislikeDialogListener;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleActionHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatEvent;

import java.util.List;

/**
 * The page a feed list is shown in, as its cells see it: the page's statistics, what is selected,
 * and what a tap on a cell does (open it, play its video, act on it).
 */
public interface FeedListContext {
    EventParamHelper getEventParamHelper();

    StatEvent getStatEvent();

    List<CellRef> getSelectedItems();

    boolean isUserVisible();

    void openDetail(CellRef item, View view, Bundle extras);

    void onAction(CellRef item, View view, ActionParam action);

    void onAction(CellRef item, View view, int position, ActionParam action);

    void onMoreClick(CellRef item, View view, ActionParam source);

    void playVideo(BaseFeedHolder holder, CellRef item, View videoContainer, View moreIcon, boolean auto, boolean showSoundIcon);

    void saveVideo(CellRef item);

    void refreshArticle(Article article);

    /** A tap on a cell outside its title and cover (e.g. on a saved video's progress) opens it. */
    default void onItemClick(CellRef item) {
        openDetail(item, null, null);
    }

    /**
     * A tap on a cell's digg (isDigg) or bury button: flips the user's state and the count on the
     * cell's article, shows it on the tapped view and has the list show the article again. A double
     * click only likes. Returns whether the article changed.
     */
    default boolean onDigOrBuryClick(BaseFeedHolder holder, CellRef item, View diggView, View buryView,
            boolean isDigg, boolean fromDoubleClick) {
        if (item == null || item.article == null) {
            return false;
        }
        View tapped = isDigg ? diggView : buryView;
        ArticleActionHelper helper = new ArticleActionHelper(tapped != null ? tapped.getContext() : null);
        helper.setArticle(item.article);
        helper.bindViews(item.itemView, null, tapped, isDigg ? buryView : diggView, null);
        boolean changed = isDigg ? helper.digg(true, fromDoubleClick) : helper.bury(true);
        if (changed) {
            refreshArticle(item.article);
        }
        return changed;
    }

    /** A tap on a cell's share button opens the cell's share and more panel, from the given source. */
    default void shareArticle(CellRef item, View view, ActionParam source) {
        onMoreClick(item, view, source);
    }

    /** A tap on a cell's comment button opens the cell (withComment: at its comments). */
    default void openComment(CellRef item, View view, boolean withComment) {
        openDetail(item, view, null);
    }

    /** A tap on a card cell (source: which card, e.g. "topic_card") opens the card. */
    default void onCardClick(CellRef item, View view, String source) {
        openDetail(item, view, null);
    }

    /** Opens the cell's article (a tap on a card that offers an article). */
    default void openArticle(CellRef item) {
        openDetail(item, null, null);
    }

    /**
     * A tap on a cell's follow button: follows the article's source, or unfollows it when the user
     * already follows it. The article keeps the state the server answers; callback may be null.
     */
    default void handleSubscribeClick(final Article article, final SubscribeApi.SubscribeCallback callback) {
        if (article == null || article.mSubscribeItem == null) {
            return;
        }
        FollowManager.getInstance().subscribe(article.mUserSubscription != 1, article.mSubscribeItem,
                new SubscribeApi.SubscribeCallback() {
                    @Override
                    public void onResult(boolean success, long sourceId, boolean subscribe) {
                        if (success) {
                            article.mUserSubscription = subscribe ? 1 : 0;
                            refreshArticle(article);
                        }
                        if (callback != null) {
                            callback.onResult(success, sourceId, subscribe);
                        }
                    }

                    @Override
                    public void onDone() {
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });
    }

    /**
     * A cell's dislike (from its more panel): shows the feed dislike dialog for the cell with the
     * page's statistics. Needs an activity behind the view; listener may be null.
     */
    default void showDislike(CellRef item, View view, int position, DislikeDialogListener listener) {
        if (item == null || view == null || !(view.getContext() instanceof android.app.Activity)) {
            return;
        }
        DislikeDialogManager.getInstance().showDislikeDialog((android.app.Activity) view.getContext(), item,
                listener, null, getStatEvent(), getEventParamHelper());
    }

    /** An ad cell came on screen; pages that count ad impressions override this. */
    default void onAdShown(NativeAd ad) {
    }

    /** A tap on an ad cell's detail part (action: the cell type, params: the ad's statistics) opens it. */
    default void onCellAction(CellRef item, View view, int action, EventParamHelper params) {
        openDetail(item, view, null);
    }

    /** A tap on a cell that stays on the page (e.g. an ad's action button); pages that record it override this. */
    default void onCellClick(CellRef item, View view, Bundle extras) {
    }

    /**
     * Asks before an ad's action (a video ad's download). The dialog's confirm button runs
     * positive, its cancel button negative, and backing out of it (when cancelable) neutral. A null
     * title shows the ad's title; wifiOnly adds the mobile-data note.
     */
    default void showAdActionDialog(View anchor, NativeAd ad, boolean cancelable, boolean wifiOnly, String title,
            final View.OnClickListener positive, final View.OnClickListener neutral,
            final View.OnClickListener negative) {
        if (anchor == null || ad == null) {
            return;
        }
        final View view = anchor;
        AlertDialog.Builder builder = new AlertDialog.Builder(anchor.getContext())
                .setTitle(TextUtils.isEmpty(title) ? ad.getTitle() : title)
                .setCancelable(cancelable);
        if (wifiOnly) {
            builder.setMessage(com.ss.android.article.whatshot.R.string.video_download_dialog_content);
        }
        String action = ad.getCallToAction();
        builder.setPositiveButton(TextUtils.isEmpty(action) ? anchor.getContext().getString(android.R.string.ok) : action,
                (dialog, which) -> {
                    if (positive != null) {
                        positive.onClick(view);
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            if (negative != null) {
                negative.onClick(view);
            }
        });
        builder.setOnCancelListener(dialog -> {
            if (neutral != null) {
                neutral.onClick(view);
            }
        });
        builder.show();
    }
}

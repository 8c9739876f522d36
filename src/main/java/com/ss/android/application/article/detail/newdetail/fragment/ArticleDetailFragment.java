/*
 * Shows one article's detail page. onCreateView inflates the layout and routes toolbar clicks to
 * this fragment. When readArguments succeeds, bindDetail loads the HTML body into a WebView and
 * binds the article at once. It then fetches the detail info behind the related rows on a thread
 * pool and posts it back through mainHandler, binding it only while the view is still valid. The
 * toolbar callbacks change the shared article (likes, favourites) and announce the change on the
 * default EventBus. The comment panel hides the host's toolbar and title bar, panelCloseCallback
 * shows them again, and back presses go to the panel while it is attached.
 */
package com.ss.android.application.article.detail.newdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.article.article.DiggBuryHelper;
import com.ss.android.application.article.comscore.ComScoreTracker;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleInfoHolder;
import com.ss.android.application.article.detail.DetailHost;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.DigClickEvent;
import com.ss.android.application.article.detail.FavorClickEvent;
import com.ss.android.application.article.detail.newdetail.comment.ArticleCommentInfo;
import com.ss.android.application.article.detail.newdetail.comment.CommentDialogFactory;
import com.ss.android.application.article.detail.RelatedNewsViewHolder;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.favor.FavorHelper;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.commentbusiness.comment.CommentInfo;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.EventV3;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.utils.CrashReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * The article detail page hosted by the detail Activity: the body of the host's article detail,
 * its related articles and keyword tags (the article info, through ArticleInfoHolder), with the
 * toolbar's like, favourite and comment actions.
 */
public class ArticleDetailFragment extends AbsDetailFragment2 implements DetailToolbarView.ToolbarListener {
    // item action codes: 4 = repin, 5 = unrepin
    private static final int ACTION_REPIN = 4;
    private static final int ACTION_UNREPIN = 5;

    private WebView bodyView;
    private ArticleInfoHolder infoHolder;
    private ArticleShareHelper2 shareHelper;
    /**
     * Bound to the main looper so the info fetched on the pool is bound on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Held here: the panel keeps its dismiss listener only weakly. */
    private final CommentPanelFragment.OnFragmentDismissListener panelCloseCallback = () -> {
        DetailHost host = getDetailHost();
        // Undoes both hides done in onCommentIconClick.
        host.setToolbarVisible(true);
        host.setTitleBarVisible(true);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        contentView = inflater.inflate(R.layout.article_detail_fragment, container, false);
        bodyView = contentView.findViewById(R.id.detail_body);
        toolbarView = contentView.findViewById(R.id.detail_toolbar);
        // Every toolbar action lands in the ToolbarListener methods below.
        toolbarView.setClickCallback(this);
        detailViewHolder = new DetailViewHolder();
        detailViewHolder.videoContainer = contentView.findViewById(R.id.detail_video_container);
        appSettings = AppCore.getInstance();
        View infoRoot = contentView.findViewById(R.id.detail_info_root);
        // Built before readArguments so that bindDetail and the toolbar callbacks can rebind it.
        infoHolder = new ArticleInfoHolder(getActivity(), inflater, infoRoot, infoRoot, 0, 0, 0, 0, 0,
                false, false, false);
        // When the arguments can't be read, the body stays empty and no info fetch starts.
        if (readArguments()) {
            bindDetail();
        }
        return contentView;
    }

    private void bindDetail() {
        // A missing session or content still loads the WebView, just with no body.
        String content = detailSession == null || detailSession.content == null ? "" : detailSession.content;
        bodyView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        DetailHost host = getDetailHost();
        // The host is told the page is loaded now, before the related info has come back.
        host.setDetailLoaded(true);
        host.updateBarState(false);
        infoHolder.bindArticle(article);
        ComScoreTracker.trackComScore(article, getContext());
        // Taken on the calling thread and only read inside the pool task.
        ArticleCache cache = ArticleCache.getInstance(getContext());
        ThreadPools.execute(() -> {
            ArticleDetailInfo info = null;
            try {
                info = ArticleFeedLoader.fetchArticleInfo(cache, article, 0L, category, 0, detailSource, null);
            } catch (Throwable t) {
                CrashReporter.logException(t);
            }
            // Copied to an effectively final local, which the posted lambda needs.
            ArticleDetailInfo loaded = info;
            mainHandler.post(() -> {
                // The fragment's view may be gone by the time the fetch ends; then the result is
                // dropped.
                if (isViewValid()) {
                    infoHolder.bindInfo(loaded, this::onRelatedClick, null, this);
                }
            });
        });
    }

    /** A related article's row opens that article's detail. */
    private void onRelatedClick(View row) {
        // Each related row carries its RelatedNewsViewHolder as its tag; the launch takes
        // mGroupId, mItemId, mAggrType and mDetailType from that holder's article.
        RelatedNewsViewHolder holder = (RelatedNewsViewHolder) row.getTag();
        ArticleDetailLauncher.INSTANCE.launch(getActivity(), holder.getArticle().mGroupId, holder.getArticle().mItemId,
                holder.getArticle().mAggrType, 0L, holder.getArticle().mDetailType, false, "", eventParamHelper);
    }

    @Override
    public CommentInfo getInfo() {
        return new ArticleCommentInfo(groupId);
    }

    @Override
    public void onDigToggled() {
        // handleDigg decides whether the like went through; only then is the operation saved to
        // the cache, the counts rebound and a DigClickEvent posted.
        DiggBuryHelper helper = new DiggBuryHelper(getContext());
        helper.setArticle(article);
        if (helper.handleDigg(true, false)) {
            ArticleCache.getInstance(getContext()).saveArticleOp(article);
            infoHolder.bindArticle(article);
            EventBus.getDefault().post(new DigClickEvent());
        }
    }

    @Override
    public void onFavorClicked(String from) {
        // Flips from the current repin state: with mUserRepin false, the new state is favoured and
        // the count goes up by one.
        boolean favored = !article.mUserRepin;
        // Never below zero: un-favouring with mRepinCount 0 gives max(0, -1) = 0.
        article.mRepinCount = Math.max(0, article.mRepinCount + (favored ? 1 : -1));
        FavorHelper.onFavorChanged(favored, article);
        // Queues code 4 for a favour or 5 for an un-favour, with the article.
        new BatchActionHelper(getContext(), appSettings).addAction(favored ? ACTION_REPIN : ACTION_UNREPIN, article);
        EventBus.getDefault().post(new FavorClickEvent(article.mItemId, favored));
    }

    @Override
    public void onWriteCommentClick() {
        // Kept in the inherited commentDialog field and shown as a child fragment tagged tool_bar.
        commentDialog = CommentDialogFactory.INSTANCE.create(eventParamHelper, article);
        commentDialog.show(getChildFragmentManager(), "tool_bar");
    }

    /** The comment icon opens the article's comment panel over the page, with the host's bars hidden until it closes. */
    @Override
    public void onCommentIconClick() {
        CommentPanelFragment panel = CommentPanelFragment.newInstance(article, false, logExtra);
        // replace keeps at most one panel in the container; the tag is the one handleBackPressed
        // looks up.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.card_slide_in_from_bottom, R.anim.card_slide_out_to_bottom)
                .replace(R.id.comment_fragment_container, panel, "comment_section_fragment").commit();
        // commit only schedules the transaction, so the listener is in place before the panel can
        // be dismissed.
        panel.setDismissListener(panelCloseCallback);
        DetailHost host = getDetailHost();
        host.setToolbarVisible(false);
        host.setTitleBarVisible(false);
    }

    /** An open comment panel takes back first (its reply thread, then the panel), as on the gallery page. */
    @Override
    public boolean handleBackPressed() {
        Fragment panel = getChildFragmentManager().findFragmentByTag("comment_section_fragment");
        // While the panel is attached it takes every back press; the fragment's own back handling
        // runs only once it is gone.
        if (panel instanceof CommentPanelFragment) {
            ((CommentPanelFragment) panel).handleBackPress();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onShareClick() {
        getShareHelper().shareArticle(article, PageEvents.ActionParams.DEFAULT);
    }

    @Override
    public void onShareItemClick(int actionId) {
        // Goes through prepareShare with the chosen action, tagged with the detail page toolbar's
        // share position.
        getShareHelper().prepareShare(article, actionId, EventV3.SharePositionV1.DETAIL_PAGE_TOOLBAR);
    }

    private ArticleShareHelper2 getShareHelper() {
        // Built on first use and reused by both share paths; the activity must be an AbsActivity
        // for the cast.
        if (shareHelper == null) {
            shareHelper = new ArticleShareHelper2((AbsActivity) getActivity(), eventParamHelper,
                    new BatchActionHelper(getContext(), appSettings), 200);
            shareHelper.attachEventHelper(this);
        }
        return shareHelper;
    }
}

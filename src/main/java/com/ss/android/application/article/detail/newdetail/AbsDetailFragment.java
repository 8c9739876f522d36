package com.ss.android.application.article.detail.newdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.article.article.DiggBuryHelper;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.DetailHost;
import com.ss.android.application.article.detail.DetailItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentDetailCallback;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the detail pages that show one article inside the detail host (the gallery page): it
 * keeps the article, the detail info loaded per group (detailInfoMap), the host, and turns the
 * page's visibility into onVisibilityChanged with a stay report when the page is left. The
 * subclass builds the content view and answers the toolbar, title bar and comment actions.
 */
public abstract class AbsDetailFragment extends BaseFragmentPage implements DetailCallback,
        BaseSubscribeManager.SubscribeListener {

    /** Where the page was entered from, for the comment and like events. */
    protected String enterFrom;
    /** Detail info per group id, filled by bindArticle. */
    protected Map<Long, ArticleDetailInfo> detailInfoMap = new HashMap<>();

    private Article article;
    private WeakReference<DetailHost> hostRef;
    private boolean visible;
    private boolean titleBarVisible = true;

    public void setDetailHost(DetailHost host) {
        this.hostRef = new WeakReference<>(host);
    }

    /** The host, or null when none was set or it was collected. */
    public DetailHost getDetailHost() {
        return hostRef != null ? hostRef.get() : null;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Article getArticle() {
        return article;
    }

    /** The loaded detail info of the page's article, or null before it is bound. */
    public ArticleDetailInfo getDetailInfo() {
        return article == null ? null : detailInfoMap.get(article.mGroupId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            enterFrom = args.getString("enter_from", enterFrom);
        }
        FollowManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    /** The page's content view. */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                                Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setPageVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setPageVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            setPageVisible(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        FollowManager.getInstance().removeListener(this);
        onArticleUnloaded();
        super.onDestroy();
    }

    private void setPageVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (!visible) {
            // The stay is reported before the subclass resets its stamps for the hidden state.
            reportPageStay();
        }
        onVisibilityChanged(visible);
    }

    /** The page became visible to the user or stopped being visible. */
    protected void onVisibilityChanged(boolean visible) {
    }

    /** Reports how long the page was shown; called when the page is left. */
    protected void reportPageStay() {
    }

    /** The page's article is released. */
    protected abstract void onArticleUnloaded();

    /**
     * Keeps the loaded detail info of the article under its group id; isForward is true when the
     * info comes from moving forward in the pager.
     */
    protected void bindArticle(ArticleDetailInfo info, boolean isForward) {
        if (info != null) {
            detailInfoMap.put(info.groupId, info);
        }
    }

    /** The host hands the page the loaded detail info of its article. */
    public void setDetailInfo(ArticleDetailInfo info) {
        bindArticle(info, false);
    }

    /** The article is shown: it counts as read from now on. */
    protected void bindArticleInternal(Article article) {
        if (article == null) {
            return;
        }
        this.article = article;
        article.mReadTimestamp = System.currentTimeMillis();
    }

    /** Opens the comments of the article unless commenting is banned on it. */
    protected void onCommentEntryClickInternal(Article article) {
        if (article == null || article.mBanComment) {
            return;
        }
        onCommentEntryClick(enterFrom);
    }

    /** True while the article's detail info is not loaded yet. */
    protected boolean needsContentLoad() {
        return getDetailInfo() == null;
    }

    protected boolean isUserLoggedIn() {
        return AccountSession.getInstance().isLoggedIn();
    }

    /** Likes the article (or takes the like back), sends it to the server and stores the new state with it. */
    protected void performLike(String enterFrom) {
        Article article = getArticle();
        if (article == null) {
            return;
        }
        DiggBuryHelper helper = new DiggBuryHelper(getContext());
        helper.setArticle(article);
        if (helper.handleDigg(true, false)) {
            ArticleCache.getInstance(getContext()).saveArticleOp(article);
        }
    }

    /** Follows the source of the article, or unfollows it when it is followed; position is where the button was. */
    protected void subscribe(SubscribeListItem item, String position) {
        if (item == null) {
            return;
        }
        eventParamHelper.put("follow_position", position);
        FollowManager.getInstance().follow(!FollowManager.getInstance().isFollowed(item.getSourceId()), item, null);
    }

    protected boolean isTitleBarVisible() {
        return titleBarVisible;
    }

    protected void setTitleBarVisibleState(boolean visible) {
        this.titleBarVisible = visible;
    }

    /**
     * Reports the event with the page's article (or the given one) and the map merged in;
     * useLogExtra adds the page's log_extra argument.
     */
    public void sendEvent(StatisticEvent event, Article article, Map<String, Object> params, boolean useLogExtra) {
        if (event == null) {
            return;
        }
        Article a = article != null ? article : getArticle();
        if (a != null) {
            event.combineEvent(a.getStatisticsModel());
        }
        event.combineMap(params);
        if (useLogExtra && getArguments() != null) {
            event.combineJsonObject(getArguments().getString("log_extra"));
        }
        StatisticManager.report(getContext(), event);
    }

    @Override
    public void onEvent(StatisticEvent event, Article article, Map<String, Object> params) {
        sendEvent(event, article, params, true);
    }

    /** Back press of the given type; true when the page consumed it. */
    public boolean onBackPressed(int type) {
        return false;
    }

    public abstract void onLikeClick(String enterFrom);

    public abstract void onShowComments(String enterFrom);

    public abstract void onCommentEntryClick(String eventFrom);

    public abstract boolean isSwipeEnabled();

    public abstract void onSubscribeClick();

    public abstract void onPageShown();

    public abstract void onPageHidden();

    /** The article's comment count changed by dcount. */
    public abstract void onCommentCountChanged(int dcount);

    public abstract void onCommentDetailRequested(CommentItem item, ArrayList<CommentItem> commentList,
                                                  boolean isFromRecentlyHot, CommentDetailCallback callback);

    /** The bars' opacity changed to alpha (0 to 1). */
    public abstract void onBarAlphaChanged(float alpha);

    public abstract boolean isFullScreen();

    protected abstract void onPagesLoaded(List<DetailItem> pages);

    public abstract void onFollowResult(boolean isSuccess, int errorCode, AccountInfo accountInfo);
}

/*
 * Shows a gallery article as a swipeable pager of images, with a description line giving the page
 * number and title, and a bottom bar with like, comment and follow actions. Each time the fragment
 * becomes visible, refreshDetail copies the detail info's pages into pageItems, which the pager
 * adapter shares, refreshes the indicator and rebinds the bar. The page listener records the
 * furthest page reached in maxPageIndex, and reportPageStay turns that into a read percentage
 * along with the time since enterTime. Comments open in a child CommentPanelFragment under the tag
 * comment_section_fragment, which hides the host bars until its dismiss listener restores them.
 * The fragment registers on the default EventBus when its view is created and unregisters in
 * onDestroyView.
 */
package com.ss.android.application.article.detail.newdetail.gallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alvabex.touchtileimageview.CatchExceptionViewPager;
import com.alvabex.touchtileimageview.FixScrollJumpViewPager;
import com.ss.android.application.app.analytics.stat.CommentEntryEvent;
import com.ss.android.application.app.analytics.stat.StayStatEvent;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.framework.image.GalleryImage;
import com.ss.android.application.article.detail.DetailHost;
import com.ss.android.application.article.detail.DetailItem;
import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.newdetail.AbsDetailFragment;
import com.ss.android.application.article.detail.newdetail.DetailMovementMethods;
import com.ss.android.application.article.detail.newdetail.comment.CommentDetailCallback;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragment;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryDetailFragment extends AbsDetailFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateContentView; later lookups, such as the pager in
     * loadArticleInfo and the background in onBarAlphaChanged, go through it.
     */
    public View contentView;
    private TextView descriptionText;
    private GalleryPagerAdapter pagerAdapter;
    /**
     * Shared by reference with the pager adapter, so loadArticleInfo refills it in place and then
     * notifies the adapter rather than replacing the list.
     */
    private ArrayList<GalleryImage> pageItems = new ArrayList<>();
    /**
     * Highest zero-based page index selected so far; it starts at 0, so the first page counts as
     * read even without a page change.
     */
    int maxPageIndex;
    /**
     * Start of the current stay in milliseconds; 0 means no stay has started, and reportPageStay
     * then reports nothing.
     */
    protected long enterTime = 0L;
    /**
     * Set from the last successful block event for this article's source; while true,
     * onSubscribeChanged leaves the follow state alone.
     */
    private boolean subscriptionOverride;
    /**
     * Handed to each comment panel that is shown, so closing it brings back the host's toolbar and
     * title bar.
     */
    private CommentPanelFragment.OnFragmentDismissListener closeCallback;
    /**
     * Value that the next pager tap passes to setBarsVisible before it is flipped.
     */
    private boolean barsVisible;
    private SimpleDetailActionItemView likeView;
    private SimpleDetailActionItemView commentView;
    private TextView followView;

    /**
     * The dismiss callback is built once here, so the same instance is handed to every comment
     * panel.
     */
    public GalleryDetailFragment() {
        this.closeCallback = () -> showBars();
    }

    private void showBars() {
        DetailHost host = getDetailHost();
        if (host != null) {
            host.setToolbarVisible(true);
            host.setTitleBarVisible(true);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be inflated before initViews looks them up, and registration is guarded so a
        // second view creation does not register this object again.
        this.contentView = inflater.inflate(R.layout.gallery_detail_fragment, container, false);
        initViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return this.contentView;
    }
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void initViews() {
        this.descriptionText = this.contentView.findViewById(R.id.description_txt);
        descriptionText.setMovementMethod(DetailMovementMethods.create());
        CatchExceptionViewPager pager = (CatchExceptionViewPager) this.contentView.findViewById(R.id.gallery_image_viewer_view_page);
        // The adapter holds pageItems itself; the list is empty here and is filled later by
        // loadArticleInfo.
        this.pagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(), this.pageItems);
        pager.addOnPageChangeListener(new FixScrollJumpViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to leave the detail is allowed only on the first page, so on later pages
                // horizontal drags go to the pager.
                if (getDetailHost() != null && getActivity() instanceof NewDetailActivity) {
                    ((NewDetailActivity)getActivity()).setSwipeEnabled(position == 0);
                }

                // Keeps the furthest page reached: going back from page 4 to page 2 leaves
                // maxPageIndex at 4.
                if (position >= GalleryDetailFragment.this.maxPageIndex) {
                    GalleryDetailFragment.this.maxPageIndex = position;
                }

                GalleryDetailFragment.this.updatePageIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setAdapter(this.pagerAdapter);
        pager.setOnClickListener(this);
        this.likeView = this.contentView.findViewById(R.id.gallery_like);
        this.commentView = this.contentView.findViewById(R.id.gallery_comment);
        this.followView = this.contentView.findViewById(R.id.gallery_follow);
        // Rebinding right after the like refreshes the selected state and count; if the like does
        // not go through, the bar is rebound unchanged.
        this.likeView.setOnClickListener(v -> {
            onLikeClick("detail_bar");
            bindBar();
        });
        this.commentView.setOnClickListener(v -> onShowComments("detail_bar"));
        this.followView.setOnClickListener(v -> onSubscribeClick());
        // These profile-entry values are stored in eventParamHelper before setEventParams hands
        // that same helper to the title bar.
        this.eventParamHelper.put("enter_profile_position", "detail");
        this.eventParamHelper.put("enter_profile_click_by", "detail_page_comment_list");
        setEventParams();
    }

    /**
     * Copies the current article's group, aggregation and item ids into eventParamHelper and gives
     * the title bar that helper; nothing happens outside NewDetailActivity or when the title bar
     * or article is missing.
     */
    private void setEventParams() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof NewDetailActivity) {
            NewDetailActivity newDetailActivity = (NewDetailActivity)activity;
            DetailTitlebarView titleBarView = newDetailActivity.getTitleBarView();
            Article article = newDetailActivity.getCurrentArticle();
            if (titleBarView != null && article != null) {
                this.eventParamHelper.put("EVENT_PARAM_GROUP_ID", article.mGroupId);
                this.eventParamHelper.put("EVENT_PARAM_AGGR_TYPE", article.mAggrType);
                this.eventParamHelper.put("EVENT_PARAM_ITEM_ID", article.mItemId);
                titleBarView.setEventParamHelper(this.eventParamHelper);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with swipe enabled, matching the first page the pager shows.
        if (this.getDetailHost() != null && this.getActivity() instanceof NewDetailActivity) {
            ((NewDetailActivity)this.getActivity()).setSwipeEnabled(true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A comment section child, if present, gets the first chance at the result; only results
        // it does not handle reach the superclass.
        Fragment fragment = this.getChildFragmentManager().findFragmentByTag("comment_section_fragment");
        if (fragment instanceof CommentSectionFragment) {
            boolean handled = CommentSectionFragment.ResultHandler.handleActivityResult(requestCode, resultCode, data, (CommentSectionFragment)fragment);
            if (handled) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The stay clock restarts both when the fragment is shown and when it is hidden.
        this.enterTime = System.currentTimeMillis();
        if (visible) {
            this.refreshDetail();
        }

    }

    /**
     * Reloads pages and bar from the current article, then asks the host to update its bar for
     * whether content still needs loading.
     */
    protected void refreshDetail() {
        this.loadArticleInfo(this.getArticle());
        this.updateBarState();
    }

    @Override
    protected void bindArticle(ArticleDetailInfo info, boolean isForward) {
        super.bindArticle(info, isForward);
        DetailHost host = this.getDetailHost();
        // For a deleted or forbidden article the items are cleared so nothing renders, and the
        // host is not marked as loaded.
        if (this.getArticle().isDeletedOrForbidden()) {
            info.detailItems.clear();
            if (host != null) {
                host.showArticleDeleted();
            }
            return;
        }
        if (host != null) {
            host.setDetailLoaded(true);
        }

    }

    /**
     * Percent of pages reached, using integer division: with 7 pages and maxPageIndex 2 it gives
     * 3*100/7 = 42. An empty gallery counts as one page, so with maxPageIndex still 0 the result
     * is 100 instead of a division by zero.
     */
    private int getReadProgressPercent() {
        int pageCount = this.pageItems.size();
        int curIndex = this.maxPageIndex + 1;
        if (pageCount <= 0) {
            pageCount = 1;
        }

        return curIndex * 100 / pageCount;
    }

    @Override
    protected void reportPageStay() {
        // Without a started stay nothing is reported, not even the read event.
        if (this.enterTime <= 0L) {
            return;
        }

        long stayTime = System.currentTimeMillis() - this.enterTime;
        if (stayTime > 0L) {
            StayStatEvent stayStatEvent = new StayStatEvent();
            // Milliseconds become seconds, so a stay of 2500 ms is reported as 2.5.
            stayStatEvent.mStayTime = (double)stayTime / (double)1000;
            this.sendEvent(stayStatEvent, null, null, true);
            StatisticManager.report(BaseApplication.getInstance(), stayStatEvent.withEventParams(this.eventParamHelper));
        }

        PageEvents.GalleryReadEvent readEvent = new PageEvents.GalleryReadEvent();
        readEvent.mPct = this.getReadProgressPercent();
        readEvent.mPageCount = this.pageItems.size();
        // The read count is capped at the page count: with 5 pages and maxPageIndex 6 it reports
        // 5.
        readEvent.mReadCount = Math.min(this.maxPageIndex + 1, readEvent.mPageCount);
        readEvent.combineMapV3(EventParamUtils.getCommonParams(this.eventParamHelper, null));
        StatisticManager.report(BaseApplication.getInstance(), readEvent);
    }

    /**
     * A missing article shows the load error; otherwise pages come from the current detail info,
     * and when there are none the host shows a load error instead.
     */
    private void loadArticleInfo(Article article) {
        DetailHost host = this.getDetailHost();
        if (article == null) {
            if (host != null) {
                host.showLoadError();
            }
            return;
        }

        if (article.isDeletedOrForbidden()) {
            if (host != null) {
                host.showArticleDeleted();
                return;
            }
        } else if (this.getDetailInfo() != null && this.getDetailInfo().pages != null) {
            this.pageItems.clear();
            this.pageItems.addAll(this.getDetailInfo().pages);
            // The indicator is set for the pager's current page before the adapter is told about
            // the new list.
            CatchExceptionViewPager pager = this.contentView.findViewById(R.id.gallery_image_viewer_view_page);
            this.updatePageIndicator(pager.getCurrentItem());
            this.pagerAdapter.notifyDataSetChanged();
        } else if (host != null) {
            host.showLoadError();
            return;
        }

        long now = System.currentTimeMillis();
        // If the article was read less than a minute (60000 ms) ago, comment entry handling runs
        // at once.
        if (now - article.mReadTimestamp < 60000L) {
            this.onCommentEntryClickInternal(article);
        }

        // Restarts the stay clock at the same instant used for the check above.
        this.enterTime = now;
        this.bindArticleInternal(article);
        this.bindBar();
    }

    /** The bar shows the article's like and comment counts and, when it has a source, whether it is followed. */
    private void bindBar() {
        Article article = this.getArticle();
        if (article == null || this.likeView == null) {
            return;
        }
        this.likeView.setSelected(article.mUserDigg);
        // Counts of 0 or less show the empty-label strings instead of a number.
        this.likeView.setText(article.mDiggCount > 0 ? NumberFormatter.format(getContext(), article.mDiggCount)
                : getString(R.string.action_forall_digg_empty));
        this.commentView.setText(article.mCommentCount > 0 ? NumberFormatter.format(getContext(), article.mCommentCount)
                : getString(R.string.action_forall_comment_empty));
        SubscribeListItem source = article.mSubscribeItem;
        // The follow button is hidden when the article has no source; its label is read from
        // FollowManager, not from the article.
        ViewUtils.setVisibility(this.followView, source == null ? View.GONE : View.VISIBLE);
        if (source != null) {
            this.followView.setText(FollowManager.getInstance().isFollowed(source.getSourceId())
                    ? R.string.subscribe_following : R.string.subscribe_follow);
        }
    }

    private void updateBarState() {
        DetailHost host = this.getDetailHost();
        if (host != null) {
            host.updateBarState(this.needsContentLoad());
        }

    }

    @Override
    protected void onArticleUnloaded() {
    }

    @Override
    public void onSubscribeChanged(long groupId, boolean status) {
        // Ignores changes when the view is gone, when the article is missing, or while a block has
        // set subscriptionOverride.
        if (this.isAdded() && this.contentView != null) {
            if (this.getArticle() == null) {
                return;
            }

            if (this.subscriptionOverride) {
                return;
            }

            ArticleDetailInfo detailInfo = this.detailInfoMap.get(this.getArticle().mGroupId);
            if (detailInfo == null || detailInfo.subscribeInfo == null) {
                return;
            }

            // The subscribed flag is re-read from FollowManager rather than taken from the groupId
            // and status arguments, then mirrored into the article as 1 or 0.
            detailInfo.isSubscribed = FollowManager.getInstance().isFollowed(detailInfo.subscribeInfo.getSourceId());
            this.getArticle().mUserSubscription = detailInfo.isSubscribed ? 1 : 0;
            this.bindBar();
        }

    }

    @Override
    public void onLikeClick(String enterFrom) {
        // Liking needs both a logged-in user and a passing login check; like_by is set just before
        // performLike so the like event carries it.
        if (this.isUserLoggedIn() && AccountUtils.checkLogin(true, false)) {
            this.eventParamHelper.put("like_by", "click_button");
            this.performLike(enterFrom);
        }

    }

    @Override
    public void onShowComments(String enterFrom) {
        this.showCommentFragment(true);
    }

    @Override
    public void onCommentEntryClick(String eventFrom) {
        this.openCommentSection();
    }

    @Override
    public boolean isSwipeEnabled() {
        // Reports swipe as disabled for the whole fragment; the first-page swipe is set directly
        // on NewDetailActivity by the page listener.
        return false;
    }

    @Override
    public void onSubscribeClick() {
        Article article = this.getArticle();
        if (article == null) {
            return;
        }

        this.subscribe(article.mSubscribeItem, "detail_page_top_bar");
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public boolean onBackPressed(int type) {
        // For back type 2 an open comment panel consumes the back press and the superclass is not
        // called.
        if (type == 2) {
            Fragment fragment = this.getChildFragmentManager().findFragmentByTag("comment_section_fragment");
            if (fragment instanceof CommentPanelFragment) {
                ((CommentPanelFragment)fragment).handleBackPress();
                return true;
            }
        }

        return super.onBackPressed(type);
    }

    /**
     * Reuses the panel found by tag or creates one, then replaces the container's content with it.
     * The dismiss listener is set on every call, and the host bars stay hidden until that listener
     * runs.
     */
    private void showCommentFragment(boolean slideUpCommentBar) {
        FragmentManager manager = this.getChildFragmentManager();
        Fragment fragment = manager.findFragmentByTag("comment_section_fragment");
        if (fragment == null) {
            fragment = CommentPanelFragment.newInstance(this.getArticle(), slideUpCommentBar, this.enterFrom);
        }

        manager.beginTransaction().setCustomAnimations(R.anim.card_slide_in_from_bottom, R.anim.card_slide_out_to_bottom).replace(R.id.comment_fragment_container, fragment, "comment_section_fragment").commit();
        ((CommentPanelFragment)fragment).setDismissListener(this.closeCallback);
        DetailHost host = this.getDetailHost();
        if (host != null) {
            host.setToolbarVisible(false);
            host.setTitleBarVisible(false);
        }

    }

    public void openCommentSection() {
        CommentEntryEvent event = new CommentEntryEvent();
        // The count goes into the event only when it is zero or more.
        if (this.getArticle() != null && this.getArticle().mCommentCount >= 0) {
            event.mArticleCommentCount = this.getArticle().mCommentCount;
        }

        this.sendEvent(event, null, null, true);
        StatisticManager.report(BaseApplication.getInstance(), event.toV3(this.eventParamHelper));
        if (this.getArticle() != null) {
            // The comment bar slides up only for an article with no comments whose comments are
            // not banned.
            this.showCommentFragment(this.getArticle().mCommentCount == 0 && !this.getArticle().mBanComment);
        }
    }

    @Override
    public void onCommentCountChanged(int dcount) {
        if (this.getArticle() != null) {
            // dcount is a change rather than a total, so -1 after a deletion lowers the count by
            // one before refreshDetail rebinds the bar.
            this.getArticle().mCommentCount += dcount;
            if (this.isAdded()) {
                this.refreshDetail();
            }

        }
    }

    @Override
    public void onCommentDetailRequested(CommentItem item, ArrayList<CommentItem> commentList, boolean isFromRecentlyHot, CommentDetailCallback callback) {
        Fragment fragment = this.getChildFragmentManager().findFragmentByTag("comment_section_fragment");
        if (fragment != null) {
            // The comment detail opens inside the comment panel's own child manager, so nothing
            // happens when no panel exists.
            CommentDetailHelper.show(item, commentList, this.getArticle(), this, this.enterFrom, isFromRecentlyHot, fragment.getChildFragmentManager(), R.id.comment_detail_container, -1, this.eventParamHelper, callback);
        }
    }

    @Override
    public void onBarAlphaChanged(float alpha) {
        if (this.isTitleBarVisible() && this.contentView != null) {
            // Scales the full opacity of black, 255, by alpha: an alpha of 0.4 gives 102.
            int almostAlpha = (int)((float)Color.alpha(Color.BLACK) * alpha);
            Drawable toolbarsBackground = this.contentView.getBackground();
            if (toolbarsBackground != null) {
                toolbarsBackground.setAlpha(almostAlpha);
            }

            // The description hides once the bars fade below half opacity.
            int descVisibility = alpha < 0.5 ? View.GONE : View.VISIBLE;
            ViewUtils.setVisibility(this.descriptionText, descVisibility);
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBockUserResultEvent(BlockUserResultEvent event) {
        // Acts only on successful events while the view exists. If the affected user is this
        // article's source, the article and its detail info are marked unfollowed; FollowManager
        // is updated for that user whenever the article has a source.
        if (event != null) {
            if (this.contentView != null && this.isAdded()) {
                if (event.isSuccess()) {
                    Article article = this.getArticle();
                    if (article != null && article.mSubscribeItem != null) {
                        boolean isBlocked = event.isBlocked();
                        if (article.mSubscribeItem.getSourceId() == event.getUserId()) {
                            article.mUserSubscription = 0;
                            // Unblocking clears the override, which lets onSubscribeChanged update
                            // follow state again.
                            this.subscriptionOverride = isBlocked;
                            article.mSubscribeItem.setHasSubscribed(0);
                            ArticleDetailInfo di = this.detailInfoMap.get(article.mGroupId);
                            if (di != null && di.subscribeInfo != null) {
                                di.isSubscribed = false;
                                article.mSubscribeItem.setHasSubscribed(0);
                            }
                        }

                        FollowManager.getInstance().updateFollow(event.getUserId(), isBlocked, true);
                    }
                }
            }
        }
    }

    // Tapping the pager toggles the bars and the description text.
    @Override
    public void onClick(View v) {
        // Passes the current flag and then flips it: starting from false, the first tap hides the
        // bars and description and the second tap shows them.
        if (v.getId() == R.id.gallery_image_viewer_view_page) {
            this.setBarsVisible(this.barsVisible);
            this.barsVisible = !this.barsVisible;
        }

    }

    /**
     * Shows or hides the host's title bar and toolbar together with the description text.
     */
    private void setBarsVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        DetailHost host = this.getDetailHost();
        if (host != null) {
            host.setTitleBarVisible(isVisible);
            host.setToolbarVisible(isVisible);
        }

        ViewUtils.setVisibility(this.descriptionText, visibility);
    }

    void updatePageIndicator(int curPage) {
        // Out-of-range pages and null items leave the text as it was.
        if (this.pageItems != null && curPage < this.pageItems.size()) {
            GalleryImage item = this.pageItems.get(curPage);
            if (item == null) {
                return;
            }

            // Builds a one-based label: index 2 of 10 pages titled Sunset reads 3/10, then four
            // spaces, then Sunset.
            String desc = (curPage + 1) + "/" + this.pageItems.size() + "    " + item.title;
            this.descriptionText.setText(desc);
        }

    }

    @Override
    protected void onPagesLoaded(List<DetailItem> pages) {
    }

    @Override
    public void onFollowResult(boolean isSuccess, int errorCode, AccountInfo accountInfo) {
    }

}

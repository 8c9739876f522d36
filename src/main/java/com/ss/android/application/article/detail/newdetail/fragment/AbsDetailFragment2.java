/*
 * Provides the shared base for article detail pages: it reads the article and launch options from
 * the fragment arguments and the DetailHost, keeps the embedded video height between a minimum and
 * a maximum, and switches host paging, toolbar, slide-back and the comment dialog when the video
 * enters or leaves fullscreen. It also builds and reports statistics events and decides how back
 * navigation leaves a page opened for a single item. The host is held weakly and set through
 * setDetailHost, and readArguments gives up without it and binds to toolbarView, so both must be
 * in place before arguments are read. Most listener callbacks are empty here.
 */
package com.ss.android.application.article.detail.newdetail.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.statistics.events.ArticleStatisticEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.article.ad.model.EmbeddedNativeAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.detail.DetailEventHelper;
import com.ss.android.application.article.detail.DetailHost;
import com.ss.android.application.article.detail.DetailPage;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.event.VideoFullscreenEvent;
import com.ss.android.application.article.feed.stats.FeedLayoutHelper;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.application.article.video.utils.VideoPlayerUtils;
import com.ss.android.application.article.ad.view.compound.callback.AdVideoCallback;
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog;
import com.ss.android.application.commentbusiness.comment.CommentInfo;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountChangeListener;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements many callback interfaces so the comment adapter, video player, account and subscribe
 * managers, detail host and message handler can all call into one fragment; the concrete subclass
 * supplies the layout and fills in the empty hooks.
 */
public abstract class AbsDetailFragment2 extends BaseFragmentPage implements DetailCallback,
        CommentAdapter.CommentActionListener, DetailEventHelper.DetailEventListener, DetailPage,
        DetailConfig, VideoController.PlayerListener, CommentInfo.CommentInfoProvider, AccountChangeListener,
        BaseSubscribeManager.SubscribeListener, MessageHandler.ExtraListener {

    protected View contentView;
    protected DetailViewHolder detailViewHolder;

    protected SimpleTextWriteCommentDialog commentDialog;

    /**
     * Copied from the article in readArguments, together with the item id, group id and
     * aggregation type, so statistics can still be built from these ids when no article is passed.
     */
    protected int detailType;
    protected long itemId;
    protected long groupId;
    protected int aggrType;

    protected boolean noHwAcceleration = false;

    protected boolean fromNotification = false;
    protected long pushClickTime;

    // Opened for a single item (view_single_id): back may relaunch the app or return to the
    // task recorded in stay_tt, previous_task_id and previous_task_intent.
    protected boolean viewSingleId = false;
    /**
     * Stays -1 unless the arguments carry stay_tt; only the value 0 makes readArguments load the
     * previous task id and intent and makes the first back press try to return to that task.
     */
    protected int stayTt = -1;
    protected int previousTaskId;
    protected String previousTaskIntent;
    /**
     * Set to false once handleBackPressed gets past its early returns, so the previous-task path
     * is tried at most on the first such press; later presses fall through to the task-root check.
     */
    protected boolean taskRootCheck = true;
    /**
     * Index passed to the host's getArticleAt to find this page's article; it is 0 unless changed.
     */
    protected int itemPosition;

    protected String category;

    /**
     * True only when the section argument is comment; commentGroupId and commentId are then taken
     * from the article and its comment, otherwise both stay 0.
     */
    protected boolean isCommentSection;
    protected long commentGroupId = 0l;
    protected long commentId = 0l;

    protected Article article;

    protected String logExtra;

    protected AppCore appSettings;

    protected ArticleDetail detailSession;

    /**
     * JSON text from the detail_source argument, merged by getSourceParam into a new event on
     * every call; null when the argument is absent.
     */
    protected String detailSource = null;

    protected boolean videoContinue = false;


    /**
     * Bounds set by updateVideoSize; scrollToolbar ignores any height outside them.
     */
    protected int minVideoHeight;
    protected int maxVideoHeight;

    /**
     * Records the video view size on entering fullscreen and resizes the video container on
     * leaving it and on configuration changes.
     */
    private FeedLayoutHelper feedHelper = new FeedLayoutHelper();

    protected int feedOffset;
    protected int feedPosition;
    protected int feedPageSize;
    protected int feedPageIndex;


    protected DetailToolbarView toolbarView;

    protected FrameLayout fullscreenContainer;
    protected VideoController videoController;
    protected ItemIdInfo itemIdInfo;


    protected VideoPlayerUtils.VideoPlayerHolder videoPlayerHolder;
    /**
     * Weak so the fragment does not keep the host alive; getDetailHost returns null before
     * setDetailHost or once the host is collected.
     */
    protected WeakReference<DetailHost> detailHostRef;

    /**
     * Set to the activity in onActivityCreated; the screen-size lookups in setDetailVisible and
     * the feed helper calls rely on that callback having run.
     */
    private Context appContext;

    /**
     * Detail type 5 is the only value treated as a video article.
     */
    protected boolean isVideoArticle() {
        return detailType == 5;
    }

    @Override
    public SpipeItem getSpipeItem() {
        // Null until readArguments has found an article.
        return getArticle();
    }

    /**
     * Forwards player fullscreen changes to setDetailVisible. The fragment's own
     * onFullscreenChanged is a no-op, so this listener is the one that has an effect.
     */
    protected VideoController.PlayerListener videoStateListener = new VideoController.PlayerListener() {

        @Override
        public void onFullscreenChanged(boolean fullscreen) {
            AbsDetailFragment2.this.setDetailVisible(fullscreen);
        }

    };

    /**
     * Exposes the article's video ad state to the ad video view. With no article or no video,
     * getAd gives null, isAdAllowed gives true, isPostPathEnabled gives false, and setAd and
     * allowAd do nothing.
     */
    protected AdVideoCallback adVideoCallback = new AdVideoCallback() {
        @Override
        public EmbeddedNativeAd getAd() {
            if (article != null && article.mVideo != null) {
                return article.mVideo.nativeAd;

            }
            return null;
        }

        @Override
        public void setAd(EmbeddedNativeAd ad) {
            if (article != null && article.mVideo != null) {
                // The ad is marked for the detail scene before being stored on the video, so the
                // ad passed in must not be null when a video exists.
                ad.setDetailScene();
                article.mVideo.nativeAd = ad;
            }

        }

        @Override
        public boolean isAdAllowed() {
            if (article != null && article.mVideo != null) {
                return article.mVideo.adAllowed;
            }

            return true;
        }

        @Override
        public void allowAd() {
            if (article != null && article.mVideo != null) {
                article.mVideo.adAllowed = true;
            }
        }

        @Override
        public boolean isPostPathEnabled() {
            if (article != null) {
                return article.mEnablePostPathAd;
            }
            return false;
        }

        @Override
        public String getAdType() {
            return "textlink";
        }
    };

    /**
     * Applies a fullscreen change: paging, toolbar and slide-back are switched off when full and
     * back on when not, the comment dialog is closed either way, and the host is told. On
     * entering, the video view size is recorded and the render view gets the controller's article;
     * on leaving, the container is resized, the info holder is rebound and the height is resynced
     * after layout.
     */
    protected void setDetailVisible(boolean isFull) {

        // Without a controller nothing changes, not even the EventBus post at the end.
        if (videoController == null) {
            return;
        }

        DetailHost host = getDetailHost();
        if (host != null) {
            host.setPagingEnabled(!isFull);
            host.setToolbarVisible(!isFull);
        }

        // Only slide-back activities can have swiping switched off; other activities are left as
        // they are.
        if (AbsSlideBackActivity.class.isInstance(getActivity())) {
            AbsSlideBackActivity activity = (AbsSlideBackActivity) getActivity();
            activity.setSlideEnabled(!isFull);
        }

        if (commentDialog != null) {
            commentDialog.dismiss();
        }

        if (detailHostRef != null) {
            DetailHost currentHost = detailHostRef.get();
            if (currentHost != null) {
                currentHost.onVideoFullscreenChanged(isFull);
            }
        }
        // Resize errors go to CrashReporter and are swallowed, so the binding and event steps
        // below still run.
        try {
            if (isFull) {
                if (this.videoController != null && this.videoController.getRenderView() != null && this.videoController.getRenderView().getView() != null) {
                    final View videoView = this.videoController.getRenderView().getView();
                    feedHelper.rememberViewSize(videoView);
                }
            } else {
                // getResources needs an attached fragment, so the resize is skipped when it is
                // detached.
                if (isAdded()) {
                    // In landscape the screen height is passed to adjustForWidth, otherwise the
                    // screen width.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        int height = ViewUtils.getScreenHeight(appContext);
                        feedHelper.adjustForWidth(height, videoController, null, detailViewHolder.videoContainer);

                    } else {
                        int height = ViewUtils.getScreenWidth(appContext);
                        feedHelper.adjustForWidth(height, videoController, null, detailViewHolder.videoContainer);
                    }
                }
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }

        if (!isFull) {
            if (detailViewHolder.videoInfoHolder != null) {
                detailViewHolder.videoInfoHolder.bindArticle(article);
            }

            // Posted so the container height is read on a later pass, after the resize above; the
            // check guards against the view being gone by then.
            detailViewHolder.videoContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (!AbsDetailFragment2.this.isViewValid()) {
                        return;
                    }

                    // Runs only if the player did not go back to fullscreen meanwhile and
                    // auto-resize is on; scrollToolbar still drops heights outside the min and
                    // max.
                    if (!videoController.isFullScreen() && appSettings.isVideoAutoResizeEnabled()) {
                        scrollToolbar(detailViewHolder.videoContainer.getHeight());
                    }
                }
            });
        } else {
            Article vcArticle = videoController.getArticle();
            if (videoController.getRenderView() != null) {
                videoController.getRenderView().setArticle(vcArticle);
            }
        }

        // Posted for every state change that gets past the controller check.
        org.greenrobot.eventbus.EventBus.getDefault().post(new VideoFullscreenEvent(isFull));

    }

    /**
     * Applies offset to both the container height and the player height only when it lies within
     * minVideoHeight and maxVideoHeight; with the 1080 px example in updateVideoSize, 700 is
     * applied and 500 is ignored.
     */
    protected void scrollToolbar(int offset) {
        if (offset > maxVideoHeight || offset < minVideoHeight) {
            return;
        }
        ViewUtils.setLayoutSize(detailViewHolder.videoContainer, -3, offset);
        videoController.resize(-3, offset, false);
    }

    public int getTopInset() {
        return 0;
    }

    public Article getArticle() {
        return article;
    }

    public DetailHost getDetailHost() {
        return detailHostRef != null ? detailHostRef.get() : null;
    }

    /**
     * Returns false, leaving every field unchanged, when there are no arguments, no host or no
     * article at itemPosition. Otherwise it binds the article to the toolbar, registers its ids
     * with the event params, fetches the detail session from the host and copies the launch flags;
     * toolbarView must be non-null by then.
     */
    protected boolean readArguments() {

        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }

        DetailHost host = getDetailHost();

        if ((host == null) || (host.getArticleAt(itemPosition) == null)) {
            return false;
        }

        article = host.getArticleAt(itemPosition);
        toolbarView.bindArticle(article);
        EventParamUtils.putItemIdInfo(eventParamHelper, (ItemIdInfo) article);
        detailSession = host.getArticleDetail();
        noHwAcceleration = bundle.getBoolean("bundle_no_hw_acceleration", false);
        fromNotification = bundle.getBoolean("from_notification", false);
        pushClickTime = bundle.getLong("TIME_PUSH_CLICK", 0);
        category = bundle.getString("category");
        // The section defaults to content, so only an explicit comment value opens the comment
        // section.
        isCommentSection =
                "comment".equals(bundle.getString("section", "content"));

        // The previous task is read only when stay_tt is exactly 0; any other value leaves the id
        // at 0 and the intent null.
        if (bundle.containsKey("stay_tt")) {
            stayTt = bundle.getInt("stay_tt");
            if (stayTt == 0) {
                previousTaskId = bundle.getInt("previous_task_id");
                previousTaskIntent = bundle.getString("previous_task_intent");
            }
        }


        logExtra = bundle.getString("log_extra");

        viewSingleId = bundle.getBoolean("view_single_id", false);

        // The ids come from the article, not from the bundle.
        groupId = article.mGroupId;
        itemId = article.mItemId;
        aggrType = article.mAggrType;
        detailType = article.mDetailType;
        if (isCommentSection && article != null) {
            commentGroupId = article.mGroupId;
            if (article.mComment != null) {
                commentId = article.mComment.mId;
            }
        }

        // Overwritten only when the key exists, so the null default otherwise stays.
        if (bundle.containsKey("detail_source")) {
            detailSource = bundle.getString("detail_source");
        }

        videoContinue = bundle.getBoolean("video_continue", false);

        // log_extra is also stored in the event params as log_extra_v1, null when the argument is
        // absent.
        eventParamHelper.putParam("log_extra_v1", logExtra);
        return true;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets appContext and the feed helper's screen data before any fullscreen or configuration
        // handling uses them.
        appContext = getActivity();
        feedHelper.updateFromContext(appContext);

    }


    /**
     * Max height follows the video aspect ratio, capped at the screen width (square). Min height
     * is 16:9. A 1080 px screen with a 720x1280 video gives 1920, capped to 1080, with a min of
     * 607. Missing video data or a zero width or height falls back to 16:9, which avoids dividing by zero.
     */
    protected void updateVideoSize(Article article) {
        int screenWidth = ViewUtils.getScreenWidth(getContext());
        if (article == null || article.mVideo == null || article.mVideo.height == 0 || article.mVideo.width == 0) {
            maxVideoHeight = screenWidth * 9 / 16;

        } else {
            maxVideoHeight = screenWidth * article.mVideo.height / article.mVideo.width;
        }
        maxVideoHeight = Math.min(screenWidth, maxVideoHeight);
        // Each product is computed in int before dividing, so the result is truncated, as in 1080
        // * 9 = 9720 and 9720 / 16 = 607.
        minVideoHeight = screenWidth * 9 / 16;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs appContext and detailViewHolder to be set already, or this call fails.
        feedHelper.onConfigurationChanged(appContext, newConfig, videoController, null, detailViewHolder.videoContainer);
    }

    @Override
    public void onCommentCountChanged(int commentCount) {

    }


    @Override
    public void setDetailHost(DetailHost detailHost) {
        // A new weak reference replaces the old one; passing null makes getDetailHost return null.
        this.detailHostRef = new WeakReference<>(detailHost);
    }


    /****** ---- 默认的统计接口 ----- *******/

    @Override
    public void onEvent(StatisticEvent event, Article article, Map<String, Object> mergeParams) {
        // A null article falls back to this page's article, and log_extra is always merged on this
        // path.
        if (article == null) {
            sendStatistic(event, this.article, mergeParams, null, true);
        } else {
            sendStatistic(event, article, mergeParams, null, true);
        }
    }

    @Override
    public StatEvent getSourceParam() {
        SourceParamEvent event = new SourceParamEvent();
        event.combineJsonObjectV3(detailSource);
        return event;
    }

    @Override
    @Deprecated
    public StatEvent getStatisticParam(boolean needReviewPosition) {
        // needReviewPosition is passed as the isView flag, so true builds a view event and false a
        // source event.
        return buildDetailStatParam(article, needReviewPosition);
    }

    /**
     * With an article its statistics model is merged; without one only the group id, item id and
     * aggregation type kept by readArguments are used (0 if it never ran). log_extra is merged
     * only for view events and only when it is non-empty.
     */
    protected StatEvent createArticleStatParam(Article article, boolean isView) {
        ArticleStatisticEvent event = new ArticleStatisticEvent();
        if (article != null) {
            event.combineEvent(article.getStatisticsModel());
        } else {
            event.mGroupId = String.valueOf(groupId);
            event.mItemId = String.valueOf(itemId);
            event.mAggrType = aggrType;
        }
        if (isView && !TextUtils.isEmpty(logExtra)) {
            event.combineJsonObjectV3(logExtra);
        }
        return event;
    }

    /**
     * View events become a CityViewEvent whose view is detail_top when the action_position param
     * equals detail_top and Detail otherwise, and whose tab is Video unless a non-empty view_tab
     * param replaces it. Other events become a SourceParamEvent with source Detail. Both merge
     * article params built as a view, so log_extra enters either way.
     */
    public StatEvent buildDetailStatParam(Article article, boolean isView) {
        if (isView) {
            CityViewEvent cityViewEvent = new CityViewEvent();
            cityViewEvent.mViewTab = "Video";
            String cardID = eventParamHelper.getParam("action_position");
            if (cardID != null && cardID.equals("detail_top")) {
                cityViewEvent.mView = "detail_top";
            } else {
                cityViewEvent.mView = "Detail";
            }

            String viewTab = eventParamHelper.getParamOrDefault("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                cityViewEvent.mViewTab = viewTab;
            }
            cityViewEvent.mergeArticleParamsToViewWithPrefix(createArticleStatParam(article, true), true);
            return cityViewEvent;
        } else {
            SourceParamEvent sourceParamEvent = new SourceParamEvent();
            sourceParamEvent.mSource = "Detail";
            sourceParamEvent.mergeArticleParamsToViewWithPrefix(createArticleStatParam(article, true), false);
            return sourceParamEvent;
        }
    }

    public void sendStatistic(StatisticEvent statHelper,
                              Article article,
                              Map<String, Object> map,
                              JSONObject extraData,
                              boolean useLogExtra) {
        // Merges the source, detail-view and non-view article params in that order, then the map,
        // the extra JSON and, if asked, log_extra, before the report.
        statHelper.combineEvent(getSourceParam(),
                buildDetailStatParam(article, true),
                createArticleStatParam(article, false));
        statHelper.combineMap(map);
        statHelper.combineJsonObject(extraData);
        if (useLogExtra) {
            statHelper.combineJsonObject(this.logExtra);
        }
        StatisticManager.report(getContext(), statHelper);
    }

    /****** ---- 默认的统计接口 ----- *******/


    public boolean onBackPressed() {
        return handleBackPressed();
    }

    /** Handle going back **/
    @Override
    public boolean handleBackPressed() {
        boolean handled = false;

        // The player gets the first chance to take the back press.
        if (videoController != null && videoController.onBackPressed()) {
            return true;
        }

        // With no activity there is nothing to navigate, so back is reported as handled.
        if (getActivity() == null) {
            return true;
        }

        if (viewSingleId) {
            boolean needTaskCheck = false;
            // The first back press of a page opened with stay_tt 0 checks the previous task
            // instead of the task root.
            if (stayTt == 0 && taskRootCheck) {
                needTaskCheck = true;
            }
            Intent intent = null;
            if (getActivity().isTaskRoot() && !needTaskCheck) {
                Logger.debug("PushDetail", "isTaskRoot");
                if (AppCore.getInstance().getAppFlavor() == 0) {
                    intent = AppUtils.getLaunchIntent(getContext(), "com.ss.android.article.whatshot");
                }
            }


            if (intent != null) {
                if (AppCore.getInstance().getAppFlavor() == 0) {
                    getActivity().finish();
                }
                intent.putExtra("quick_launch", true);
                startActivity(intent);
                handled = true;
            } else {
                if (needTaskCheck && previousTaskId > 0 && !StringUtils.isEmpty(previousTaskIntent)) {
                    boolean popInPreviousTask = false;
                    try {
                        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // At most two recent tasks are fetched and only the one at index 1 is
                        // compared, e.g. tasks [current, 42] with previousTaskId 42 finish this
                        // activity and reopen the saved intent.
                        List<ActivityManager.RecentTaskInfo> taskInfos = AppUtils.getRecentTasks(am, 2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                        if (taskInfos != null && taskInfos.size() > 1) {
                            ActivityManager.RecentTaskInfo taskInfo = taskInfos.get(1);
                            if (taskInfo != null && taskInfo.id == previousTaskId) {
                                getActivity().finish();
                                // The saved intent is a URI in intent-scheme form; parse or start
                                // failures are caught and leave back reported as unhandled.
                                Intent previousIntent = Intent.parseUri(previousTaskIntent, Intent.URI_INTENT_SCHEME);
                                startActivity(previousIntent);
                                popInPreviousTask = true;
                            }
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                    handled = popInPreviousTask;
                }

            }
        }

        taskRootCheck = false;
        return handled;
    }

    @Override
    public void onPageResumed() {
    }

    @Override
    public void onPagePaused() {
    }

    @Override
    public void onPageDestroyed() {
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onOffsetChanged(float offsetRatio) {
        DetailPage.super.onOffsetChanged(offsetRatio);
    }

    /**
     * Comments, fullscreen and loading all report false by default.
     */
    @Override
    public boolean canShowComment() {
        return false;
    }

    @Override
    public boolean isFullscreenAllowed() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onDeleteClick(CommentItem comment) {

    }

    @Override
    public void onTextSubmitted(String text) {

    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {

    }

    @Override
    public void onGroupIdChanged(long groupId) {
        DetailPage.super.onGroupIdChanged(groupId);
    }

    @Override
    public void onCommentClick(CommentItem comment) {

    }

    @Override
    public void onReplyClick(CommentItem replyTo, CommentItem comment) {

    }

    @Override
    public void onDiggClick(CommentItem comment, boolean digg) {

    }

    @Override
    public void onAccountChanged(boolean loggedIn, int loginSource, AccountInfo accountInfo) {

    }

    @Override
    public void onSubscribeChanged(long uid, boolean isSubscribe) {

    }

    @Override
    public void onSubscribeUpdated(long uid, boolean isSubscribe) {
        BaseSubscribeManager.SubscribeListener.super.onSubscribeUpdated(uid, isSubscribe);
    }

    @Override
    public void handleMsg(Message message) {

    }

    @Override
    public void onStringEvent(String s) {

    }
}

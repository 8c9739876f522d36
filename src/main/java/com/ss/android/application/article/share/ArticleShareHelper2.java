/*
 * Drives the share and more-actions panel for one Article and carries out whichever action the
 * user picks in it. A caller builds the helper, may attach an event callback and a detail page,
 * then calls showShareDialog, which stores the article, remembers where the panel was opened from
 * and shows the dialog from ShareHelper.createDialog. Item clicks go to actionListener, which
 * first lets the ShareDispatcher handle the id and otherwise runs a local action such as copy
 * link, dislike, report, delete, save, repost or opening the author profile. Those actions share
 * the current article, the EventParamHelper that gathers statistic params, and the feedbackState
 * captured from the dialog. Results are published on the EventBus and sent as statistic events.
 */
package com.ss.android.application.article.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.event.ArticleHiddenEvent;
import com.ss.android.application.app.event.PreferenceEvent;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.app.nativeprofile.event.OpenProfileEvent;
import com.ss.android.application.app.nativeprofile.helper.ArticleDeleteHelper;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.detail.FavorClickEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentStatisticsHelper;
import com.ss.android.application.article.dislike.DislikeDialogManager;
import com.ss.android.application.article.dislike.dialog.DislikeDialogListener;
import com.ss.android.application.article.dislike.model.DislikeReasonCodes;
import com.ss.android.application.article.favor.FavorHelper;
import com.ss.android.application.article.opinion.OpinionEditorPage;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.ugc.OpinionPost;
import com.ss.android.application.article.opinion.ugc.OpinionPostModels;
import com.ss.android.application.article.report.ReportActions;
import com.ss.android.application.article.report.ReportManager;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.share.helpers.ContactShareEvent;
import com.ss.android.application.article.share.helpers.ShareEventReporter;
import com.ss.android.application.article.share.helpers.ShareResultEvent;
import com.ss.android.application.article.share.presenter.ShareDispatcher;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.download.event.VideoDownloadEvent;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.RouterProvider;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.account.BuzzAccount;
import com.ss.android.buzz.host.BuzzHost;
import com.ss.android.buzz.arouter.BuzzRouter;
import com.ss.android.buzz.event.BuzzEventParams;
import com.ss.android.buzz.event.Events;
import com.ss.android.buzz.event2.DownloadEvent;
import com.ss.android.buzz.event2.HideCardEvent;
import com.ss.android.buzz.event2.ExposureRecord.ExposureFlagRecord;
import com.ss.android.buzz.feed.component.follow.FollowStateStore;
import com.ss.android.buzz.share.ApkShareHelper;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.ActionDialog;
import com.ss.android.detailaction.ActionData;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.event.Event.ToggleEvent;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.event.CommonParams;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.DislikeModels.DislikeOption;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.PositionKeys;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.section.NavBarSections;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.VectorImageHelper;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds mutable per-panel state, so one instance serves one article at a time; setArticle replaces
 * the article for every later action and event.
 */
public class ArticleShareHelper2 {
    AbsActivity activity;
    Article article;
    EventParamHelper statHelper;
    DislikeReasonCodes dislikeHelper;
    String sourceTag;
    /**
     * Process-wide dislike dialog manager, switched to normal mode before each dislike dialog is
     * shown.
     */
    private DislikeDialogManager dislikeManager = DislikeDialogManager.getInstance();
    /**
     * Scene id forwarded to the dispatcher as its channel; scene 5 sends reports through the
     * comment report path and stops reported items from being hidden.
     */
    int shareScene = 1;
    /**
     * Passed with DownloadEvent in repostArticle; showShareDialog changes it to "navigation_bar"
     * in debug builds when the panel comes from the nav bar.
     */
    private String moreSource = "buzz_card_more";
    private BatchActionHelper batchActionManager;
    private int shareType;
    /**
     * Built in the constructor before any article exists and kept in step by setArticle,
     * setSourceTag and setShareScene.
     */
    ShareDispatcher shareInfoManager;

    /**
     * Held weakly so the helper does not keep the callback alive; once it is collected,
     * postStatisticEvent builds params itself.
     */
    private WeakReference<DetailCallback> eventHelperRef;

    /**
     * Attach an EventHelper
     *
     * @param eventHelper
     */
    public void attachEventHelper(DetailCallback eventHelper) {
        // Only creates a stat helper when none exists; when the callback is non-null, its own
        // param helper becomes the parent of the new one.
        eventHelperRef = new WeakReference<>(eventHelper);
        if (statHelper == null) {
            if (eventHelper != null) {
                statHelper = new EventParamHelper(eventHelper.getEventParamHelper(), ArticleShareHelper2.class.getName());
            } else {
                statHelper = new EventParamHelper(ArticleShareHelper2.class.getName());
            }
        }
    }

    public ShareDispatcher getShareInfoManager() {
        return shareInfoManager;
    }

    /**
     * Attach a DetailPage for more precise event param support
     *
     * @param detailPage
     */
    private WeakReference<DetailConfig> detailPageRef;

    /**
     * Stored weakly; showDislike and reportArticle read it first and fall back to the activity
     * when it is empty or was never set.
     */
    public void attachDetailPage(DetailConfig detailPage) {
        detailPageRef = new WeakReference<>(detailPage);
    }

    public ArticleShareHelper2(AbsActivity activity, EventParamHelper statHelper,
                               BatchActionHelper batchActionManager, int shareType) {
        this.activity = activity;
        // A null helper is replaced here, so statHelper is non-null right after construction.
        this.statHelper = statHelper != null ? statHelper : new EventParamHelper(this.getClass().getName());
        this.batchActionManager = batchActionManager;
        this.appSession = AppCore.getInstance();
        this.dislikeHelper = new DislikeReasonCodes(this.activity, this.batchActionManager);
        this.shareType = shareType;
        // The article field is still null at this point; the dispatcher receives the real article
        // later through setArticle.
        shareInfoManager = new ShareDispatcher(this.statHelper, this.activity, article);
    }

    /**
     * Also writes the article's id info into statHelper, so every later event carries it; the cast
     * requires Article to be an ItemIdInfo.
     */
    public void setArticle(Article article) {
        this.article = article;
        this.shareInfoManager.setArticle(this.article);
        EventParamUtils.putItemIdInfo(statHelper, (ItemIdInfo) this.article);
    }

    /**
     * The tag is also used as the CellRef category for dislike and as the report category.
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        this.shareInfoManager.setSource(sourceTag);
    }

    public void setShareScene(int shareScene) {
        this.shareScene = shareScene;
        this.shareInfoManager.setChannel(shareScene);
    }

    /**
     * Used only by toggleRepin to record when the favourite state last changed.
     */
    private AppCore appSession;

    /**
     * The dialog last shown; dismissShareDialog, showDislike and shareToRepost read it, so it must
     * be the current panel.
     */
    private ActionDialogBase activeDialog;

    /**
     * The panel type of the param doubles as the position.
     */
    public void shareArticle(Article article, ActionParam actionParam) {
        shareArticleAt(article, actionParam, actionParam.panelType);
    }

    public void shareArticleAt(Article article, ActionParam actionParam, int position) {
        showShareDialog(article, actionParam, position, null);
    }

    /**
     * @param article
     * @param actionParam
     * @param position
     * @param repostContent : shared content synchronized from a shallow repost.
     *                        could be null if shared from originated article.
     */
    public void showShareDialog(Article article, ActionParam actionParam, int position,
                                RepostActionDialog.RepostContent repostContent) {
        // A null, deleted or forbidden article, or an activity that is gone, shows nothing and
        // leaves the saved source and position untouched.
        if (article == null || article.isDeletedOrForbidden() || activity == null
                || !activity.isAlive()) {
            return;
        }

        // Saved so shareToRepost can reopen the same panel after login.
        this.actionSource = actionParam;
        this.sourcePosition = position;

        // In debug builds nav bar share and like params set flags and the more-source that
        // repostArticle sends with DownloadEvent; the flags are not cleared here.
        if (AppConfig.IS_DEBUG) {
            if (actionParam == NavBarSections.SHARE_ICON
                    || actionParam == NavBarSections.SHARE_BUTTON) {
                navBarShareFlag = true;
                this.moreSource = "navigation_bar";
            }

            if (actionParam == PageEvents.NavBarLike.LIKE_ICON ||
                    actionParam == PageEvents.NavBarLike.LIKE_BUTTON) {
                navBarLikeFlag = true;
                this.moreSource = "navigation_bar";
            }
        }
        // dismiss current dlg before show another dlg
        dismissShareDialog();

        // Must run before the dialog is created so the dispatcher and statHelper hold this article
        // when items are clicked.
        setArticle(article);

        if (activity != null) {
            // The dialog receives actionListener for item clicks and shareListener for share
            // results.
            ActionDialogBase shareDlg = ShareHelper.createDialog(activity, article, actionListener,
                    actionParam, statHelper, shareListener, position, repostContent);
            shareDlg.show();

            activeDialog = shareDlg;
        }
    }

    /**
     * Dismisses the tracked dialog through AppUtils.dismissSafely; showShareDialog calls it first
     * so only one panel is tracked.
     */
    public void dismissShareDialog() {
        AppUtils.dismissSafely(activeDialog);
    }

    /**
     * Handles every item click in the panel; any missing activity, article, item, item data or
     * dialog ends the click with no action.
     */
    private ActionDialog.ActionCallback<ActionItem, ActionDialogBase> actionListener = new ActionDialog.ActionCallback<ActionItem, ActionDialogBase>() {
        @Override
        public void onItemClick(final ActionDialogBase dlg, View clickedView, ActionItem item) {
            if (activity == null || article == null || item == null || item.data == null || dlg == null)
                return;
            boolean isDlgDismss = false;
            // only dislike and report keep the dialog's feedback state
            boolean keepFeedbackState = false;
            // The action id picks the handler; ids the dispatcher accepts never reach the local
            // switch.
            final ActionData data = item.data;
            int clickActionId = data.getActionId();

            // Moves the chosen provider to the front of the provider list before the share is
            // dispatched.
            ShareProvider.getInstance().moveToFront(data);
            // share returns true when the dispatcher handled the id; only on false is the id
            // matched against the local actions below.
            if (!shareInfoManager.share(clickActionId, dlg.getActionParam(), data)) {
                switch (clickActionId) {
                    case 12:
                    case 13:
                        shareLink(activity);
                        break;
                    case 10:
                    case 16:
                        showDislike(activity);
                        keepFeedbackState = true;
                        break;
                    case 19:
                        confirmDelete();
                        break;
                    case 11:
                    case 17:
                        reportArticle();
                        keepFeedbackState = true;
                        break;
                    case 14:
                        postPreferenceEvent(true);
                        break;
                    case 21:
                        saveArticle();
                        break;
                    // Id 9 is the only case that sets the 300 ms dismiss delay; id 15 runs the
                    // same repost with an immediate dismiss.
                    case 9:
                        isDlgDismss = true;
                        repostArticle(dlg);
                        break;
                    case 15:
                        repostArticle(dlg);
                        break;
                    case 28:
                        openAuthorProfile();
                        break;
                    case 32:
                        openFeedback();
                        break;
                    // Posts the article as a sticky event before routing, so the contact share
                    // page can read it after it opens.
                    case 33:
                    case 35:
                        reportMoreEvent();
                        EventBus.getDefault().postSticky(new ContactShareEvent(article));
                        com.bytedance.router.SmartRouter.buildRoute(activity, "//buzz/contact/share").open();
                        break;
                    case 36:
                    case 37:
                        // When the user is logged in the handler returns here, so this handler
                        // neither dismisses the dialog nor saves the feedback state.
                        if (AccountSession.getInstance().isLoggedIn()) {
                            return;
                        }
                        shareToRepost(false, "");
                        break;
                    // Same early return when logged in; otherwise the item's extra string is
                    // passed on as the opinion JSON.
                    case 38:
                        if (AccountSession.getInstance().isLoggedIn()) {
                            return;
                        }
                        shareToRepost(true, item.getExtra());
                        break;
                    default:
                        break;
                }
            }

            // Copied into a final local so the Runnable below can read it.
            final boolean dlgDismiss = isDlgDismss;

            // Dismissal is posted through the clicked view rather than called directly, so it runs
            // after this click handler returns; the delay is 300 ms for id 9 and 0 otherwise.
            clickedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dlg.dismiss();
                }
            }, dlgDismiss ? 300 : 0);

            // Only dislike and report ids copy the dialog's feedback state; it is later sent with
            // ArticleHiddenEvent when the item is hidden.
            if (keepFeedbackState) {
                ArticleShareHelper2.this.feedbackState = dlg.getActionParam().feedbackState;
            }
        }
    };

    /**
     * Receives the choices made in the dislike dialog; selecting and clearing single options needs
     * no work here.
     */
    private DislikeDialogListener dislikeListener = new DislikeDialogListener() {
        @Override
        public void onDislikeSubmitted(List<? extends DislikeOption> options) {
            // The reason codes helper records the dislike first; the loop then looks for options
            // of type 1.
            dislikeHelper.onDislike(article, options);
            for (DislikeOption option : options) {
                if (option instanceof DislikeModels.DislikeOption) {
                    // Unfollow is sent with source "rt_dislike" only when the article's
                    // subscription flag is 1.
                    if (option.type == 1) {
                        if (article.mUserSubscription == 1) {
                            //如果已经follow， 则调用接口unfollow, 如果还没有follow，则不调用接口
                            subscribeAuthor(article, "rt_dislike", false);
                        }
                    }
                }
            }

            // The hide text goes through formatShareText, so placeholders are filled with this
            // article's type and source labels.
            int toastTextId = R.string.dislike_dlg_desc_hide;
            ToastUtils.show(formatShareText(activity.getString(toastTextId)), Toast.LENGTH_SHORT);
            // Asks listeners to hide the card, passing the feedback state saved when the dislike
            // item was clicked.
            EventBus.getDefault().post(new ArticleHiddenEvent(article, feedbackState));
            if (AppConfig.IS_DEBUG) {
                EventBus.getDefault().post(new HideCardEvent(article.mItemId, article.mGroupId, feedbackState));
            }
        }

        @Override
        public void onOptionSelected(DislikeOption option) {
        }

        @Override
        public void onOptionCleared(DislikeOption option) {
        }
    };

    /**
     * Statistic for the contact share item; called before the contact page is opened.
     */
    void reportMoreEvent() {
        StatisticManager.onEvent(new Events.MoreAddWhatsappContactClick());
    }

    /**
     * Chooses which profile to open: a subscribe item with a source id above zero wins, otherwise
     * the media id is used.
     */
    void openAuthorProfile() {
        long authorId = 0;
        long mediaId = 0;
        String authorName = null;
        boolean sourceIsSub = false;
        if (article != null && (article.mSubscribeItem != null)) {
            authorId = article.mSubscribeItem.getSourceId();
            sourceIsSub = authorId > 0;
        }
        boolean sourceIsMedia = false;
        if (article != null) {
            mediaId = article.mMediaId;
            sourceIsMedia = mediaId > 0;
        }
        // Example: source id 0 and media id 42 give the media path and the article's author name;
        // if both are 0, an error is reported and the event is still posted with id 0 and a null
        // name.
        if (sourceIsSub) {
            authorName = article.mSubscribeItem.getSourceName();
        } else if (sourceIsMedia) {
            authorName = article.mAuthorName;
        } else {
            ErrorReporter.report(new RuntimeException("Unexpected has no mediaId and has no uid"));
        }
        EventBus.getDefault().post(new OpenProfileEvent(true, sourceIsSub ? authorId : mediaId, authorName));
    }

    /**
     * Release builds fill the extras and log entry when article and activity are present; debug
     * builds open the feedback page with an empty bundle.
     */
    void openFeedback() {
        Bundle extraData = new Bundle();
        if (!AppConfig.IS_DEBUG) {
            extraData.putBoolean("has_new_feedback", false);
            extraData.putString("key_appkey", "YOUR_FEEDBACK_APP_KEY");
            extraData.putString("enter_feedback_position", "feed_more");
            if (article != null && activity != null) {
                PageEvents.Feedback.reportEnter(activity.getClass().getSimpleName(), article.mGroupId);
            }
        }
        FeedbackManager.getInstance().jumpToFeedBackPage(activity, extraData);
    }

    /**
     * Posted after every save so listeners can start a download for the article.
     */
    private void postVideoDownload() {
        EventBus.getDefault().post(new VideoDownloadEvent(article));
    }

    /**
     * Only a helper built with shareType 201 posts the preference event; any other type does
     * nothing.
     */
    void postPreferenceEvent(boolean preferred) {
        if (shareType == 201) {
            EventBus.getDefault().post(new PreferenceEvent(article, preferred));
        }
    }

    /**
     * Dispatches a share of the given type with no item data, without showing the panel.
     */
    public void prepareShare(final Article article, int shareType,
                             final ActionParam actionParam) {
        setArticle(article);
        shareInfoManager.share(shareType, actionParam, null);
    }

    /**
     * Adds is_followed (1 or 0) to statHelper when the follow store knows the author; a null state
     * or an author id that does not parse as a long leaves the param unchanged.
     */
    void updateFollowStatus() {
        try {
            long authorId = Long.parseLong(article.mAuthorId);
            Boolean isFollowed = FollowStateStore.Companion.getFollowState(authorId);
            boolean hasFollowStatus = (isFollowed != null);
            if (hasFollowStatus) {
                this.statHelper.put("is_followed", (boolean) isFollowed ? 1 : 0);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Set only in debug builds by showShareDialog and sent with DownloadEvent.
     */
    private boolean navBarShareFlag = false;
    private boolean navBarLikeFlag = false;

    /**
     * The action param and position of the last shown panel, reused by shareToRepost to show it
     * again.
     */
    ActionParam actionSource;
    int sourcePosition;
    /**
     * Boxed so it can be null when no dislike or report click has saved a state yet.
     */
    Boolean feedbackState;

    /**
     * Sends a favour or unfavour event twice: once through postStatisticEvent and once in V3 form
     * with favor_position added to statHelper; any exception drops both silently.
     */
    private void reportFavor(boolean subscribe, String articleId, String itemId, int aggrType, ActionParam actionParam) {
        try {
            AppEvents.FavorEvent statEvent;
            if (subscribe) {
                statEvent = new AppEvents.FavorEvent();
            } else {
                statEvent = new AppEvents.UnfavorEvent();
            }
            statEvent.mGroupId = articleId;
            statEvent.mItemId = itemId;
            statEvent.mAggrType = aggrType;
            statEvent.mViewSection = actionParam.viewSection;
            postStatisticEvent(statEvent, null);

            // The position joins the favour position key with the panel's view section.
            String favorPosition = PageEvents.joinPosition(PositionKeys.Favor.POSITION, actionParam.viewSection);
            statHelper.put("favor_position", favorPosition);
            StatisticManager.onEvent(BaseApplication.getInstance(), statEvent.toV3(statHelper));
        } catch (Exception e) {
        }
    }

    /**
     * follow_source is stored in statHelper first so the callback can read it back as the Source
     * extra.
     */
    public void subscribeAuthor(final Article article, final String source, final boolean subscribe) {
        this.statHelper.put("follow_source", source);
        FollowManager.getInstance().subscribe(subscribe, article.mSubscribeItem, new SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean success, long uid, boolean newMessageShow) {
                // Only a successful call sends follow or unfollow statistics; a failed call sends
                // none.
                if (success) {
                    // Sets the subscription flag to 0 on the helper's current article after
                    // success, whichever direction was requested.
                    ArticleShareHelper2.this.article.mUserSubscription = 0;
                    AppEvents.SubscribeEvent event;
                    if (subscribe) {
                        event = new AppEvents.FollowEvent();
                    } else {
                        event = new AppEvents.UnfollowEvent();
                    }

                    event.mSubscribeSourceId = String.valueOf(article.mSubscribeItem.getSourceId());

                    Map<String, Object> extras = new HashMap<>();
                    extras.put("Source", statHelper.get("follow_source", ""));
                    postStatisticEvent(event, extras);
                    EventParamUtils.putItemIdInfo(statHelper, (ItemIdInfo) article);
                    StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(statHelper));

                }
            }

            // Called when the request finishes, and shows the same toast every time.
            @Override
            public void onDone() {
                int resId = R.string.buzz_follow_private_accout_request_toast;
                ToastUtils.show(resId, Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Saves without a toast, then posts a video download event for the article.
     */
    void saveArticle() {
        toggleRepin(true);
        postVideoDownload();
    }

    /**
     * An article whose repost was deleted is ignored; the login status and favour event are logged
     * before the favourite is toggled.
     */
    void repostArticle(ActionDialogBase dataAdapter) {

        if (article != null) {
            if (article.mHasRepost == 1 && article.mRepostDeleted == 1) {
                return;
            }
            boolean isLogin = AccountSession.getInstance().isLoggedIn();
            int log = isLogin ? 1 : 0;
            statHelper.put("login_status", log);
            // Passes the negated current state, which is the state toggleRepin is about to set.
            reportFavor(!article.mUserRepin, String.valueOf(article.mGroupId), String.valueOf(article.mItemId), article.mAggrType, dataAdapter.getActionParam());
        }
        // Debug builds post DownloadEvent instead of toggling; release builds flip the favourite
        // with a toast.
        if (AppConfig.IS_DEBUG) {
            EventBus.getDefault().post(new DownloadEvent(article.mGroupId, navBarShareFlag, navBarLikeFlag, moreSource));
        } else {
            toggleRepin(false);
        }
    }

    /**
     * Builds a one-article CellRef and opens the dislike dialog; any exception is logged and no
     * dialog appears.
     */
    protected void showDislike(Context ctx) {
        if (article == null)
            return;
        try {
            DetailConfig detailPage = null;
            // The attached detail page wins; the activity is used only if it implements
            // DetailConfig.
            if (detailPageRef != null) {
                detailPage = detailPageRef.get();
            }
            if (detailPage == null && activity instanceof DetailConfig) {
                detailPage = (DetailConfig) activity;
            }
            // A copy of statHelper, so dislike_position is not left in the shared helper.
            EventParamHelper copiedEventParamHelper =
                    new EventParamHelper(statHelper, ArticleShareHelper2.class.getName());
            CellRef cellRef = new CellRef(0);
            cellRef.article = article;
            cellRef.category = sourceTag;
            dislikeManager.setMode(DislikeDialogManager.MODE_NORMAL);
            // The position comes from the view section of the panel last shown.
            if (activeDialog != null) {
                copiedEventParamHelper.put("dislike_position", activeDialog.getActionParam().viewSection, true);
            }
            dislikeManager.showDislikeDialog(activity, cellRef, dislikeListener,
                    detailPage, buildSourceEvent(), copiedEventParamHelper);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Flips the favourite flag and keeps the count, batch queue and listeners in step with the new
     * state.
     */
    private void toggleRepin(boolean hideToast) {
        if (article == null) {
            return;
        }
        // Flipped first; the branches below act on the new value.
        article.mUserRepin = !article.mUserRepin;
        int actionType;
        if (article.mUserRepin) {
            // A toast appears only when the item became saved and hideToast is false.
            if (!hideToast && activity != null) {
                int drawableId = R.drawable.vector_doneicon_popup_textp;
                ToastUtils.show(VectorImageHelper.INSTANCE.getTintedDrawable(activity, drawableId, 0xFFFFFFFF),
                        R.string.action_forall_saved, Toast.LENGTH_SHORT);
            }
            article.mRepinCount++;
            actionType = 4;
            FavorHelper.onFavorChanged(true, article);
        } else {
            // The count never drops below zero: a count of 0 when unsaving becomes -1 and is reset
            // to 0.
            article.mRepinCount--;
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            actionType = 5;
            FavorHelper.onFavorChanged(false, article);
        }

        // Action type 4 is queued after saving and 5 after unsaving, after the change time is
        // recorded.
        appSession.setFavorChangedTime(System.currentTimeMillis());
        batchActionManager.addAction(actionType, article);

        // Three events carry the new state so exposure records, favour views and toggle listeners
        // can update.
        EventBus.getDefault().post(new ExposureFlagRecord(article.mGroupId, article.mItemId, article.mUserRepin, true));
        EventBus.getDefault().post(new FavorClickEvent(article.mItemId, article.mUserRepin));
        EventBus.getDefault().post(new ToggleEvent(article.mGroupId, article.mItemId, article.mUserRepin, this));

    }

    /**
     * Passed to the report manager; a successful report hides the card unless the scene is 5.
     */
    ReportActions.Listener shareEventListener = new ReportActions.Listener() {
        private String tag = "ArticleShareHelper";

        @Override
        public void onReportSuccess(Intent shareIntent) {
            if (ArticleShareHelper2.this.shareScene != 5) {
                EventBus.getDefault().post(new ArticleHiddenEvent(article, feedbackState));
                if (AppConfig.IS_DEBUG) {
                    EventBus.getDefault().post(new HideCardEvent(article.mItemId, article.mGroupId, feedbackState));
                }
            }
        }

        @Override
        public void onShareChannel(int shareChannelId, Intent shareIntent) {
        }
    };

    // report to cloud control module
    void reportArticle() {
        try {
            // buildSourceEvent returns null when the activity is not a DetailConfig, so an empty
            // param set is used then.
            CommonParams buildCommon = buildSourceEvent();
            if (buildCommon == null) {
                buildCommon = new CommonParams();
            }
            DetailConfig detailPage = null;
            if (detailPageRef != null) {
                detailPage = detailPageRef.get();
            }
            // Source and detail params are added only when the detail page came from the activity;
            // an attached page is passed on without merging.
            if (detailPage == null && this.activity instanceof DetailConfig) {
                detailPage = (DetailConfig) this.activity;
                buildCommon.combineEvent(detailPage.getSourceParam(), detailPage.getDetailParams(true));
            }

            final CommonParams common = buildCommon;
            final DetailConfig config = detailPage;

            // Results arrive on the main thread because the report UI is shown from onNext; errors
            // are only logged.
            common.getObservable()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            CrashReporter.logException(e);
                        }

                        @Override
                        public void onNext(Object jsonObject) {
                            // Each emitted item is cast to JSONObject, so the observable must emit
                            // JSON objects.
                            handleReport((JSONObject) jsonObject);
                        }

                        public void handleReport(JSONObject infoObject) {
                            // Refreshes is_followed in statHelper before the copy is made, so the
                            // copy carries it.
                            updateFollowStatus();
                            // A copy keeps report_position and the other report params out of the
                            // shared statHelper.
                            EventParamHelper copiedEventParamHelper =
                                    new EventParamHelper(statHelper, this.getClass().getName());
                            EventParamUtils.putItemIdInfo(copiedEventParamHelper, (ItemIdInfo) article);
                            copiedEventParamHelper.put("report_position", "floating_window");

                            // Debug builds open a web report page; release builds use
                            // ReportManager.
                            if (AppConfig.IS_DEBUG) {
                                String authorName = "";
                                long groupId = 0;
                                String authorId = "";
                                if (ArticleShareHelper2.this.article != null) {
                                    groupId = ArticleShareHelper2.this.article.mGroupId;
                                    authorId = ArticleShareHelper2.this.article.mAuthorId;
                                    try {
                                        // The author name is URL-encoded because it goes into a
                                        // query string; on failure the name stays empty.
                                        authorName = URLEncoder.encode(ArticleShareHelper2.this.article.mAuthorName, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                int loginStatus = BuzzAccount.INSTANCE.isLoggedIn() ? 1 : 0;

                                // The group id, encoded name, author id and login status (1 or 0)
                                // are appended as query params.
                                BuzzRouter.Companion.getInstance().openUrl(activity,
                                        "https://m.app.example/app/report?prevent_back_event=1&hide_more_button=1&type=article&group_id="
                                                + groupId + "&name=" + authorName + "&user_id=" + authorId
                                                + "&helo_login=" + loginStatus,
                                        null, false, null);
                                copiedEventParamHelper.put("report_type", "article");
                                copiedEventParamHelper.put("log_extra", article.mLogPb);

                                StatisticManager.onEvent(activity, new Events.RtReport(copiedEventParamHelper));
                            } else {
                                ReportManager reportHelper;
                                // With no report manager instance nothing is shown.
                                if ((reportHelper = ReportManager.getInstance()) == null) {
                                    return;
                                }
                                reportHelper.setCommentMode(false);
                                reportHelper.setCategory(sourceTag);
                                // Scene 5 reports the item as a comment by item id (0 when no
                                // article); other scenes report the whole article.
                                if (ArticleShareHelper2.this.shareScene == 5) {
                                    long itemId = article != null ? article.mItemId : 0L;
                                    reportHelper.showCommentReport(activity, itemId,
                                            infoObject.toString(),
                                            shareEventListener,
                                            config,
                                            copiedEventParamHelper);
                                } else {
                                    reportHelper.showArticleReport(activity, 0,
                                            article, infoObject.toString(),
                                            shareEventListener,
                                            config,
                                            copiedEventParamHelper);
                                }
                            }
                        }
                    });
            // Runs right after subscribing, without waiting for the report UI; a batch action with
            // code 29 is queued for every scene, while the click event is skipped for scene 5.
            batchActionManager.addAction(29, shareScene, article);
            if (shareScene != 5) {
                AppEvents.ReportClickEvent event = new AppEvents.ReportClickEvent();
                event.mGroupId = String.valueOf(article.mGroupId);
                event.mItemId = String.valueOf(article.mItemId);
                event.mAggreType = article.mAggrType;
                event.mViewSection = "Floating Window";
                postStatisticEvent(event, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the share link, shortened when possible, and logs a copy link event.
     */
    void shareLink(final Context ctx) {
        if (article == null) {
            return;
        }

        // An article whose repost was deleted is ignored, with no copy and no event.
        if (article.mHasRepost == 1 && article.mRepostDeleted == 1) {
            return;
        }
        // With an empty share URL nothing is copied, but the copy link event below is still sent.
        if (!TextUtils.isEmpty(article.mShareUrl)) {
            // Shortened links are cached by full share URL, so a second copy of the same article
            // skips the network call.
            String shortenLink = ShareProxyActivity.linkCache.get(article.mShareUrl);
            if (TextUtils.isEmpty(shortenLink)) {
                // The result arrives through a callback; on success the short link is cached, on
                // failure the full URL is copied instead.
                ShareChannel.shortenLink(activity, article.mShareUrl, new ShareChannel.ShortenCallback() {
                    @Override
                    public void onSuccess(String shortenLink) {
                        ShareProxyActivity.linkCache.put(article.mShareUrl, shortenLink);
                        copyShareLink(ctx, shortenLink);
                    }

                    @Override
                    public void onFailure() {
                        copyShareLink(ctx, article.mShareUrl);
                    }
                });
            } else {
                copyShareLink(ctx, shortenLink);
            }

        }

        AppEvents.CopyLinkEvent event = new AppEvents.CopyLinkEvent();
        event.mGroupId = String.valueOf(article.mGroupId);
        event.mItemId = String.valueOf(article.mItemId);
        event.mAggreType = article.mAggrType;
        event.mViewSection = "Floating Window";
        postStatisticEvent(event, null);
    }

    /**
     * The shorten callback may come off the main thread, so the copy is posted to the main looper
     * when needed.
     */
    void copyShareLink(final Context ctx, final String targetUrl) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            copyToClipboard(ctx, targetUrl);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(ctx, targetUrl);
                }
            });
        }
    }

    /**
     * Example: title "News" and link L put "[News] L" on the clipboard; with no title only L is
     * put.
     */
    void copyToClipboard(Context ctx, String targetUrl) {
        try {
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            String text = targetUrl;
            if (!TextUtils.isEmpty(article.mTitle)) {
                text = "[" + article.mTitle + "] " + text;
            }
            ClipData clip = ClipData.newPlainText("share_url", text);
            // A null clipboard service is skipped quietly; any exception is logged.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // The "copied" toast is shown even when putting the clip failed.
        ToastUtils.show(ctx.getString(R.string.copied), Toast.LENGTH_SHORT);
    }

    /**
     * Adds impr_id, app_id, language, region, gid and c to a share URL, each only when the URL
     * lacks a non-empty value; existing values are kept.
     */
    public static String appendShareParams(String orginUrl, String c, String impr_id, String gid) {
        try {
            // An empty URL, or one that throws while being built, is returned unchanged.
            if (!TextUtils.isEmpty(orginUrl)) {
                Uri originUri = Uri.parse(orginUrl);
                // The builder keeps every existing parameter; the values read from originUri only
                // decide which ones to append.
                Uri.Builder b = Uri.parse(orginUrl).buildUpon();
                String impr_idParam = originUri.getQueryParameter("impr_id");
                String app_idParam = originUri.getQueryParameter("app_id");
                Locale currentLocale = AppCore.getInstance().getLocale();
                String languageParam = originUri.getQueryParameter("language");
                String regionParam = originUri.getQueryParameter("region");
                String cParam = originUri.getQueryParameter("c");
                String gidParam = originUri.getQueryParameter("gid");

                // Example: a URL that has c=5 but no gid keeps c=5 and gains the gid argument; a
                // null argument is appended as well.
                if (TextUtils.isEmpty(impr_idParam)) {
                    b.appendQueryParameter("impr_id", impr_id);
                }

                if (TextUtils.isEmpty(app_idParam)) {
                    b.appendQueryParameter("app_id", AppConfig.BUILD_NUMBER_STRING);
                }

                if (TextUtils.isEmpty(languageParam)) {
                    // Java reports Indonesian as the legacy code "in"
                    b.appendQueryParameter("language",
                            "in".equalsIgnoreCase(currentLocale.getLanguage()) ? "id" : currentLocale.getLanguage());
                }
                // Region comes from the country of the app locale.
                if (TextUtils.isEmpty(regionParam)) {
                    b.appendQueryParameter("region", currentLocale.getCountry());
                }
                if (TextUtils.isEmpty(gidParam)) {
                    b.appendQueryParameter("gid", gid);
                }
                if (TextUtils.isEmpty(cParam)) {
                    b.appendQueryParameter("c", c);
                }
                return b.build().toString();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return orginUrl;
    }

    /**
     * Returns three labels: the type label and its second type form at indexes 0 and 1, and a
     * source label at index 2.
     */
    public static String[] getShareTypeLabels(Article article, Context context) {
        String[] labels = new String[3];
        // Gallery is checked first, then static image, then GIF video, then any video, and plain
        // article last.
        if (article.isGalleryDetail()) {
            labels[0] = context.getString(R.string.story_type_gallery);
            labels[1] = context.getString(R.string.story_type_gallery_p);
        } else if (article.isStaticImageDetail()) {
            labels[0] = context.getString(R.string.story_type_image);
            labels[1] = context.getString(R.string.story_type_image_p);
        } else {
            if (article.mVideo != null && article.mVideo.isGif()) {
                labels[0] = context.getString(R.string.story_type_gif);
                labels[1] = context.getString(R.string.story_type_gif_p);
            } else if (article.hasVideo()) {
                labels[0] = context.getString(R.string.story_type_video);
                labels[1] = context.getString(R.string.story_type_video_p);
            } else {
                labels[0] = context.getString(R.string.story_type_article);
                labels[1] = context.getString(R.string.story_type_article_p);
            }
        }

        // Video articles with an author name use that name; otherwise the article source, or the
        // default source string if that is empty.
        if (article.hasVideo() && !TextUtils.isEmpty(article.mAuthorName)) {
            labels[2] = article.mAuthorName;
        } else {
            labels[2] = !TextUtils.isEmpty(article.mSource) ? article.mSource :
                    context.getString(R.string.source_text);
        }

        return labels;
    }

    /**
     * Replaces placeholders in a share text with this article's labels; returns null when there is
     * no article or the text is empty.
     */
    String formatShareText(String text) {
        if (article != null) {
            String[] labels = ArticleShareHelper2.getShareTypeLabels(article, activity);
            if (!TextUtils.isEmpty(text)) {
                if (text.contains("#TS")
                        || text.contains("#T")
                        || text.contains("#S")) {
                    // #TS is replaced before #T, otherwise #T would also match inside #TS: "#TS by
                    // #S" becomes labels[1] + " by " + labels[2].
                    text = text.replace("#TS", labels[1])
                            .replace("#T", labels[0])
                            .replace("#S", labels[2]);
                    return text;
                }
                return text;
            }
        }
        return null;
    }

    /**
     * Receives share results; each callback deletes the temporary share file before checking the
     * summary, so the file is removed even when the summary is null.
     */
    private ShareListener shareListener = new ShareListener() {

        @Override
        public void onShareStart(IShareSummary summary) {
            if (summary == null) {
                return;
            }
            // Starts are reported with the fixed tag "whatsappapk" plus the channel, ids, position
            // and extras from the summary.
            shareInfoManager.reportShareStart("whatsappapk",
                    summary.getChannel(), summary.getGroupId(), summary.getItemId(),
                    summary.getPosition(), summary.getExtraParams());
        }

        @Override
        public void onShareSuccess(IShareSummary summary) {
            ApkShareHelper.INSTANCE.deleteTempShareFile(activity);
            // The result event is posted before the null check, so listeners get it even with a
            // null summary.
            EventBus.getDefault().post(new ShareResultEvent(activity.getSupportFragmentManager(), summary));
            if (summary == null) {
                return;
            }

            ShareEventReporter.reportShareEvent(shareInfoManager, summary, "success", "whatsappapk");

            VideoCenter.getInstance().exitFullScreen();

            ToastUtils.show(R.string.ss_send_success, Toast.LENGTH_SHORT);
        }


        @Override
        public void onShareFailed(final IShareSummary summary, final ShareException e) {
            ApkShareHelper.INSTANCE.deleteTempShareFile(activity);
            if (summary == null) {
                return;
            }

            ShareEventReporter.reportShareEvent(shareInfoManager, summary, "fail", "whatsappapk");

            VideoCenter.getInstance().exitFullScreen();

            // Share type 1 with an exception shows the exception's message; otherwise the generic
            // failure toast appears, except in release builds when the message is
            // "UNEXPECTED_RESUME".
            if (summary.getShareType() == 1
                    && e != null) {
                ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
            } else if (AppConfig.IS_DEBUG || e == null || !"UNEXPECTED_RESUME".equals(e.getMessage())) {
                ToastUtils.show(R.string.share_failed, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onShareCancel(IShareSummary summary) {
            // A cancel reports the result and leaves full screen but shows no toast.
            ApkShareHelper.INSTANCE.deleteTempShareFile(activity);
            if (summary == null) {
                return;
            }

            ShareEventReporter.reportShareEvent(shareInfoManager, summary, "cancel", "whatsappapk");

            VideoCenter.getInstance().exitFullScreen();
        }

    };

    /**
     * Returns null unless the activity implements DetailConfig; detail params are combined before
     * source params.
     */
    private CommonParams buildSourceEvent() {
        CommonParams event = null;
        if (activity instanceof DetailConfig) {
            DetailConfig feedback = (DetailConfig) activity;
            event = new CommonParams();
            event.combineEvent(feedback.getDetailParams(true), feedback.getSourceParam());
        }
        return event;
    }

    /**
     * Release builds outside a supported region show no dialog; debug builds always show it.
     */
    void confirmDelete() {
        if (!AppConfig.IS_DEBUG && !RegionChecker.isSupportedRegion()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Debug builds use the article delete texts, release builds the opinion ones.
        int content = (AppConfig.IS_DEBUG ? R.string.article_delete_alert_txt : R.string.opinion_article_delete_alert_txt);
        int title = (AppConfig.IS_DEBUG ? R.string.article_delete_alert_title : R.string.opinion_article_delete_alert_title);
        int okButtonText = (AppConfig.IS_DEBUG ? R.string.article_delete_alert_confirm : R.string.confirm);
        int cancelButtonText = (AppConfig.IS_DEBUG ? R.string.article_delete_alert_cancel : R.string.cancel);
        // Only the positive button deletes; the negative one and cancelling just close the dialog.
        builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArticleDeleteHelper.INSTANCE.deleteArticle(activity, article);
            }
        });
        builder.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCancelable(true);
        // The negative button is recoloured after show, because AlertDialog buttons exist only
        // once the dialog is shown.
        AlertDialog dialog = builder.show();
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.c3));

    }

    // from detailActivity, only for Statistic, not expose to public
    void postStatisticEvent(StatisticEvent statEvent, Map<String, Object> extras) {

        // Events go through the attached callback while it is still reachable; otherwise params
        // come from the article and statHelper.
        DetailCallback eventHelper = null;
        if (eventHelperRef != null) {
            eventHelper = eventHelperRef.get();
        }

        if (eventHelper != null) {
            eventHelper.sendEvent(statEvent, null, extras);
        } else {
            // An ordered map keeps the view, source and position params in the order they are
            // filled.
            LinkedHashMap<String, Object> statMap = new LinkedHashMap<>();

            if (article != null) {
                // Article statistics are merged only when an article is set.
                statEvent.combineEvent(article.getStatisticsModel());
            }

            BuzzEventParams.fillViewParams(statHelper, statMap);
            BuzzEventParams.fillSourceParams(statHelper, statMap);
            BuzzEventParams.putPositionParams(statHelper, statMap);

            // The merged map goes into the event's V3 params before it is sent.
            statEvent.combineMapV3(statMap);
            StatisticManager.onEvent(BaseApplication.getInstance(), statEvent);
        }

    }


    /***************************** Repost Feature Start *****************************/
    void shareToRepost(final boolean isOpinion, final String opinionMap) {
        // Repost content exists only when the current panel is a RepostActionDialog; it is kept so
        // the panel can be reopened with it.
        RepostActionDialog.RepostContent content = null;
        if (activeDialog instanceof RepostActionDialog) {
            content = ((RepostActionDialog) activeDialog).getContent();
        }

        // Without startup options or an account router the repost does nothing.
        RouterProvider startupOpts = AppConfigManager.getInstance().getStartupOptions();
        if (startupOpts == null || startupOpts.getAccountRouter() == null) {
            return;
        }

        final RepostActionDialog.RepostContent repostContent = content;

        // Login is requested with source "repost"; the callback checks the session itself and does
        // not use the success flag.
        startupOpts.getAccountRouter().openLoginWithCallback(activity, statHelper, "repost", new BuzzHost.LoginCallback() {
            @Override
            public void onLoginResult(boolean success) {
                // Opinion reposts need a logged-in session after login; otherwise the share panel
                // is shown again with the saved param, position and repost content.
                if (isOpinion && AccountSession.getInstance().isLoggedIn()) {
                    OpinionNavigator.OpinionPageOpener pageOpener = OpinionNavigator.Companion.getPageOpener();
                    if (pageOpener == null) {
                        return;
                    }

                    OpinionPostModels.OpinionPostRequest data;
                    // The opinion extra must be JSON for an OpinionPostRequest; a parse failure is
                    // logged and the editor is not opened.
                    try {
                        data = GsonProvider.getGson().fromJson(opinionMap,
                                OpinionPostModels.OpinionPostRequest.class);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        return;
                    }

                    // The repost click is logged before the editor opens.
                    CommentStatisticsHelper.logRepostClick(statHelper);
                    pageOpener.openEditorPage(data, activity, new OpinionEditorPage() {
                        @Override
                        public void onPostFinished(OpinionPost opinionPost) {
                            // Only a response with status code 0 counts as success; a null post or
                            // response counts as failure and logs the post's error message when
                            // there is one.
                            if (opinionPost == null
                                    || opinionPost.getResponse() == null
                                    || opinionPost.getResponse().getStatusCode() != 0) {
                                ToastUtils.show(activity.getString(R.string.opinion_repost_failed),
                                        Toast.LENGTH_SHORT);
                                CommentStatisticsHelper.logRepostResult(statHelper, "fail",
                                        opinionPost != null ? opinionPost.getErrorMessage() : null);
                            } else {
                                ToastUtils.show(activity.getString(R.string.opinion_repost_success),
                                        Toast.LENGTH_SHORT);
                                CommentStatisticsHelper.logRepostResult(statHelper, "success", null);
                            }
                        }
                    });
                } else {
                    // Shows the panel again so the user can keep sharing with the same repost
                    // content.
                    showShareDialog(article, actionSource, sourcePosition, repostContent);
                }
            }
        });
    }
    /***************************** Repost Feature End *****************************/
}

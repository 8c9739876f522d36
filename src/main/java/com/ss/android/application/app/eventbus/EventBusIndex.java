/*
 * Precomputed EventBus subscriber index: a static map from each subscriber class to its handler
 * methods, each described by method name, event type and delivery thread. When this index is added
 * to an EventBus builder, registering an object looks up its class here instead of scanning its
 * methods. A class missing from the map gets null and is scanned by reflection. All entries are
 * built once in the static initializer. Each name string must match a declared method on that
 * class that takes exactly the listed event type, or EventBus throws when it resolves the entry.
 */
package com.ss.android.application.app.eventbus;

import com.ss.android.application.app.mine.MineResizeHandler;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DigClickEvent;
import com.ss.android.application.article.detail.FavorClickEvent;
import com.ss.android.application.article.detail.newdetail.comment.ArticleCommentAreaStayEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentChangeEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.comment.ResetCommentAreaStayEvent;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailSubscriber;
import com.ss.android.application.article.largeimage.LargeImageDialog;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.video.ArticleVideoManager;
import com.ss.android.application.article.video.VideoDownloadService;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.application.article.video.view.FullscreenActionViewImpl;
import com.ss.android.application.article.view.ResizableTextView;
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView;
import com.ss.android.application.article.category.CategoryContainerFragment;
import com.ss.android.application.article.category.event.CategoryDraggingEvent;
import com.ss.android.application.article.feed.cache.FeedCacheKey;
import com.ss.android.application.article.subscribe.SubscribeSourceListFragment;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentIdentity;
import com.ss.android.application.commentbusiness.CommentRemovedEvent;
import com.ss.android.application.commentbusiness.CommentUpdatedEvent;
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper;
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailBaseFragment;
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailDialogFragment;
import com.ss.android.application.commentbusiness.comment.list.list.view.AbsCommentListFragment;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListDialogFragment;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragment;
import com.ss.android.application.commentbusiness.comment.list.presenter.CommentListPresenterImpl;
import com.ss.android.application.commentbusiness.likelist.LikeListFragment;
import com.ss.android.application.commentbusiness.likelist.LikeListPresenter;
import com.ss.android.application.community.useraction.handler.UserActionHandler;
import com.ss.android.application.social.AccountFragment;
import com.ss.android.application.social.ProfileChangeEvent;
import com.ss.android.application.social.impl.SocialDownloadSubscriber;
import com.ss.android.application.social.impl.WhatsAppShareActionImpl;
import com.ss.android.application.social.impl.XenderShareAction;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.buzz.browser.BuzzBrowserActivity;
import com.ss.android.buzz.browser.BrowserSlideEvent;
import com.ss.android.buzz.event2.HideCardEvent;
import com.ss.android.framework.blinkfeed.BlinkFeedRefreshHandler;
import com.ss.android.videoCore.event.DownloadExceptionEvent;
import com.ss.android.videoCore.event.DownloadUpdateProgressEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {

  /**
   * The map is keyed by subscriber class. It is filled only from the static block through
   * putSubscriberInfo and afterwards only read.
   */
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<>();

    // CommentSectionFragment receives five events on the main thread. BlockUserResultEvent is also
    // listed by five other entries in this index, so one post of it reaches every registered
    // instance of all six classes.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            CommentSectionFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentListChangeEvent", CommentChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onArticleCommentAreaStay", ArticleCommentAreaStayEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onResetArticleCommentAreaStay", ResetCommentAreaStayEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN)
            }));

    // The two-argument SubscriberMethodInfo keeps EventBus's default POSTING mode, so this dismiss
    // handler runs on whichever thread posts the event, not on the main thread.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            LargeImageDialog.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLargeImageDialogDismissEvent", LargeImageFragment.DismissEvent.class),
            }));

    // This class handles the two like-list events from CommentDetailViewHelper as
    // onCommentDetailShowEvent and onCommentDetailDismissEvent. The names differ from
    // AbsCommentListFragment's, and each entry's strings are resolved only against its own class.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            CommentListFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCommentDetailShowEvent", CommentDetailViewHelper.LikeListShowEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentDetailDismissEvent", CommentDetailViewHelper.LikeListDismissEvent.class, ThreadMode.MAIN)
            }));

    // The event type is the MineResizeHandler class itself. OpinionAutoCollapseTextView lists the
    // same method and type, so one post reaches registered views of both classes.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            ResizableTextView.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onResize", MineResizeHandler.class, ThreadMode.MAIN)
            }));

    // This entry handles the same two like-list events as CommentListFragment under the names
    // onCommentDetailShow and onCommentDetailDismiss, plus the block-user result.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            AbsCommentListFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCommentDetailShow", CommentDetailViewHelper.LikeListShowEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentDetailDismiss", CommentDetailViewHelper.LikeListDismissEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN)
            }));

    // The fullscreen action view is told on the main thread when a VideoCommentCloseEvent is
    // posted.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            FullscreenActionViewImpl.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onVideoCommentCloseEvent", VideoCommentCloseEvent.class, ThreadMode.MAIN)
            }));

    // The favor and dig clicks each have their own handler. The trailing comma inside the array
    // initializer is legal Java and adds no element.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            DetailToolbarView.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFavorClick", FavorClickEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDigClick", DigClickEvent.class, ThreadMode.MAIN),
            }));

    // EventBus looks up canSlide purely by name and by its BrowserSlideEvent parameter. Renaming
    // the method without changing this string breaks registration of BuzzBrowserActivity.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            BuzzBrowserActivity.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("canSlide", BrowserSlideEvent.class, ThreadMode.MAIN)
            }));

    // WhatsAppShareActionImpl and XenderShareAction list identical handler names for the videoCore
    // download progress and exception events, so each post reaches both share actions when both
    // are registered.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            WhatsAppShareActionImpl.class,
            true,
            new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onDownloadUpdateProgressEvent", DownloadUpdateProgressEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDownloadExceptionEvent", DownloadExceptionEvent.class, ThreadMode.MAIN),
            }));

    // Like the LargeImageDialog entry, this omits a thread mode, so the dismiss handler runs on
    // the posting thread.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            LikeListFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLikedUserListDismiss", LikeListPresenter.LikeListDismissEvent.class),
            }));

    // ArticleVideoManager subscribes to four of its own nested event types, all delivered on the
    // main thread.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            ArticleVideoManager.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCacheInfo", ArticleVideoManager.CacheInfoEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onChangeResolution", ArticleVideoManager.ChangeResolutionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onManualResolutionShow", ArticleVideoManager.ManualResolutionShowEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onManualChangeResolution", ArticleVideoManager.ManualChangeResolutionEvent.class, ThreadMode.MAIN)
            }));

    // CommentIdentity serves as an event type here. UserActionHandler also subscribes to it
    // through onCommentResult, so one posted CommentIdentity reaches both classes.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            CommentListDialogFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onListUpdate", CommentIdentity.class, ThreadMode.MAIN)
            }));

    // This entry receives the same CommentDetailViewHelper show and dismiss events as the list
    // fragments, under the names onLikeListShow and onLikeListDismiss.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            CommentDetailBaseFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLikeListShow", CommentDetailViewHelper.LikeListShowEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLikeListDismiss", CommentDetailViewHelper.LikeListDismissEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN)
            }));

    // The subscription source list reacts only to block-user results.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            SubscribeSourceListFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN)
            }));

    // CommentDetailFragment receives a subset of what CommentDetailSubscriber lists: comment
    // additions, area-stay resets and block-user results, without the change and area-stay events.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            CommentDetailFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onResetArticleCommentAreaStay", ResetCommentAreaStayEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN)
            }));

    // Category drag notifications are delivered to the container fragment on the main thread.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            CategoryContainerFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCategoryDraggingEvent", CategoryDraggingEvent.class, ThreadMode.MAIN),
            }));

    // The method names and event types here are identical to the WhatsAppShareActionImpl entry.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            XenderShareAction.class,
            true,
            new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onDownloadUpdateProgressEvent", DownloadUpdateProgressEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDownloadExceptionEvent", DownloadExceptionEvent.class, ThreadMode.MAIN),
            }));

    // This subscriber's change handler takes CommentDetailFragment.CommentChanges, not the
    // CommentChangeEvent used by CommentSectionFragment and CommentListPresenterImpl, so posts of
    // either type reach only their own listeners.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            CommentDetailSubscriber.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleCommentChangeEvent", CommentDetailFragment.CommentChanges.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onArticleCommentAreaStay", ArticleCommentAreaStayEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onResetArticleCommentAreaStay", ResetCommentAreaStayEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN)
            }));

    // The name here, onDownLoadUpdateProgressEvent, differs in letter case from the share actions'
    // onDownloadUpdateProgressEvent. Method lookup is case-sensitive, so each string must match
    // the method declared on its own class.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            SocialDownloadSubscriber.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo(
                    "onDownLoadUpdateProgressEvent",
                    VideoDownloadUtils.VideoDownloadProgressEvent.class,
                    ThreadMode.MAIN)
            }));

    // There is no thread mode, so POSTING applies: the dismiss handler runs on the thread that
    // posts LikeListDismissEvent.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            CommentDetailDialogFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCommentDetailDismiss", CommentDetailViewHelper.LikeListDismissEvent.class)
            }));

    // The presenter keeps its list in step with comment removals, additions and updates, hide-card
    // events and CommentChangeEvent count updates, all handled on the main thread.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            CommentListPresenterImpl.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveCommentRemovedEvent", CommentRemovedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveCommentUpdatedEvent", CommentUpdatedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveHideCardEvent", HideCardEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentListCountUpdatedEvent", CommentChangeEvent.class, ThreadMode.MAIN)
            }));

    // This repeats the ResizableTextView entry, so both text views react to the same
    // MineResizeHandler post.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            OpinionAutoCollapseTextView.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onResize", MineResizeHandler.class, ThreadMode.MAIN)
            }));

    // FeedCacheKey serves as the event type that carries share results. CommentIdentity carries
    // comment results, and it is also delivered to CommentListDialogFragment.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            UserActionHandler.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCommentResult", CommentIdentity.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onShareResult", FeedCacheKey.class, ThreadMode.MAIN)
            }));

    // The account screen refreshes on ProfileChangeEvent posts.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            AccountFragment.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onProfileChangeEvent", ProfileChangeEvent.class, ThreadMode.MAIN)
            }));

    // BaseSubscribeManager.SubscribeEvent posts reach the blink feed refresh handler on the main
    // thread.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            BlinkFeedRefreshHandler.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSubscribeRefreshFinish", BaseSubscribeManager.SubscribeEvent.class, ThreadMode.MAIN)
            }));

    // VideoDownloadService listens to the same VideoDownloadProgressEvent type as
    // SocialDownloadSubscriber, plus the matching exception event.
    putSubscriberInfo(
        new SimpleSubscriberInfo(
            VideoDownloadService.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo(
                    "onDownloadVideoProgress",
                    VideoDownloadUtils.VideoDownloadProgressEvent.class,
                    ThreadMode.MAIN),
                new SubscriberMethodInfo(
                    "onDownloadException",
                    VideoDownloadUtils.VideoDownloadExceptionEvent.class,
                    ThreadMode.MAIN)
            }));
  }

  private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
    // put replaces any earlier entry for the same class, so if a class is listed twice only the
    // later entry's methods are kept.
    SUBSCRIBER_INDEX.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // The lookup returns null for any unlisted class, and EventBus then finds that class's
    // handlers by reflection.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}

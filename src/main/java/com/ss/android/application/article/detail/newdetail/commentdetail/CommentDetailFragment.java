/*
 * Runs a bottom-sheet style screen that shows one comment, its top replies and its other replies,
 * and lets the user reply, like, delete, copy, report and open profiles or the commented article.
 * Setup reads the launch Bundle into fields, then `fetchComments` loads pages of replies on an IO
 * scheduler and hands them to the fragment, which acts as the Rx `Observer`. Each page is merged
 * into the top `CommentItem` and into the adapter's `CommentDetailData`. Likes, deletions and new
 * replies change that shared state in place and are collected in `CommentChanges`. Those changes
 * reach the host activity as a result Intent and, on pause, through a listener and an EventBus
 * post.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.CommentAreaView;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.ss.android.application.app.statistics.events.ArticleStatisticEvent;
import com.ss.android.framework.statistic.event.AppEvents.BaseEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.framework.statistic.event.AppEvents.CommentCountEvent;
import com.ss.android.framework.statistic.event.AppEvents.DiggDetailEvent;
import com.ss.android.application.app.stats.event.DiggEvent;
import com.ss.android.application.app.stats.event.GenericEvent;
import com.ss.android.framework.statistic.event.AppEvents.ReplyEvent;
import com.ss.android.framework.statistic.event.AppEvents.ShowDetailEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.stats.event.UndiggEvent;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.core.util.ApiUrls;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.comment.CommentActions;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.FeedbackDialog;
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView;
import com.ss.android.application.article.comment.model.ActionItem;
import com.ss.android.application.article.compose.ComposeEvents;
import com.ss.android.application.article.compose.ComposeHelper;
import com.ss.android.application.article.detail.CommentStayTimeEvent;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.detail.DetailEventHelper;
import com.ss.android.application.article.detail.DetailEvents;
import com.ss.android.application.article.detail.DetailTracker;
import com.ss.android.application.article.detail.newdetail.CommentToolBar;
import com.ss.android.application.article.detail.newdetail.comment.ArticleCommentInfo;
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory;
import com.ss.android.application.article.detail.newdetail.comment.CommentDialogFactory;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.detail.newdetail.comment.ResetCommentAreaStayEvent;
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog;
import com.ss.android.application.article.detail.activity.DetailActivityTargets;
import com.ss.android.application.article.view.ClickEventListener;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentImageBinder;
import com.ss.android.application.commentbusiness.CommentUpdatedEvent;
import com.ss.android.application.commentbusiness.comment.CommentInfo;
import com.ss.android.application.commentbusiness.likelist.LikeListFragment2;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.application.community.action.SignInGuard;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event.BuzzEventParams;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.commentcore.CommentUtils;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.imageloader.base.request.CornerRadii;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.CommonParams;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.base.page.SSLabelImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.UserTypeLabeler;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Works as the `CommentRootView` drag listener, the RxJava `Observer` for its own reply loads and
 * an EventBus subscriber, all on the main thread. `isValid` is set once in `onCreate`; when it is
 * false, every later lifecycle callback returns early because the views and fields were never set
 * up.
 */
public class CommentDetailFragment extends BaseFragmentPage implements DetailCallback, DetailEventHelper.DetailEventListener,
        CommentRootView.CommentRootListener, DetailTracker, DetailConfig, CommentInfo.CommentInfoProvider,
        MessageHandler.ExtraListener, Observer<CommentDetailData> {

    /**
     * A host activity may implement this interface to receive the edited and deleted comments
     * when this fragment pauses.
     */
    public interface CommentChangeListener {
        /**
         * Receives the fragment's shared `CommentChanges` object itself, so the lists it holds can
         * keep growing while the fragment lives.
         */
        void onCommentChanged(CommentChanges changes);
    }

    // view types of the comment list
    private static final int VIEW_TYPE_COMMENT_ITEM = 1;
    /**
     * These codes are also what `CommentHolder.setTopMargin` receives: 1 gives the top comment a
     * 10dp info margin and 2 gives each reply 8dp. A section-title code shows a header row rather
     * than a comment.
     */
    private static final int VIEW_TYPE_COMMENT_ITEM_WITH = 2;
    private static final int VIEW_TYPE_SECTION_TITLE_TOP = 3;
    private static final int VIEW_TYPE_SECTION_TITLE_OTHER = 4;

    /**
     * Either "detail" or "notification". `loadArguments` rejects any other value. It is also sent
     * as the "from" query parameter of every reply request.
     */
    String fromWhere;
    /**
     * The screen's top comment. `loadArguments` builds a fresh object for it, and
     * `onCommentDetailLoaded` updates that same object in place, so the adapter, digg handling and
     * change tracking all see the same instance.
     */
    CommentItem commentItem;                         //当前的评论
    /**
     * Replies passed in by the launcher. `onCommentDetailLoaded` removes each one once the server
     * returns a reply with the same id, so only unmatched ones stay.
     */
    private ArrayList<CommentItem> replies;          //回复
    /**
     * The article or item being commented on. In "detail" mode it is the parcelled item; in
     * "notification" mode it is a plain ARTICLE item built from the group and item ids. Its ids
     * are copied onto every bound or changed reply.
     */
    SpipeItem currentItem;                   //原文
    private SourceParamEvent sourceParam;
    /**
     * Kept as the raw JSON string from the arguments. Statistic events merge it in only when their
     * caller asks for it.
     */
    String logExtra;
    private String notificationLogExtra;
    String articleClass;
    String articleSubClass;

    /**
     * Asks for the reply dialog to open once the first page has loaded. `keyboardShown` makes sure
     * that happens only once, even though more pages arrive later.
     */
    private boolean showKeyboard;
    private boolean keyboardShown;
    /**
     * Set in `onStart`. A value of 0 makes `sendStayEvent` report a duration of -1.
     */
    private long startTime; // start time, used for calc duration

    AppCore appSettings;
    private DisplaySettings appData;
    private SimpleTextWriteCommentDialog replyDialog;
    private BatchActionHelper batchActionManager;

    private CommentRootView rootView;
    private TextView titleText;
    private RecyclerView commentList;
    private LinearLayoutManager layoutManager;
    private String replyHint;

    /**
     * Becomes false only when `loadArguments` fails. The activity is then finished and every other
     * lifecycle method does nothing.
     */
    private boolean isValid = true;
    private final MessageHandler handler = new MessageHandler(this);
    /**
     * 2 selects the compact layouts, which have a separate digg area and no username click. Any
     * other value uses the default item layout.
     */
    int displayType = 0;

    /**
     * Created with the field initialisers, before `onCreate`, so its empty `CommentDetailData`
     * exists before any load. `getItemCount` keeps the list empty until a top comment with a
     * nonzero id has been merged in.
     */
    private final CommentAdapter adapter = new CommentAdapter(this);
    View.OnClickListener clickListener = new FragmentClickListener();

    /**
     * Collects edited and deleted comments by object identity. `onPause` hands them to the host
     * and EventBus only when at least one list is non-empty.
     */
    final CommentChanges changes = new CommentChanges();
    /**
     * Reused for every `setResult` call, so each new change rewrites the same extras with the full
     * current lists.
     */
    private Intent resultIntent = new Intent();
    private Boolean isReplyGif = false;

    /**
     * Rows bind impressions into this tracker. `onResume` and `onPause` resume and pause it, and
     * each pause packs and reports what it collected.
     */
    ImpressionManager impressionTracker;
    ImpressionGroup impressionHelper;
    /**
     * Created in `onViewCreated`, not in `onCreate`, so anything that runs before the view exists
     * finds it null. `onResume` and `onBackPressed` check for that; adapter binding assumes it is
     * set.
     */
    CommentPresenter presenter = null;

    /**
     * Passed to `ComposeHelper.compose` when a report or reply compose screen is opened from
     * `openReport`. It only logs submissions and ignores results.
     */
    ComposeEvents.ComposeListener composeListener = new ComposeEvents.ComposeListener() {
        private String tag = "CommentDetailFragment";

        @Override
        public void onSubmit(Intent intent) {
            Log.d(tag, "onSubmit  " + tag);
        }

        @Override
        public void onResult(int resultCode, Intent intent) {
        }
    };

    /**
     * Packs every input into the Bundle that `loadArguments` reads back. `ext_from_where` is not
     * written, so that side falls back to "detail". Article class fields are added only when the
     * item is an `Article`. `is_reply_gif` is true only for an `Article` whose `isVideoSpDetail()`
     * is true. The presenter may add its own keys, which the new presenter in `onViewCreated`
     * reads back with `readArguments`.
     */
    public static CommentDetailFragment newInstance(CommentItem item, ArrayList<CommentItem> replies, boolean showKeyboard, String sourceParam, SpipeItem currentItem, String logExtra, int displayType, EventParamHelper statEvent, CommentPresenter presenter) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("ext_comment_item", item);
        args.putParcelableArrayList("ext_comment_replies", replies);
        args.putString("ext_source_param", sourceParam);
        args.putParcelable("ext_curr_item", currentItem);
        if (currentItem instanceof Article) {
            args.putString("ext_article_class", ((Article) currentItem).mArticleClass);
            args.putString("ext_article_sub_class", ((Article) currentItem).mArticleSubClass);
        }
        args.putString("log_extra", logExtra);
        args.putBoolean("show_keyboard", showKeyboard);
        args.putInt("ext_display_type", displayType);
        args.putBoolean("is_reply_gif", currentItem instanceof Article && ((Article)currentItem).isVideoSpDetail());
        putStatsToBundle(statEvent, args);
        if (presenter != null) {
            presenter.writeArguments(args);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Load tracking params to bundle, which can be read by trackArguments.
     */
    public static void putStatsToBundle(EventParamHelper eventParamHelper, Bundle arguments) {
        // Copies at most three tracking keys, each only when present. The Bundle written is the
        // one the caller passed in.
        if (arguments == null) {
            arguments = new Bundle();
        }
        if (eventParamHelper == null) {
            return;
        }
        String tab = eventParamHelper.getString("view_tab");
        if (tab != null) {
            arguments.putString("view_tab", tab.toString());
        }
        String category = eventParamHelper.getString("category_name");
        if (category != null) {
            arguments.putString("category_name", category.toString());
        }
        String entry = eventParamHelper.getString("enter_from");
        if (entry != null) {
            arguments.putString("enter_from", entry.toString());
        }
    }

    /**
     * Load tracking params by bundle.
     */
    private void trackArguments(Bundle arguments) {
        // Mirror of `putStatsToBundle`: each key goes into `eventParamHelper` only when it is
        // non-empty, so an empty string leaves any existing value alone.
        if (arguments == null) {
            return;
        }
        String viewTab = arguments.getString("view_tab");
        if (!TextUtils.isEmpty(viewTab)) {
            eventParamHelper.put("view_tab", viewTab);
        }
        String enterFrom = arguments.getString("enter_from");
        if (!TextUtils.isEmpty(enterFrom)) {
            eventParamHelper.put("enter_from", enterFrom);
        }
        String category = arguments.getString("category_name");
        if (!TextUtils.isEmpty(category)) {
            eventParamHelper.put("category_name", category);
        }
    }

    /**
     * Loads the arguments first. If they are missing or invalid, the activity is finished and
     * nothing is registered, which is why `onDestroy` skips unregistering when `isValid` is false.
     * Otherwise it registers with EventBus, fills the tracking parameters from the item and
     * comment, and reads the reply hint with a string resource as fallback. It then sets up
     * impression tracking keyed by the comment's group id and starts the first reply load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // `loadArguments` must run before anything else here, because every later step reads
        // `commentItem` and `currentItem`, which it sets.
        if (!loadArguments()) {
            isValid = false;
            getActivity().finish();
            return;
        }
        // The registration check keeps a second `onCreate` on the same instance from registering
        // twice; the EventBus default instance throws on a duplicate register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventParamUtils.putItemIdInfo(eventParamHelper, currentItem);
        EventParamUtils.putCommentParams(eventParamHelper, commentItem);
        eventParamHelper.put("comment_view_position", "comment_detail");

        appSettings = AppCore.getInstance();
        appData = DisplaySettings.getInstance();
        batchActionManager = new BatchActionHelper(getContext(), appSettings);
        eventParamHelper.put("publish_post_icon_click_event_click_by", "comment_detail_repost");
        eventParamHelper.put("publish_post_icon_click_event_content_type", "comment_repost");
        replyHint = appData.commentReplyTip.getValue();
        if (StringUtils.isEmpty(replyHint)) {
            replyHint = getActivity().getString(R.string.add_a_reply);
        }
        impressionTracker = new ImpressionManager();
        // Groups this screen's impressions under the top comment's group id. If building the extra
        // JSON throws, the group reports a null extra.
        impressionHelper = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return String.valueOf(commentItem.mGroupId);
            }

            @Override
            public JSONObject getExtra() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("group_id", commentItem.mGroupId);
                    jsonObject.put("item_id", commentItem.mItemId);
                    jsonObject.put("aggr_type", commentItem.mAggrType);
                    jsonObject.put("comment_click_by", eventParamHelper.getString("comment_click_by", ""));
                } catch (JSONException e) {
                    return null;
                }
                return jsonObject;
            }

            @Override
            public int getListType() {
                return 2;
            }
        };
        openLikeListIfNeeded();
    }

    /**
     * Requests the first page: 50 replies starting at offset 0. Later pages are requested from
     * `onBindViewHolder` as the user scrolls near the end.
     */
    private void openLikeListIfNeeded() {
        fetchComments(0, 50);
    }

    /**
     * Builds the comment-show event from the tracking parameters and the top comment's id and
     * crawl flag; both fall back to 0 when there is no comment.
     */
    private void sendCommentShowEvent(Context context) {
        PageEvents.CommentStatEvent comment = new PageEvents.CommentStatEvent(eventParamHelper);
        Map<String, Object> extra = EventParamUtils.getCommonParams(eventParamHelper, null);
        extra = EventParamUtils.getCommonParams(eventParamHelper, extra);
        comment.combineMapV3(extra);
        comment.mByCommentId = commentItem == null ? 0 : commentItem.mId;
        comment.isCrawled = commentItem == null ? 0 : commentItem.isCrawled;
        StatisticManager.sendEvent(context, comment);
    }

    /**
     * Reports time on screen since `onStart`. If `startTime` was never set, the duration is -1.
     * Otherwise `Math.max` keeps it at 0 or more, so a clock moving backwards cannot produce a
     * negative value.
     */
    private void sendStayEvent() {
        PageEvents.StayDurationEvent stay = new PageEvents.StayDurationEvent(eventParamHelper);
        Map<String, Object> extra = EventParamUtils.getCommonParams(eventParamHelper, null);
        extra = EventParamUtils.getCommonParams(eventParamHelper, extra);
        stay.combineMapV3(extra);
        stay.mByCommentId = commentItem == null ? 0 : commentItem.mId;
        stay.mDuration = startTime == 0 ? -1 : Math.max(0, System.currentTimeMillis() - startTime);
        StatisticManager.sendEvent(getContext(), stay);
    }

    /**
     * Returns false when there is no Bundle, when the mode is unknown, or when the mode's required
     * ids are missing. "detail" needs a nonzero comment id and a parcelled item. "notification"
     * checks group id, then item id, then comment id, and stops at the first zero. For example,
     * group 5, item 0, comment 9 fails at the item id, so `currentItem` is never built.
     */
    private boolean loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }
        trackArguments(args);
        boolean res = true;
        fromWhere = args.getString("ext_from_where", "detail");
        switch (fromWhere) {
            case "detail": {
                CommentItem ci = args.getParcelable("ext_comment_item");
                // Copies the parcelled comment into a new object, so later in-place updates do not
                // touch the instance the caller passed in.
                commentItem = new CommentItem(ci);
                replies = args.getParcelableArrayList("ext_comment_replies");
                String sourceParamString = args.getString("ext_source_param");
                sourceParam = !TextUtils.isEmpty(sourceParamString) ? GsonProvider.getGson().fromJson(sourceParamString, SourceParamEvent.class) : null;
                currentItem = args.getParcelable("ext_curr_item");
                logExtra = args.getString("log_extra");
                articleClass = args.getString("ext_article_class");
                articleSubClass = args.getString("ext_article_sub_class");
                eventParamHelper.put("log_extra_v1", logExtra);
                isReplyGif = args.getBoolean("is_reply_gif", false);
                // `ci` is not null-checked before the copy, so a "detail" Bundle must carry
                // `ext_comment_item`.
                res = (commentItem.mId != 0 && currentItem != null);
                break;
            }
            case "notification": {
                commentItem = new CommentItem();
                commentItem.mGroupId = args.getLong("ext_group_id");
                res = (commentItem.mGroupId != 0);
                if (res) {
                    commentItem.mItemId = args.getLong("ext_item_id");
                    res = (commentItem.mItemId != 0);
                }
                if (res) {
                    commentItem.mId = args.getLong("ext_comment_id");
                    res = (commentItem.mId != 0);
                }
                notificationLogExtra = args.getString("log_extra");
                if (res) {
                    String sourceParamString = args.getString("ext_source_param");
                    sourceParam = !TextUtils.isEmpty(sourceParamString) ? GsonProvider.getGson().fromJson(sourceParamString, SourceParamEvent.class) : null;
                    // The item type is always ARTICLE here, and 0 is passed as the last value
                    // because a notification carries only the three ids.
                    currentItem = new SpipeItem(ItemType.ARTICLE, commentItem.mGroupId, commentItem.mItemId, 0);
                    eventParamHelper.put("group_id", commentItem.mGroupId);
                    eventParamHelper.put("item_id", commentItem.mItemId);
                }
                break;
            }
            default:
                return false;
        }
        showKeyboard = args.getBoolean("show_keyboard");
        // An explicit `ext_display_type` wins. When it is absent, compact mode in `AppCore`
        // selects 2 and otherwise 0. `newInstance` always writes the key, so the fallback applies
        // only to other callers, such as notification launches.
        displayType = args.getInt("ext_display_type", AppCore.getInstance().isCompactCommentDetail() ? 2 : 0);
        eventParamHelper.put("comment_view_position", "comment_detail");
        return res;
    }

    /**
     * Returns no view for an invalid instance; `onViewCreated` has the same guard.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isValid) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_comment_detail_old, container, false);
    }

    /**
     * Wires the list, toolbar, close and title clicks. It then creates the presenter, which has to
     * exist before rows are bound. Inside `CommentDetailActivity` the root is padded by the status
     * bar height so content starts below it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!isValid) {
            return;
        }

        commentList = view.findViewById(R.id.comment_list);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        commentList.setLayoutManager(layoutManager);
        commentList.setAdapter(adapter);
        CommentToolBar commentToolBar = view.findViewById(R.id.comment_detail_tool_bar);
        commentToolBar.setCommentTipText(replyHint);
        commentToolBar.setOnClickListener(clickListener);
        view.findViewById(R.id.btn_close).setOnClickListener(clickListener);
        view.findViewById(R.id.title).setOnClickListener(clickListener);
        titleText = view.findViewById(R.id.title_text);
        // Shows the count carried in by the argument comment until the first load replaces it with
        // the server value.
        setReplyCount(commentItem == null ? 0 : commentItem.mCommentCount);


        CommentRootView root = view.findViewById(R.id.root);
        // `CommentRootView` asks this fragment, through `canDismissOnDrag` and `onDragDismiss`,
        // whether a drag may close the screen.
        root.setOnDragListener(this);

        presenter = new CommentPresenter(this, getCurrentItem(), this, logExtra, (byte) 10);
        presenter.readArguments(getArguments());

        this.rootView = root;
        if (getActivity() instanceof CommentDetailActivity) {
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) getActivity()), 0, 0);
        }
    }

    /**
     * Restarts the stay timer on each start and sends both the comment-show event and a generic
     * show event. The generic event merges the notification log extra, which is null outside
     * notification mode.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!isValid) {
            return;
        }
        startTime = System.currentTimeMillis();
        sendCommentShowEvent(getContext());
        BaseEvent show = new GenericEvent(eventParamHelper);
        show.combineEvent(getSourceParam(), buildCommentParams(false), buildViewParams(true));
        show.combineJsonObjectV3(notificationLogExtra);
        StatisticManager.sendEvent(getContext(), show);
    }

    /**
     * Posts a stay-time event of 1 whenever the presenter's comment context holds no count. This
     * runs before `super.onResume()` and before the `isValid` check.
     */
    @Override
    public void onResume() {
        if (presenter != null && presenter.getCommentContext() != null && presenter.getCommentContext().getCount() <= 0L) {
            EventBus.getDefault().post(new CommentStayTimeEvent(1));
        }
        super.onResume();
        if (!isValid) {
            return;
        }
        if (impressionTracker != null) {
            impressionTracker.resumeImpressions();
        }
    }

    /**
     * Change reporting happens only when something changed. The host activity gets
     * `onCommentChanged` if it implements the listener, any open reply dialog is closed, and the
     * same `CommentChanges` object is posted on EventBus. Impressions are paused and reported on
     * every pause. The stay-time event covers the time since the last `onStart`.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isValid) {
            return;
        }
        if (!changes.editedComments.isEmpty() || !changes.deletedComments.isEmpty()) {
            if (CommentChangeListener.class.isInstance(getActivity())) {
                ((CommentChangeListener)getActivity()).onCommentChanged(changes);
            }
            if (replyDialog != null) {
                replyDialog.dismiss();
            }
            EventBus.getDefault().post(changes);
        }

        if (impressionTracker != null) {
            impressionTracker.pauseImpressions();
            ImpressionReporter.INSTANCE.reportImpressions(ArticleApplication.getInstance(), impressionTracker.packImpressions(), eventParamHelper);
        }
        EventBus.getDefault().post(new CommentStayTimeEvent(System.currentTimeMillis() - startTime));
    }

    /**
     * The stay duration is sent on stop, after `onPause` has already posted its own stay-time
     * event for the same span.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isValid) {
            return;
        }
        sendStayEvent();
    }

    /**
     * Unregisters only when registered, which matches `onCreate` skipping registration for invalid
     * arguments.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isValid) {
            return;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected boolean interceptBackPress() {
        return super.interceptBackPress();
    }

    /**
     * Each deletion that is new to `changes` rewrites `ext_comments_deleted` with the whole
     * deleted list and sets RESULT_OK. Repeats are ignored because `addDeleted` compares by
     * reference.
     */
    void onCommentDeleted(CommentItem item) {
        // The result intent is refreshed only when the change is new.
        if (changes.addDeleted(item)) {
            resultIntent.putParcelableArrayListExtra("ext_comments_deleted", changes.deletedComments);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    /**
     * Same flow as deletions: `ext_comments` carries every edited comment so far. Because
     * `addEdited` compares by identity, editing the top comment again keeps a single entry.
     */
    void onCommentEdited(CommentItem item) {
        if (changes.addEdited(item)) {
            resultIntent.putParcelableArrayListExtra("ext_comments", changes.editedComments);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (getView() == null || !isAdded()) {
            return;
        }
    }

    /**
     * Prefers the host activity's source parameters when it implements `DetailConfig` and returns
     * non-null. Otherwise it uses the value parsed from the `ext_source_param` JSON, which may be
     * null.
     */
    @Override
    public StatEvent getSourceParam() {
        StatEvent event;
        DetailConfig config = getHostListener();
        if (config != null) {
            event = config.getSourceParam();
            if (event != null) {
                return event;
            }
        }
        return sourceParam;
    }

    /**
     * With `useSection`, builds a view event labelled "Comment Detail" with the view tab when one
     * is set. Without it, builds a source event with the same label. Both merge the comment's ids
     * and log extra, passing the flag on as the last argument.
     */
    @Override
    public StatEvent buildViewParams(boolean useSection) {
        if (useSection) {
            CityViewEvent event = new CityViewEvent();
            event.mView = "Comment Detail";
            String viewTab = eventParamHelper.getString("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                event.mViewTab = viewTab;
            }
            event.mergeArticleParamsToViewWithPrefix(buildCommentParams(true), true);
            return event;
        } else {
            SourceParamEvent event = new SourceParamEvent();
            event.mSource = "Comment Detail";
            event.mergeArticleParamsToViewWithPrefix(buildCommentParams(true), false);
            return event;
        }
    }

    /**
     * Returns null when there is no top comment, so callers that merge it must accept null. Ids
     * are sent as strings; the log extra JSON is merged only when asked.
     */
    StatEvent buildCommentParams(boolean includeLogExtra) {
        if (commentItem != null) {
            ArticleStatisticEvent params = new ArticleStatisticEvent();
            params.mGroupId = String.valueOf(commentItem.mGroupId);
            params.mItemId = String.valueOf(commentItem.mItemId);
            params.mAggrType = commentItem.mAggrType;
            if (includeLogExtra) {
                params.combineJsonObject(logExtra);
            }
            return params;
        }
        return null;
    }

    @Override
    public SpipeItem getCurrentItem() {
        return currentItem;
    }

    /**
     * A new reply is inserted at the front of the other-replies list, and the list scrolls to that
     * row. Position 0 is the top comment, so with three top replies the other header is at 5 and
     * the new row at 3 + 3 = 6. With no top replies the header is at 1 and the row at 2. The top
     * comment's reply count is then raised and the comment recorded as edited.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        if (!isAdded()) {
            return;
        }
        CommentItem comment = CommentUtils.toCommentItem(event.getComment());
        comment.mReplyId = commentItem.mId;
        adapter.commentData.otherReplies.add(0, comment);
        int position = adapter.commentData.topReplies.size() > 0 ? adapter.commentData.topReplies.size() + 3 : 2;
        adapter.notifyDataSetChanged();
        commentList.smoothScrollToPosition(position);
        commentItem.mCommentCount++;
        setReplyCount(commentItem.mCommentCount);
        onCommentEdited(commentItem);
    }

    /**
     * Creates the reply dialog once, with a copy of the tracking parameters that includes the
     * first call's write position. Later calls reuse that dialog and pass only the new position
     * and target. A null target comment is ignored.
     */
    void showReplyDialog(CommentItem commentItem, String position) {
        if (commentItem == null) {
            return;
        }
        if (replyDialog == null) {
            EventParamHelper eventParamHelper = new EventParamHelper(this.eventParamHelper, getClass().getName());
            eventParamHelper.put("comment_write_position", position);
            eventParamHelper.put("comment_view_position", "comment_detail");
            eventParamHelper.put("publish_post_icon_click_event_click_by", "comment_detail_repost");
            eventParamHelper.put("publish_post_icon_click_event_content_type", "comment_repost");

            replyDialog = CommentDialogFactory.INSTANCE.create(eventParamHelper, getCurrentItem());
        }

        replyDialog.showWithReplyTarget(getChildFragmentManager(), position, CommentUtils.toComment(commentItem));
    }

    /**
     * Describes the comment thread by the current item's group id, or 0 when there is no item.
     */
    @Override
    public CommentInfo getInfo() {
        SpipeItem currentItem = getCurrentItem();
        return new ArticleCommentInfo(currentItem != null ? currentItem.mGroupId : 0);
    }

    /**
     * Forwards detail events to `sendStatistics` with the log extra included; the `article`
     * argument is not used. Nothing is sent once the fragment is detached.
     */
    @Override
    public void onEvent(StatisticEvent event, Article article, Map<String, Object> extraReportParams) {
        if (!isAdded()) {
            return;
        }
        sendStatistics(event, extraReportParams, null, true);
    }

    /**
     * Builds one event from several layers: aggregate, source and view maps from the tracking
     * parameters, then source, section-view and comment parameters. Next come the impression and
     * author ids, which default to empty strings, then `topLogExtra`, and last the log extra when
     * `withLogExtra` is set and it is non-empty. A null `extraReportParams` is replaced with a new
     * map, so callers may pass null.
     */
    void sendStatistics(StatisticEvent event, Map<String, Object> extraReportParams, JSONObject topLogExtra, boolean withLogExtra) {
        HashMap<String, Object> aggrParams = new HashMap<>();
        BuzzEventParams.fillAggrParams(eventParamHelper, aggrParams);
        BuzzEventParams.fillSourceParams(eventParamHelper, aggrParams);
        BuzzEventParams.fillViewParams(eventParamHelper, aggrParams);
        event.combineMapV3(aggrParams);
        event.combineEvent(getSourceParam());
        event.combineEvent(buildViewParams(true));
        event.combineEvent(buildCommentParams(false));

        if (extraReportParams == null) {
            extraReportParams = new HashMap<>();
        }
        extraReportParams.put("Impr ID", String.valueOf(eventParamHelper.getString("impr_id", "")));
        extraReportParams.put("Author ID", eventParamHelper.getString("media_id", ""));
        event.combineMapV3(extraReportParams);
        event.combineJsonObjectV3(topLogExtra);
        if (withLogExtra && !StringUtils.isEmpty(logExtra)) {
            event.combineJsonObjectV3(logExtra);
        }
        StatisticManager.sendEvent(getContext(), event);
    }

    /**
     * Refuses to like the user's own comment when logged in, and returns false so the caller
     * leaves the view alone. Otherwise it flips `mUserDigg` and adjusts the counts locally; the
     * server action is queued through `batchActionManager`. Counts never go below 0 on undo. For
     * example, 5 likes from a guest become 6 likes with the anonymous count also +1, and an undo
     * returns both.
     */
    boolean toggleDigg(CommentItem commentItem) {
        AccountSession accountSession = AccountSession.getInstance();
        if (accountSession.isLoggedIn() && accountSession.getUserId() == commentItem.mUserId) {
            ToastUtils.show(R.string.ss_hint_digg_self_comment, Toast.LENGTH_SHORT);
            return false;
        }

        commentItem.mUserDigg = !commentItem.mUserDigg;
        if (commentItem.mUserDigg) {
            commentItem.mDiggCount += 1;
            if (!accountSession.isLoggedIn()) {
                commentItem.mAnonymousDiggCount += 1;
            }
        } else {
            if (commentItem.mDiggCount > 0) {
                commentItem.mDiggCount -= 1;
            }
            if (!accountSession.isLoggedIn() && commentItem.mAnonymousDiggCount > 0) {
                commentItem.mAnonymousDiggCount -= 1;
            }
        }

        String action = commentItem.mUserDigg ? "digg" : "undigg";

        BaseEvent event;
        eventParamHelper.put("comment_view_position", "comment_detail");
        if (commentItem.mUserDigg) {
            event = new DiggEvent(eventParamHelper);
        } else { // current state
            event = new UndiggEvent(eventParamHelper);
        }
        event.mCommentId = String.valueOf(commentItem.mId);
        event.mLevel = 0;
        // Level 1 and "comment_reply" mark a reply, meaning a comment with a nonzero `mReplyId`;
        // the top comment is level 0.
        if (commentItem.mReplyId != 0) {
            event.mLevel = 1;
        }
        event.mCommentType = commentItem.mReplyId == 0 ? "comment" : "comment_reply";
        event.isCrawled = commentItem.isCrawled;
        event.isHotComment = commentItem.isHotComment() ? 1 : 0;
        eventParamHelper.put("comment_view_position", "comment_detail");
        Map<String,Object> eventParams = EventParamUtils.getCommonParams(eventParamHelper, null);
        eventParams.put("comment_position", "comment_detail");
        event.combineMapV3(eventParams);
        sendStatistics(event, null, null, true);
        // Only a like, never an undo, is also sent in the v3 format, with comment parameters added
        // to a copy of the tracking parameters.
        if (event instanceof DiggEvent) {
            EventParamHelper eph = new EventParamHelper(eventParamHelper, CommentDetailFragment.class.getName());
            EventParamUtils.putCommentParams(eph, commentItem);
            StatisticManager.sendEvent(getContext(), event.toV3(eph));
        }

        batchActionManager.performAction(action, commentItem.mId, currentItem, null);
        return true;
    }

    /**
     * Allows the drag-to-close gesture only when the fragment is attached and no reply dialog is
     * showing. If the like list is open, that fragment decides. Otherwise the list must be empty
     * or scrolled fully to the top, with its first row completely visible, so a drag while
     * scrolled down scrolls the list instead.
     */
    @Override
    public boolean canDismissOnDrag(View v) {
        if (!isAdded()) {
            return false;
        }
        if (replyDialog != null && replyDialog.isVisible()) {
            return false;
        }
        LikeListFragment2 likeFragment = (LikeListFragment2) getChildFragmentManager().findFragmentById(R.id.like_fragment_container);
        if (likeFragment != null) {
            return likeFragment.canDrag(v);
        }
        return commentList.getChildCount() == 0 ||
                layoutManager.findFirstVisibleItemPosition() <= 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    /**
     * Runs the presenter's back handling, then closes without animation. It finishes
     * `CommentDetailActivity`, or removes this fragment from any other host.
     * `commitAllowingStateLoss` lets the removal run even after state has been saved.
     */
    @Override
    public void onDragDismiss(View v) {
        if (!isAdded()) {
            return;
        }
        onBackPressed();
        if (CommentDetailActivity.class.isInstance(getActivity())) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else {
            getFragmentManager().beginTransaction().remove(this).setTransition(0).commitAllowingStateLoss();
        }
    }

    /**
     * Closes the like list first if one is on the child back stack, returning true. Otherwise it
     * lets the root view animate the close and returns its result. A failure while popping is
     * logged and falls through to the close animation.
     */
    public boolean handleBackPressed() {
        onBackPressed();
        try {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
                return true;
            }
        } catch (Exception e) {
            Log.e("", "", e);
            CrashReporter.logException(e);
        }
        return rootView.animateClose();
    }

    /**
     * `LikeListFragment2.show` may return null; the digg-detail event is sent only when a like
     * list actually opened.
     */
    void openLikeList() {
        LikeListFragment2 fragment = LikeListFragment2.show(commentItem, getChildFragmentManager(), R.id.like_fragment_container);
        if (fragment != null) {
            reportDiggDetail();
        }
    }

    private void reportDiggDetail() {
        BaseEvent event = new DiggDetailEvent(eventParamHelper);
        CityViewEvent view = new CityViewEvent();
        view.mView = "Comment Digg Detail";
        event.combineEvent(buildViewParams(false), buildCommentParams(false), view);
        StatisticManager.sendEvent(getContext(), event);
    }

    /**
     * Formats the header with a plural resource, so the count picks the grammatical form and
     * `NumberFormatter` gives the displayed number. It does nothing before the view exists.
     */
    void setReplyCount(int count) {
        if (titleText != null) {
            titleText.setText(getResources().getQuantityString(R.plurals.replies_with_param, count, NumberFormatter.format(getContext(), count)));
        }
    }

    /**
     * Builds the request from the current comment ids when subscribed, not when called, so ids
     * merged from an earlier page are used. The work runs on the IO pool and results come back on
     * the main thread to this fragment's `onNext` and `onError`. Without network, it fails at once
     * with the connection message.
     */
    void fetchComments(final int offset, final int count) {
        final Context context = getContext().getApplicationContext();
        Observable<CommentDetailData> observable = Observable.create(new Observable.OnSubscribe<CommentDetailData>() {
            @Override
            public void call(Subscriber<? super CommentDetailData> subscriber) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    subscriber.onError(new LoadCommentsException(context.getString(R.string.ss_error_no_connections)));
                    return;
                }

                String url;
                UrlBuilder builder = new UrlBuilder(ApiUrls.commentDetailUrl);
                builder.addParam("group_id", commentItem.mGroupId);
                builder.addParam("comment_id", commentItem.mId);
                builder.addParam("reply_offset", offset);
                builder.addParam("reply_count", count);
                builder.addParam("from", fromWhere);
                url = builder.build();

                String response = null;
                try {
                    // Any exception leaves `response` null, which then counts as an error below.
                    response = RetrofitApiClient.getInstance().get(url);
                } catch (Exception e) {
                }
                // A response is good only if it is valid JSON, its `message` is "success" and it
                // has a `data` object. For a non-success reply, the server's `error_message` is
                // used; if that key is missing, `getString` throws and the generic server-error
                // text is used instead.
                boolean hasError = TextUtils.isEmpty(response);
                String errorMessage = null;
                if (!hasError) {
                    JSONObject root;
                    try {
                        root = new JSONObject(response);
                        hasError = !"success".equals(root.optString("message"));
                        if (!hasError) {
                            JSONObject data = root.optJSONObject("data");
                            hasError = data == null;
                            if (!hasError) {
                                subscriber.onNext(CommentDetailData.parse(data));
                                subscriber.onCompleted();
                            }
                        } else {
                            errorMessage = root.getString("error_message");
                        }
                    } catch (JSONException e) {
                        hasError = true;
                    }
                }
                if (hasError) {
                    if (errorMessage == null) {
                        errorMessage = context.getString(R.string.ss_error_server_error);
                    }
                    subscriber.onError(new LoadCommentsException(errorMessage));
                    subscriber.onCompleted();
                }
            }
        });
        observable.subscribeOn(ThreadPools.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
    }

    /**
     * `LoadCommentsException` messages are meant for the user and shown as a toast. Any other
     * error is only logged.
     */
    @Override
    public void onError(Throwable e) {
        if (e instanceof LoadCommentsException) {
            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
        } else {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onNext(CommentDetailData data) {
        onCommentDetailLoaded(data);
    }

    /**
     * Merges the loaded top comment into the existing `commentItem` instead of replacing it, so
     * references held elsewhere stay current. Ids overwrite only when positive and aggr type only
     * when not negative, so a sparse server record cannot erase known ids. The local like count
     * wins when above 0 and is written back into `updates`. For example, a local 7 against a
     * server 3 keeps 7. Replies known at launch pass their like state to matching loaded replies.
     * The first load may then open the reply dialog.
     */
    public void onCommentDetailLoaded(CommentDetailData data) {
        if (!isAdded()) {
            return;
        }
        if (data == null) {
            return;
        }
        CommentItem updates = data.getComment();
        if (updates.mId > 0) {
            commentItem.mId = updates.mId;
        }
        if (updates.mGroupId > 0) {
            commentItem.mGroupId = updates.mGroupId;
        }
        if (updates.mItemId > 0) {
            commentItem.mItemId = updates.mItemId;
        }
        if (updates.mAggrType >= 0) {
            commentItem.mAggrType = updates.mAggrType;
        }
        commentItem.mPublishTime = updates.mPublishTime;
        commentItem.mUserName = updates.mUserName;
        commentItem.mContent = updates.mContent;
        commentItem.mRichContents = updates.mRichContents;
        commentItem.mAvatar = updates.mAvatar;
        commentItem.mPlatform = updates.mPlatform;
        commentItem.mUserVerified = updates.mUserVerified;
        commentItem.mUserAuthInfo = updates.mUserAuthInfo;
        commentItem.mImageList = updates.mImageList;
        if (updates.mUserId > 0) {
            commentItem.mUserId = updates.mUserId;
        }

        commentItem.mUserProfileUrl = updates.mUserProfileUrl;
        commentItem.mCommentCount = updates.mCommentCount;
        if (commentItem.mDiggCount <= 0) {
            commentItem.mDiggCount = updates.mDiggCount;
        } else {
            updates.mDiggCount = commentItem.mDiggCount;
        }
        commentItem.mAnonymousDiggCount = updates.mAnonymousDiggCount;
        commentItem.mBuryCount = updates.mBuryCount;
        commentItem.mUserDigg = updates.mUserDigg;
        commentItem.mUserBury = updates.mUserBury;

        commentItem.mReplyId = updates.mReplyId;
        commentItem.mReplyIndex = updates.mReplyIndex;
        commentItem.mAuthorTag = updates.mAuthorTag;
        commentItem.canDeleteComment = updates.canDeleteComment;

        // The adapter's data must point at this same top comment, because adapter code compares by
        // identity, as in `onDiggClicked`'s `isTop`.
        data.setComment(commentItem);
        setReplyCount(commentItem.mCommentCount);

        // Each matched old reply is removed, which ends the inner loop at once through `break`.
        // Removing during the for-each is therefore safe, and each old reply updates at most one
        // loaded reply.
        if (replies != null && !replies.isEmpty()) {
            if (data.topReplies != null && !data.topReplies.isEmpty()) {
                for (CommentItem updated : data.topReplies) {
                    for (CommentItem old : replies) {
                        if (updated.mId == old.mId) {
                            // copy user decisions
                            updated.mUserBury = old.mUserBury;
                            updated.mUserDigg = old.mUserDigg;
                            updated.mDiggCount = old.mDiggCount;
                            updated.mBuryCount = old.mBuryCount;
                            replies.remove(old);
                            break;
                        }
                    }
                }
            }
            if (data.otherReplies != null && !data.otherReplies.isEmpty()) {
                for (CommentItem updated : data.otherReplies) {
                    for (CommentItem old : replies) {
                        if (updated.mId == old.mId) {
                            // copy user decisions
                            updated.mUserDigg = old.mUserDigg;
                            updated.mUserBury = old.mUserBury;
                            updated.mDiggCount = old.mDiggCount;
                            updated.mBuryCount = old.mBuryCount;
                            replies.remove(old);
                            break;
                        }
                    }
                }
            }
        }
        adapter.updateData(data);
        // Opens the reply dialog on the first load when launched with `show_keyboard`.
        // `keyboardShown` keeps later pages from opening it again.
        if (!keyboardShown && showKeyboard) {
            keyboardShown = true;
            showReplyDialog(commentItem, "comment_cell_icon");
        }
    }

    /**
     * Returns false so the caller goes on with its own back handling after the presenter has had
     * its turn.
     */
    @Override
    public boolean onBackPressed() {
        if (presenter != null) {
            presenter.handleBack();
        }
        return false;
    }

    /**
     * Needs the fragment attached, positive group and item ids and an aggr type of at least 0;
     * otherwise it does nothing. Once the view parameters are resolved, it sends `ShowDetailEvent`
     * in both the old and v3 formats. It then tries to open `schema` through `SchemeRouter`, and
     * if that is empty or not handled, starts the default detail activity with the same extras.
     */
    void openMessageDetail(final String schema) {
        if (!isAdded() || commentItem == null || commentItem.mGroupId <= 0 || commentItem.mItemId <= 0 || commentItem.mAggrType < 0) {
            return;
        }
        buildViewParams(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(JSONObject viewDetailsLogExtra) {
                Map<String,Object> viewParamsMap = new HashMap<>();
                viewParamsMap.put("View Section", "Comment Detail");
                viewParamsMap.put("Group ID", String.valueOf(commentItem.mGroupId));
                viewParamsMap.put("Item ID", String.valueOf(commentItem.mItemId));
                viewParamsMap.put("Aggr Type", commentItem.mAggrType);
                ShowDetailEvent showDetail = new ShowDetailEvent();
                sendStatistics(showDetail, viewParamsMap, null, false);

                EventParamHelper eventParamHelper = new EventParamHelper(CommentDetailFragment.this.eventParamHelper, getClass().getName());
                eventParamHelper.put("group_id", commentItem.mGroupId);
                eventParamHelper.put("item_id", commentItem.mItemId);
                eventParamHelper.put("enter_from", "click_message");
                eventParamHelper.put("comment_click_by", "click_message");
                StatisticManager.sendEvent(BaseApplication.getInstance(),
                        showDetail.toV3(eventParamHelper));

                // A second copy of the tracking parameters carries the entry labels for the screen
                // being opened, separate from the copy used for the v3 show event.
                eventParamHelper = new EventParamHelper(CommentDetailFragment.this.eventParamHelper, getClass().getName());
                eventParamHelper.put("enter_from", "click_comment_detail");
                eventParamHelper.put("comment_click_by", "click_other");
                if (!TextUtils.isEmpty(schema)) {
                    Bundle openExtra = new Bundle();
                    openExtra.putInt("list_type", 7);
                    openExtra.putLong("group_id", commentItem.mGroupId);
                    openExtra.putLong("item_id", commentItem.mItemId);
                    openExtra.putInt("aggr_type", commentItem.mAggrType);
                    openExtra.putString("detail_source", viewDetailsLogExtra.toString());
                    openExtra.putBoolean("view_single_id", true);
                    if (SchemeRouter.getInstance().openScheme(getContext(), schema,
                            openExtra, eventParamHelper)) {
                        return;
                    }
                }

                // open detail activity
                DetailEvents.post(new DetailEvents.DetailGroupEvent(commentItem.mGroupId));
                Intent intent = new Intent(getContext(), DetailActivityTargets.defaultDetailActivity);
                intent.putExtra("list_type", 7);
                intent.putExtra("group_id", commentItem.mGroupId);
                intent.putExtra("item_id", commentItem.mItemId);
                intent.putExtra("aggr_type", commentItem.mAggrType);
                intent.putExtra("detail_source", viewDetailsLogExtra.toString());
                intent.putExtra("view_single_id", true);
                intent.putExtras(eventParamHelper.toBundle((Bundle) null));
                startActivity(intent);
            }

        });
    }

    /**
     * Returns true if the fragment is detached or a reply dialog exists and was dismissed, so
     * callers treat both as handled; false means there was no dialog.
     */
    public boolean dismissReplyDialog() {
        if (!isAdded()) {
            return true;
        }
        if (replyDialog != null) {
            replyDialog.dismiss();
            return true;
        }
        return false;
    }

    //region subclasses: CommentChanges, CommentAdapter, holders

    public static class CommentChanges {
        /**
         * Public lists so listeners can read them directly. Entries are only ever added, so a
         * comment edited several times and then deleted appears in both lists.
         */
        public final ArrayList<CommentItem> editedComments;
        public final ArrayList<CommentItem> deletedComments;

        public CommentChanges() {
            editedComments = new ArrayList<>();
            deletedComments = new ArrayList<>();
        }

        /**
         * Uses `==`, not `equals`, so only the exact same object counts as a duplicate. Returns
         * whether the list grew, which decides if the result Intent is rewritten.
         */
        boolean addEdited(CommentItem comment) {
            for (CommentItem item : editedComments) {
                if (item == comment) {
                    return false;
                }
            }
            editedComments.add(comment);
            return true;
        }

        boolean addDeleted(CommentItem comment) {
            for (CommentItem item : deletedComments) {
                if (item == comment) {
                    return false;
                }
            }
            deletedComments.add(comment);
            return true;
        }
    }

    /**
     * Marks errors whose message is ready to show to the user; `onError` shows a toast for this
     * type and only logs other errors.
     */
    private static class LoadCommentsException extends RuntimeException {
        public LoadCommentsException(String message) {
            super(message);
        }
    }

    /**
     * Lays out one top-comment row, then an optional top-replies header and rows, then an optional
     * other-replies header and rows. Each section appears only when its list is non-empty. It also
     * owns the delete, report, menu, like and like-avatar logic, changing `commentData` and the
     * fragment's `commentItem` in place.
     */
    private class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Built on the first bind, because converting 6dp to pixels needs the fragment's
         * resources.
         */
        private float[] cornerRadii;
        /**
         * Starts with an empty top comment whose id is 0 and empty reply and like-user lists, so
         * every size check works before any load.
         */
        CommentDetailData commentData = new CommentDetailData(new CommentItem(), null, null, null, new ArrayList<CommentDetailData.LikeUser>(), new ArrayList<CommentItem>(), new ArrayList<CommentItem>(), false, 0, 0);
        private CommentDetailFragment fragment;

        public CommentAdapter(CommentDetailFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * After each removed reply, it calls itself again and returns, restarting the scan of a
         * list that has just changed. Every pass removes at most one reply until none by that user
         * remain. The top-comment check runs again on each pass.
         */
        public void removeCommentsByUser(long userId) {
            if (commentData == null) {
                return;
            }
            CommentItem topComment = commentData.getComment();
            if (topComment != null && topComment.mUserId == userId) {
                removeComment(topComment);
            }
            if (commentData.otherReplies != null) {
                for (CommentItem commentItem : commentData.otherReplies) {
                    if (commentItem.mUserId == userId) {
                        removeComment(commentItem);
                        this.removeCommentsByUser(userId);
                        return;
                    }
                }
            }
        }

        void updateData(CommentDetailData data) {
            commentData.update(data);
            notifyDataSetChanged();
        }

        /**
         * Maps an adapter position back to a comment, or null for a header row. With 2 top and 3
         * other replies: 0 is the top comment and 1 the top header. 2–3 are the top replies, 4 the
         * other header and 5–7 the other replies. Position 5 goes 4, 3, minus 2 = 1, then 0 for
         * the header offset, giving `otherReplies.get(0)`.
         */
        private CommentItem getItemAt(int position) {
            if (position == 0) {
                return commentData.getComment();
            }

            position -= 1;
            if (commentData.topReplies.size() > 0) {
                if (position == 0) {
                    return null; // header
                }

                position -= 1;
                if (position < commentData.topReplies.size()) {
                    return commentData.topReplies.get(position);
                }
                position -= commentData.topReplies.size();
            }
            if (commentData.otherReplies.size() > 0) {
                if (position == 0) {
                    return null; // header
                }

                position -= 1;
                if (position < commentData.otherReplies.size()) {
                    return commentData.otherReplies.get(position);
                }
            }
            return null;
        }

        /**
         * Counts nothing until the top comment has a real id or while detached. With 2 top and 3
         * other replies it returns 1 + (1 + 2) + (1 + 3) = 8.
         */
        @Override
        public int getItemCount() {
            if (CommentDetailFragment.this.isAdded() && commentData.getComment().mId != 0) {
                int n = 1; // comment item itself.
                if (commentData.topReplies.size() > 0) {
                    n++; // title
                    n += commentData.topReplies.size();
                }
                if (commentData.otherReplies.size() > 0) {
                    n++; // title
                    n += commentData.otherReplies.size();
                }
                return n;
            }
            return 0;
        }

        /**
         * Uses the same layout as `getItemAt`. With 2 top replies, position 4 goes to 3, then 3 -
         * 2 - 1 = 0, giving the other-replies header. Position 2 ends at -2 and falls through to a
         * reply row, whichever section it belongs to.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_COMMENT_ITEM;
            }

            position -= 1;
            if (commentData.topReplies.size() > 0) {
                if (position == 0) {
                    return VIEW_TYPE_SECTION_TITLE_TOP;
                }

                position -= commentData.topReplies.size();
                position -= 1;
            }
            if (commentData.otherReplies.size() > 0 && position == 0) {
                return VIEW_TYPE_SECTION_TITLE_OTHER;
            }

            return VIEW_TYPE_COMMENT_ITEM_WITH;
        }

        /**
         * Both comment types use the same layout: the debug layout in debug builds, the compact
         * one when `displayType` is 2, and the default otherwise. They differ only in the top
         * margin set from the view type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (!CommentDetailFragment.this.isAdded()) {
                return null;
            }

            switch (viewType) {
                case VIEW_TYPE_COMMENT_ITEM:
                case VIEW_TYPE_COMMENT_ITEM_WITH:
                    View v;
                    if (AppConfig.IS_DEBUG) {
                        v = LayoutInflater.from(getContext()).inflate(R.layout.buzz_comment_item, parent, false);
                    } else if (displayType == 2) {
                        v = LayoutInflater.from(getContext()).inflate(R.layout.comment_item_440, parent, false);
                    } else {
                        v = LayoutInflater.from(getContext()).inflate(R.layout.comment_item_venus, parent, false);
                    }
                    CommentHolder holder = new CommentHolder(v);
                    holder.setTopMargin(viewType);
                    return holder;
                case VIEW_TYPE_SECTION_TITLE_TOP:
                case VIEW_TYPE_SECTION_TITLE_OTHER:
                    if (displayType == 2) {
                        return new SectionTitleHolder(parent, R.layout.comment_detail_section_title_440);
                    } else {
                        return new SectionTitleHolder(parent, R.layout.comment_detail_section_title);
                    }
                default:
                    return null;
            }
        }

        /**
         * Offset of the last page requested, so binding near the end does not fetch the same page
         * again.
         */
        private int loadedOffset; // for loading more
        /**
         * Binding does several jobs at once. It triggers the next-page fetch, fills section
         * headers, and for comment rows fills content, actions and click handlers. It also stamps
         * the current item's ids onto the comment, since replies are reported with them.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {
            if (!CommentDetailFragment.this.isAdded()) {
                return;
            }

            if (cornerRadii == null) {
                float radii = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        6, getResources().getDisplayMetrics());
                cornerRadii = new float[] {0, 0, radii, radii, radii, radii, 0, 0};
            }

            // Prefetches when the row being bound is the 10th from the end, only while the server
            // reports more and this offset has not been requested. For example, with 58 rows,
            // binding position 47 fetches 50 more from the current offset.
            if (commentData.hasMore() && loadedOffset != commentData.getOffset()) {
                if (getItemCount() - position - 1 == 10) {
                    loadedOffset = commentData.getOffset();
                    fetchComments(commentData.getOffset(), 50);
                }
            }

            final int type = getItemViewType(position);
            switch (type) {
                case VIEW_TYPE_SECTION_TITLE_TOP:
                case VIEW_TYPE_SECTION_TITLE_OTHER:
                    SectionTitleHolder sectionHolder = (SectionTitleHolder)holderBase;
                    sectionHolder.setTitle(type == VIEW_TYPE_SECTION_TITLE_TOP ? R.string.top_replies : R.string.other_replies);
                    // The divider shows only when the row above is the top comment itself, view
                    // type 1. For example, the first header sits right under the top comment; the
                    // second does not.
                    sectionHolder.setDividerVisible(1 == getItemViewType(position - 1));
                    break;
                case VIEW_TYPE_COMMENT_ITEM:
                case VIEW_TYPE_COMMENT_ITEM_WITH:
                    final Context context = CommentDetailFragment.this.getContext();
                    AccountSession.getInstance();
                    final CommentHolder holder = (CommentHolder)holderBase;
                    final CommentItem comment = getItemAt(position);
                    holder.comment = comment;
                    // A comment row with no comment is hidden rather than removed, so positions
                    // stay in step with `getItemCount`.
                    if (comment == null) {
                        holderBase.itemView.setVisibility(View.GONE);
                        presenter.getCommentContext().resetRemaining();
                        break;
                    } else {
                        holderBase.itemView.setVisibility(View.VISIBLE);
                    }

                    impressionTracker.bindImpression(impressionHelper, comment.createImprItem("comment_detail", eventParamHelper), holder.impressionView);

                    holder.avatarView.loader().placeholder(R.drawable.vector_pic_face).load(comment.mAvatar);
                    if (AppConfig.IS_DEBUG && holder.avatarView instanceof SSLabelImageView) {
                        ((SSLabelImageView) holder.avatarView).setLabel(comment.getLabel());
                    }
                    if (TextUtils.isEmpty(comment.mAuthorTag)) {
                        holder.userView.setText(comment.mUserName);
                    } else {
                        setAuthorTag(holder, comment);
                    }
                    AuthorVerifyInfo authorVerifyInfo = UserTypeUtils.getAuthorVerifyInfo(comment.mUserAuthInfo);
                    if (CommunityConfig.INSTANCE.isCommunityVersion()) {
                        UserTypeLabeler.label(holder.userView, authorVerifyInfo);
                    }
                    ImageUtils.showShining(holder.shiningView, authorVerifyInfo);

                    BaseRichContentTextView contentView = holder.contentView;
                    contentView.setText(CommentArgsFactory.INSTANCE.buildRichContent(comment.mContent, comment.mRichContents, contentView.getContext().getResources().getColor(R.color.C7_test)));
                    CommentArgsFactory.INSTANCE.bindRichContent(contentView, holder.itemView, comment.mRichContents != null, getEventParamHelper());

                    holder.itemView.setTag(holder);
                    holder.itemView.setOnClickListener(itemClickListener);
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!CommentDetailFragment.this.isAdded()) {
                                return false;
                            }

                            // Reads the comment from the holder at click time, because a recycled
                            // row's holder may have been bound to another comment since the
                            // listener was set.
                            return showCommentMenu(((CommentHolder)v.getTag()).comment);
                        }
                    });

                    String timeText = new TimeFormatter(context).format(context, comment.mPublishTime);
                    boolean displayTime = comment.mPublishTime > 0 && !StringUtils.isEmpty(timeText);
                    if (displayTime) {
                        holder.timeView.setText(timeText);
                    } else {
                        holder.timeView.setText("");
                    }
                    // The reply action shows only on reply rows; the top comment row has no reply
                    // button, and its listener and tag are cleared for a recycled holder.
                    boolean displayReply = type == VIEW_TYPE_COMMENT_ITEM_WITH;
                    if (displayReply) {
                        holder.commentCountView.setTag(holder);
                        holder.commentCountView.setOnClickListener(itemClickListener);
                    } else {
                        holder.commentCountView.setTag(null);
                        holder.commentCountView.setOnClickListener(null);
                    }
                    // Delete shows for the user's own comments or when the server allows deletion.
                    // Report shows only when delete does not, so each row has exactly one of the
                    // two.
                    boolean displayDelete = CommentItem.isOwnComment(comment) || comment.canDeleteComment;
                    if (displayDelete) {
                        holder.deleteView.setTag(holder);
                        holder.deleteView.setOnClickListener(itemClickListener);
                    } else {
                        holder.deleteView.setTag(null);
                        holder.deleteView.setOnClickListener(null);
                    }
                    holder.reportView.setTag(holder);
                    holder.reportView.setOnClickListener(itemClickListener);
                    holder.setReportVisible(!displayDelete);
                    holder.updateActionVisibility(displayTime, displayReply, displayDelete);
                    comment.mGroupId = currentItem.mGroupId;
                    comment.mItemId = currentItem.mItemId;
                    comment.mAggrType = currentItem.mAggrType;

                    // display images
                    CommentImageBinder.bindComments(holder.imageContainer, CommentUtils.toComment(comment));

                    // Outside compact mode, the like view itself takes taps. In compact mode the
                    // surrounding digg layout does, and the content container's selected state
                    // follows whether the comment can be deleted.
                    if (displayType != 2) {
                        holder.diggView.setTag(holder);
                        holder.diggView.setOnClickListener(itemClickListener);
                        holder.diggView.setText(NumberFormatter.format(context, comment.mDiggCount));
                        holder.diggView.setSelected(comment.mUserDigg);
                    } else {
                        holder.diggLayout.setTag(holder);
                        holder.diggLayout.setOnClickListener(itemClickListener);
                        holder.diggView.setText(NumberFormatter.format(context, comment.mDiggCount));
                        holder.diggView.setSelected(comment.mUserDigg);
                        holder.contentContainer.setSelected(displayDelete);
                    }

                    holder.articleLinkContainer.setTag(holder);
                    holder.articleLinkContainer.setOnClickListener(itemClickListener);

                    // The likes strip and the article link show only on the top comment row. Reply
                    // rows hide them and clear their listeners so a recycled top-comment holder
                    // does not keep them.
                    if (type == VIEW_TYPE_COMMENT_ITEM) {
                        holder.likesContainer.setVisibility(View.VISIBLE);
                        bindLikeAvatars(context, holder.likesCountView, holder.likesContainer, comment);
                        holder.likesContainer.setOnClickListener(clickListener);

                        if (!TextUtils.isEmpty(commentData.getArticleTitle())) {
                            holder.articleLinkContainer.setVisibility(View.VISIBLE);
                            holder.articleTitleView.setText(commentData.getArticleTitle());
                            if (TextUtils.isEmpty(commentData.getArticleImage())) {
                                ViewUtils.setVisible(holder.articleImageView, false);
                            } else {
                                ViewUtils.setVisible(holder.articleImageView, true);
                                holder.articleImageView.corners(new CornerRadii().setRadii(cornerRadii))
                                        .placeholder(R.drawable.default_simple_image_holder_listpage)
                                        .load(commentData.getArticleImage());
                            }
                        } else {
                            holder.articleLinkContainer.setVisibility(View.GONE);
                        }
                    } else {
                        holder.likesContainer.setVisibility(View.GONE);
                        holder.likesContainer.setOnClickListener(null);
                        holder.articleLinkContainer.setVisibility(View.GONE);
                        holder.articleLinkContainer.setOnClickListener(null);
                    }

                    holder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openProfile(comment);
                        }
                    });
                    // In compact mode only the avatar opens the profile. A recycled holder keeps
                    // whatever username listener it had.
                    if (displayType != 2) {
                        holder.userView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openProfile(comment);
                            }
                        });
                    }
                    presenter.getCommentContext().resetRemaining();
                    break;
            }
        }

        /**
         * Shows the name with the tag appended, and colours only the tag. For a user "Ann" with
         * tag "Author", the text is "AnnAuthor" and the span runs from 3 to 9.
         */
        private void setAuthorTag(CommentHolder holder, CommentItem comment) {
            holder.userView.setLinkText(comment.mAuthorTag);
            String text = comment.mUserName + comment.mAuthorTag;
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CommentDetailFragment.this.getContext(),
                    R.color.C7_test)), comment.mUserName.length(), text.length(), 18);
            holder.userView.setContent(spannable);
        }

        /**
         * Uses the tracking parameter's profile position, or "detail" when it is missing or empty.
         */
        void openProfile(CommentItem comment) {
            String enterProfilePosition = CommentDetailFragment.this.eventParamHelper.getString("enter_profile_position", "");
            if (StringUtils.isEmpty(enterProfilePosition)) {
                enterProfilePosition = "detail";
            }

            ProfileEntryLauncher.getInstance().openProfileByUser(CommentDetailFragment.this.getContext(), comment.mUserId,comment.mAvatar, comment.mUserName, "comment_detail_page_list", enterProfilePosition, CommentDetailFragment.this.eventParamHelper);
        }

        /**
         * Shared by every call, so only one pending layout listener exists; an old one is removed
         * before being added again.
         */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        /**
         * Needs a measured container. At width 0 it waits for the next global layout, then calls
         * itself again, and does nothing if the fragment has detached or the width is still 0.
         * Once measured, it hides the strip for zero likes. Otherwise it shows the count and up to
         * five avatars from `likeUsers`, skipping users with no avatar URL, and removes leftover
         * children.
         */
        void bindLikeAvatars(final Context context, final TextView countView, final LinearLayout container, final CommentItem comment) {
            if (container.getWidth() == 0) {
                if (layoutListener != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    } else {
                        container.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    }
                } else {
                    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            if (!CommentDetailFragment.this.isAdded()) {
                                return;
                            }
                            if (container.getWidth() == 0) {
                                return;
                            }
                            bindLikeAvatars(context, countView, container, comment);
                        }
                    };
                }
                container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                return;
            }

            if (comment.mDiggCount == 0) {
                container.setVisibility(View.GONE);
                return;
            }

            container.setVisibility(View.VISIBLE);
            countView.setText(getResources().getQuantityString(R.plurals.comment_detail_like_with_param,
                    comment.mDiggCount, NumberFormatter.format(CommentDetailFragment.this.getContext(), comment.mDiggCount)));

            int maxAvatar = 5;
            int avatarCount = 0;
            LinearLayout avatarsWrapper = (LinearLayout)container.findViewById(R.id.avatars_wrapper);
            int height = avatarsWrapper.getLayoutParams().height;
            int defSize = getResources().getDimensionPixelSize(R.dimen.comm_detail_like_avatar_size);
            // Uses the default size unless the wrapper has a smaller positive height. For example,
            // a default of 36px and a height of 30px gives 30px avatars with a 5px right margin,
            // since 30 / 6 = 5.
            int size = height <= 0 || height >= defSize ? defSize : height;
            int rightMargin = size / 6;

            // `j` walks every like user while `avatarCount` counts only those actually shown, so
            // users with no URL do not use up the five slots.
            for (int j = 0; avatarCount < maxAvatar && j < commentData.likeUsers.size(); j++) {
                CommentDetailData.LikeUser user = commentData.likeUsers.get(j);
                // view ids start at 1 so the shining badge can be aligned to the avatar
                int viewId = j + 1;
                String avatorUrl = user.avatarUrl;
                String crown = user.badgeUrl;
                if (!TextUtils.isEmpty(avatorUrl)) {
                    // Child slots are reused in order. A child that is an `SSImageView` is kept;
                    // any other view at that slot is removed and replaced with a new avatar and
                    // badge pair.
                    View existingChild = avatarsWrapper.getChildAt(avatarCount);
                    SSImageView child = null;
                    ShiningView childShining = null;
                    if (existingChild != null) {
                        if (existingChild instanceof SSImageView) {
                            child = (SSImageView) existingChild;
                        } else {
                            avatarsWrapper.removeView(existingChild);
                            child = null;
                        }
                    }
                    if (child == null) {
                        if (AppConfig.IS_DEBUG) {
                            new SSLabelImageView(context);
                        } else {
                            new SSImageView(context);
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        params.rightMargin = rightMargin;
                        RelativeLayout relativeLayout = new RelativeLayout(context);
                        child = new SSImageView(context);
                        child.setId(viewId);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        relativeLayout.addView(child, layoutParams);
                        childShining = new ShiningView(context, null);
                        RelativeLayout.LayoutParams shiningParams = new RelativeLayout.LayoutParams((int)ViewUtils.dpToPx(context, 12), (int)ViewUtils.dpToPx(context, 12));
                        shiningParams.addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
                        shiningParams.addRule(RelativeLayout.ALIGN_RIGHT, viewId);
                        relativeLayout.addView(childShining, shiningParams);
                        avatarsWrapper.addView(relativeLayout, avatarCount, params);
                    }
                    avatarCount++;

                    ImageUtils.bindShining(childShining, crown);
                    child.placeholder(R.drawable.vector_pic_face).circleCrop().load(avatorUrl);
                    if (AppConfig.IS_DEBUG && child instanceof SSLabelImageView) {
                        ((SSLabelImageView) child).setLabel(user.getLabel());
                    }
                }
            }
            // Removes children after the last one used, so a strip that shrank, for example from
            // five avatars to three, drops the extra two.
            for (int i = avatarsWrapper.getChildCount() - 1; i >= avatarCount; i--) {
                avatarsWrapper.removeViewAt(i);
            }
        }

        /**
         * Toggles the like and, if `toggleDigg` accepts it, stamps ids and posts
         * `CommentUpdatedEvent`. It then updates the row with an animation. The top comment, or
         * any comment in compact mode, is recorded as edited. For the top comment, a logged-in
         * user's own avatar is added to or removed from the likes strip, which is then drawn
         * again.
         */
        void onDiggClicked(CommentHolder holder) {
            final CommentItem comment = holder.comment;
            boolean isTop = commentData.getComment() == comment;

            if (comment != null && toggleDigg(comment)) {
                comment.mGroupId = currentItem.mGroupId;
                comment.mItemId = currentItem.mItemId;
                comment.mAggrType = currentItem.mAggrType;

                EventBus.getDefault().post(new CommentUpdatedEvent(this, CommentUtils.toComment(comment)));
                if (displayType != 2) {
                    holder.diggView.setText(NumberFormatter.format(getContext(), comment.mDiggCount));
                    holder.diggView.setSelectedAnimated(comment.mUserDigg, true);
                } else {
                    holder.diggView.setText(NumberFormatter.format(getContext(), comment.mDiggCount));
                    holder.diggView.setSelectedAnimated(comment.mUserDigg, true);
                }
                if (isTop || displayType == 2) {
                    onCommentEdited(comment);
                    changes.addEdited(comment);

                    if (isTop) {
                        if (AccountSession.getInstance().isLoggedIn()) {
                            if (comment.mUserDigg) {
                                addSelfLike();
                            } else {
                                removeSelfLike();
                            }
                        }
                        bindLikeAvatars(CommentDetailFragment.this.getContext(), holder.likesCountView, holder.likesContainer, comment);
                    }
                }
            }
        }

        /**
         * Puts the current user first in `likeUsers`, so the strip shows their avatar in the first
         * slot.
         */
        private void addSelfLike() {
            AccountSession session = AccountSession.getInstance();
            CommentDetailData.LikeUser selfLike = new CommentDetailData.LikeUser(session.getUserId(), session.getUserName(), session.getAvatarUrl(), session.isLoggedIn(), session.getUserAuthInfo());
            commentData.likeUsers.add(0, selfLike);
        }

        /**
         * Removes only the first entry with the current user's id and stops, which avoids changing
         * the list while still iterating over it.
         */
        private void removeSelfLike() {
            long userId = AccountSession.getInstance().getUserId();
            for (CommentDetailData.LikeUser user : commentData.likeUsers) {
                if (userId == user.userId) {
                    commentData.likeUsers.remove(user);
                    break;
                }
            }

        }

        /**
         * Goes ahead only when `appSettings.isUserLoggedIn` accepts the comment's user id. Once
         * the user confirms, and if the fragment is still attached, the delete request is sent and
         * the comment is removed locally at once, without waiting for a response.
         */
        void confirmDelete(final CommentItem comment) {
            if (comment == null) {
                return;
            }
            if (!appSettings.isUserLoggedIn(comment.mUserId)) {
                return;
            }

            CommentDeleteManager.getInstance(CommentDetailFragment.this.getContext())
                    .showDeleteConfirm(CommentDetailFragment.this.getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!CommentDetailFragment.this.isAdded()) {
                                return;
                            }

                            CommentDeleteManager.getInstance(getContext()).deleteComment(comment.mId);
                            removeComment(comment);
                        }
                    });
        }

        /**
         * Deleting the top comment sets its reply count to -1, records it as deleted and closes
         * the screen. Deleting a reply removes it from whichever list holds its id, lowers the top
         * comment's count if above 0 and updates the header. It then records the reply as deleted
         * and the top comment as edited.
         */
        void removeComment(CommentItem comment) {
            if (comment == null) {
                return;
            }
            comment.mGroupId = currentItem.mGroupId;
            comment.mItemId = currentItem.mItemId;
            comment.mAggrType = currentItem.mAggrType;
            if (commentItem.mId == comment.mId) {
                commentItem.mCommentCount = -1;
                onCommentDeleted(commentItem);
                CommentDetailFragment.this.handleBackPressed();
            } else {
                boolean topReplyDelete = commentData.topReplies.size() > 0;
                boolean otherReplyDelete = commentData.otherReplies.size() > 0;
                if (topReplyDelete) {
                    for (int i = 0; i < commentData.topReplies.size(); i++) {
                        CommentItem item = commentData.topReplies.get(i);
                        if (comment.mId == item.mId) {
                            commentData.topReplies.remove(item);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (otherReplyDelete) {
                    for (int i = 0; i < commentData.otherReplies.size(); i++) {
                        CommentItem item = commentData.otherReplies.get(i);
                        if (comment.mId == item.mId) {
                            commentData.otherReplies.remove(item);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (commentItem.mCommentCount > 0) {
                    commentItem.mCommentCount -= 1;
                    CommentDetailFragment.this.setReplyCount(commentItem.mCommentCount);
                }
                onCommentDeleted(comment);
                onCommentEdited(commentItem);
            }
        }

        /**
         * Opens a menu whose options depend on whether the comment is the user's own; `true` tells
         * the long-click system the press was consumed. The selection is ignored if the fragment
         * has detached. An unknown action is only logged, and the dialog is dismissed in every
         * case.
         */
        boolean showCommentMenu(final CommentItem item) {
            if (item == null || !CommentDetailFragment.this.isAdded() ||
                    CommentDetailFragment.this.getActivity() == null) {
                return false;
            }
            final FeedbackDialog feedbackDialog = CommentActions.createDialog(getActivity(), CommentItem.isOwnComment(item));
            feedbackDialog.setSelectListener(new FeedbackDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(ActionItem actionItem) {
                    if (CommentDetailFragment.this.getActivity() == null || !CommentDetailFragment.this.isAdded()) {
                        return;
                    }

                    if (actionItem == CommentActions.COPY) {
                        ClipboardManager cp = (ClipboardManager)CommentDetailFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cp != null) {
                            cp.setPrimaryClip(ClipData.newPlainText(null, item.mContent));
                        }
                        ToastUtils.show(CommentDetailFragment.this.getActivity().getString(R.string.copied), Toast.LENGTH_SHORT);
                    } else if (actionItem == CommentActions.DELETE) {
                        confirmDelete(item);
                    } else if (actionItem == CommentActions.REPORT) {
                        openReport(item, true);
                    } else {
                        CrashReporter.logException(new Exception("CommentAdapter onItemClick cannot match any case."));
                    }
                    feedbackDialog.dismiss();
                }
            });
            feedbackDialog.show();
            return true;
        }

        /**
         * Copies the top comment's ids onto a reply before reporting. Once the combined view,
         * source and comment parameters are resolved, it opens the compose screen with those
         * parameters plus the article class fields, when `ComposeHelper` is available, and always
         * sends a `ReplyEvent`. `fromMenu` marks whether the long-press menu started it.
         */
        void openReport(final CommentItem item, final boolean fromMenu) {
            if (item != commentItem) {
                item.mGroupId = commentItem.mGroupId;
                item.mItemId = commentItem.mItemId;
                item.mAggrType = commentItem.mAggrType;
            }
            CommonParams params = new CommonParams();
            params.combineEvent(buildViewParams(true),
                    getSourceParam(), buildCommentParams(true));
            params.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(JSONObject openReport) {
                    ComposeHelper composeHelper = ComposeHelper.getInstance();
                    if (composeHelper != null) {
                        composeHelper.setAutoOpen(false);
                        try {
                            String articleClass;
                            String articleSubClass;
                            // Uses the article's own class fields when the item is an `Article`,
                            // as in "detail" mode. Otherwise it uses the values read from the
                            // arguments.
                            if (Article.class.isInstance(currentItem)) {
                                articleClass = ((Article) currentItem).mArticleClass;
                                articleSubClass = ((Article) currentItem).mArticleSubClass;
                            } else {
                                articleClass = CommentDetailFragment.this.articleClass;
                                articleSubClass = CommentDetailFragment.this.articleSubClass;
                            }
                            if (!TextUtils.isEmpty(articleClass)) {
                                openReport.put("Article Class", articleClass);
                            }
                            if (!TextUtils.isEmpty(articleSubClass)) {
                                openReport.put("article_sub_class", articleSubClass);
                            }
                        } catch (Exception e) {
                        }
                        composeHelper.compose(getActivity(), item, openReport.toString(), composeListener, CommentDetailFragment.this, eventParamHelper);
                    }

                    StatisticEvent replyEvent = new ReplyEvent(fromMenu);
                    replyEvent.combineEvent(getSourceParam(), buildViewParams(true),
                            buildCommentParams(false));
                    replyEvent.combineJsonObjectV3(logExtra);
                    StatisticManager.sendEvent(getContext(), replyEvent);
                }
            });
        }

        /**
         * Shared by every row control. The holder is read from the view's tag, so a control whose
         * tag was cleared for a row without that action is ignored. Long clicks are left to the
         * long-click listener.
         */
        View.OnClickListener itemClickListener = new ClickEventListener() {
            @Override
            public void onClick(View v, boolean isLongClick) {
                if(isLongClick || !CommentDetailFragment.this.isAdded() || !CommentHolder.class.isInstance(v.getTag())) {
                    return;
                }
                CommentHolder holder = (CommentHolder)v.getTag();
                int id = v.getId();
                if (id == R.id.comment_count) {
                    CommentCountEvent event = new CommentCountEvent(eventParamHelper);
                    event.mCommentId = String.valueOf(holder.comment.mId);
                    sendStatistics(event, null, null, true);

                    showReplyDialog(holder.comment, "comment_cell_icon");
                } else if (id == R.id.item_view) {
                    showReplyDialog(holder.comment, "comment_cell");
                } else {
                    if (id == R.id.dig_view || id == R.id.digg_layout) {
                        // A like that needs sign-in is made after it, as the signed-in user.
                        SignInGuard.requestSignIn("comment_like", v, getActivity(), eventParamHelper,
                                (view, loginFrom) -> adapter.onDiggClicked(holder));
                    } else if (id == R.id.delete) {
                        adapter.confirmDelete(holder.comment);
                    } else if (id == R.id.article_link_container) {
                        openMessageDetail(adapter.commentData.getSchema());
                    } else if (id == R.id.report){
                        // Fills in a missing item id from the current item before reporting.
                        if (holder.comment.mItemId <= 0 && CommentDetailFragment.this.currentItem != null) {
                            holder.comment.mItemId = CommentDetailFragment.this.currentItem.mItemId;
                        }
                        adapter.openReport(holder.comment, false);
                    }
                }
            }
        };
    }

    /**
     * Holds one section header; the title and divider visibility are set on each bind, because
     * headers are recycled between the top and other sections.
     */
    private static class SectionTitleHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final View dividerView;

        SectionTitleHolder(ViewGroup parent, int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            titleView = itemView.findViewById(R.id.text);
            dividerView = itemView.findViewById(R.id.top_divider);
        }

        void setTitle(int stringId) {
            titleView.setText(stringId);
        }

        void setDividerVisible(boolean visible) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Looks up every view of a comment row once. The root view must be a `CommentAreaView`,
     * because it is cast directly for impressions. `comment` is set on each bind and read by the
     * click handlers.
     */
    private static class CommentHolder extends RecyclerView.ViewHolder {
        final CommentAreaView impressionView;
        final SSImageView avatarView;
        final ShiningView shiningView;
        final AutoCollapseTextView userView;
        final SimpleDetailActionItemView diggView;
        final BaseRichContentTextView contentView;
        final TextView timeView;
        final View replyDotView;
        final View commentCountView;
        final View deleteDotView;
        final View deleteView;
        final View reportDotView;
        final View reportView;
        final LinearLayout likesContainer;
        final TextView likesCountView;
        final View articleLinkContainer;
        final SSImageView articleImageView;
        final TextView articleTitleView;
        final View contentContainer;
        final View diggLayout;
        final ViewGroup imageContainer;
        final LinearLayout infoLayout;
        CommentItem comment;

        CommentHolder(View itemView) {
            super(itemView);
            impressionView = (CommentAreaView) itemView;
            avatarView = itemView.findViewById(R.id.ss_avatar);
            shiningView = itemView.findViewById(R.id.shining_view);
            userView = itemView.findViewById(R.id.ss_user);
            userView.setMaxLines(1);
            diggView = itemView.findViewById(R.id.dig_view);
            contentView = itemView.findViewById(R.id.ss_content);
            timeView = itemView.findViewById(R.id.ss_time);
            replyDotView = itemView.findViewById(R.id.dot_before_reply);
            commentCountView = itemView.findViewById(R.id.comment_count);
            deleteDotView = itemView.findViewById(R.id.dot_before_delete);
            deleteView = itemView.findViewById(R.id.delete);
            reportDotView = itemView.findViewById(R.id.dot_before_report);
            reportView = itemView.findViewById(R.id.report);
            likesContainer = itemView.findViewById(R.id.like_avatar_container);
            likesCountView = itemView.findViewById(R.id.likes_count);
            articleLinkContainer = itemView.findViewById(R.id.article_link_container);
            articleImageView = articleLinkContainer.findViewById(R.id.article_link_image);
            articleTitleView = articleLinkContainer.findViewById(R.id.article_link_title);
            contentContainer = itemView.findViewById(R.id.content_container);
            diggLayout = itemView.findViewById(R.id.digg_layout);
            imageContainer = itemView.findViewById(R.id.comment_image_container);
            infoLayout = itemView.findViewById(R.id.info_layout);
        }

        /**
         * Separator dots show only between visible neighbours. The reply dot needs both time and
         * count. The delete dot needs delete plus either time or count. For example, time shown,
         * count hidden and delete shown gives no reply dot and one delete dot.
         */
        void updateActionVisibility(boolean time, boolean count, boolean delete) {
            timeView.setVisibility(time ? View.VISIBLE : View.GONE);
            commentCountView.setVisibility(count ? View.VISIBLE : View.GONE);
            deleteView.setVisibility(delete ? View.VISIBLE : View.GONE);

            if (time && count) {
                replyDotView.setVisibility(View.VISIBLE);
            } else {
                replyDotView.setVisibility(View.GONE);
            }

            if ((time || count) && delete) {
                deleteDotView.setVisibility(View.VISIBLE);
            } else {
                deleteDotView.setVisibility(View.GONE);
            }
        }

        void setReportVisible(boolean visible) {
            reportDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
            reportView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Layouts without an info block are skipped. The info block's parent must be a
         * `RelativeLayout`, since its layout parameters are cast to that type.
         */
        void setTopMargin(int type) {
            if(null == infoLayout) {
                return;
            }

            int topMargin;
            if (1 == type) {
                topMargin = (int) ViewUtils.dpToPx(infoLayout.getContext(), 10);
            } else if (2 == type) {
                topMargin = (int) ViewUtils.dpToPx(infoLayout.getContext(), 8);
            } else {
                return;
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)infoLayout.getLayoutParams();
            lp.topMargin = topMargin;
            infoLayout.setLayoutParams(lp);
        }
    }

    /**
     * Handles the toolbar, which replies to the top comment, the close button and the likes strip.
     * The likes strip also reaches this listener from row binding through `clickListener`.
     */
    private class FragmentClickListener extends ClickEventListener {
        @Override
        public void onClick(View v, boolean isLongClick) {
            if(isLongClick || !CommentDetailFragment.this.isAdded()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.comment_detail_tool_bar) {
                showReplyDialog(commentItem, "comment_cell");
            } else if (id == R.id.btn_close) {
                if (CommentDetailFragment.this.isAdded()) {
                    handleBackPressed();
                }
            } else if (id == R.id.like_avatar_container) {
                CommentDetailFragment.this.openLikeList();
            }
        }
    }
    //endregion

    @Override
    public void onDetach() {
        // Closes any reply dialog still open when the fragment leaves its activity, even if no
        // changes were made.
        super.onDetach();
        if (replyDialog != null) {
            replyDialog.dismiss();
        }
    }

    /**
     * Returns the activity only when it implements `DetailConfig`, so `getSourceParam` can fall
     * back safely.
     */
    private DetailConfig getHostListener() {
        if (DetailConfig.class.isInstance(getActivity())) {
            return (DetailConfig)getActivity();
        }
        return null;
    }

    /**
     * Forwards a reset of comment-area stay time to the presenter, if one has been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(ResetCommentAreaStayEvent event) {
        if (presenter != null) {
            presenter.resetStay();
        }
    }

    /**
     * Reacts only to a successful block. Every comment by that user in the list is removed, using
     * the same path as a user delete, so counts and change tracking update too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(BlockUserResultEvent blockUserResultEvent) {
        if (blockUserResultEvent == null || !isAdded()) {
            return;
        }

        if (!blockUserResultEvent.isSuccess()) {
            return;
        }
        if(adapter != null && blockUserResultEvent.isBlocked()) {
            adapter.removeCommentsByUser(blockUserResultEvent.getUserId());
        }
    }
}

/*
 * Feeds the Me tab's RecyclerView from a list of shared static MeItem rows built once in the
 * static block. The constructor picks which rows appear and in what order from config, and
 * removeUnusedItems can strip header-style rows later. Each row's order field is a layout id, used
 * both as view type and as the layout createItemHolder inflates; bindItem switches on it to fill
 * button or banner rows. Button clicks go to MenuItemClickListener, which opens a screen and sends
 * stat events. Those events merge the StatEvent from setStatEvent with buildDetailSource output,
 * and a badge observer keeps badgeCount.
 */
package com.ss.android.application.app.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.debug.DebugRoutes;
import com.ss.android.application.app.mainpage.badge.BadgeData;
import com.ss.android.application.app.mainpage.badge.BadgeManager;
import com.ss.android.application.app.holder.BannerViewHolder;
import com.ss.android.application.app.holder.MeItem;
import com.ss.android.application.app.holder.MeItemViewHolder;
import com.ss.android.application.app.holder.MeViewHolder;
import com.ss.android.application.app.mine.MineFeedbackNavigator;
import com.ss.android.application.app.mine.MineSettingsNavigator;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.stats.MeTabEvents;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.favor.FavoriteActivity;
import com.ss.android.application.article.history.HistoryActivity;
import com.ss.android.application.article.liked.LikedActivity;
import com.ss.android.application.article.notification.init.NotificationInitRoutes;
import com.ss.android.application.article.subscribe.FollowActivity;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.social.account.AccountManager;
import com.ss.android.article.pagenewark.config.BuildFlags;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.framework.imageloader.base.target.TargetCallback;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.CommonParams;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.page.PageLifecycle;
import com.ss.android.uilib.base.page.PageStateSource;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * RecyclerView适配器
 */
public class MeTabAdapter extends RecyclerView.Adapter {
    public static final String TAG = "w";

    /**
     * Static, so every adapter instance shares these objects; a label set on one is seen by all,
     * and refreshAccountItem finds itemAccount by identity.
     */
    public static MeItem itemAccount;
    private static MeItem itemBlankInfo;
    public static MeItem itemDivider;
    public static MeItem itemDashboard;
    public static MeItem itemBanner;
    public static MeItem itemHistory;
    public static MeItem itemLiked;
    public static MeItem itemFollow;
    public static MeItem itemSaved;
    public static MeItem itemNotifications;
    public static MeItem itemSettings;
    public static MeItem itemFeedback;
    public static MeItem itemDebug;


    /**
     * Built fresh for each bound button row; onClick switches on item.id, the string resource that
     * row shows.
     */
    public class MenuItemClickListener implements View.OnClickListener {
        private MeItem item;

        public MenuItemClickListener(MeItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "onClick: " + item);
            switch (item.id) {
                // The dashboard row opens no screen; onSavedStoriesClick only sends its stats.
                case R.string.bottom_tab_me_my_dashboard: {
                    onSavedStoriesClick();
                }
                break;
                // itemSaved carries either id depending on BuildFlags.videoDownloadEnabled, so
                // both reach the same favorites path.
                case R.string.video_download_downloaded:
                case R.string.bottom_tab_me_saved_stories: {
                    openFavorites();
                    reportSavedEntry();
                }
                break;
                case R.string.bottom_tab_me_liked: {
                    // The same enter-by string goes into the screen's extras and into the entry
                    // event.
                    openLiked("click_likes_icon");
                    reportTabEntryLike("click_likes_icon");
                }
                break;
                case R.string.bottom_tab_me_history: {
                    openHistory("click_history_icon");
                    reportTabEntry("click_history_icon");
                }
                break;
                case R.string.bottom_tab_follow_title: {
                    openFollow();
                    reportVipEntry();
                }
                break;
                case R.string.bottom_tab_me_notifications: {
                    openNotifications();
                    reportNotificationEntry();

                    // Marked read after the entry event was sent, so that event still carries the
                    // pre-click badgeCount; first argument 0 matches the one the constructor
                    // observes.
                    BadgeManager.getInstance().setBadgeRead(BaseApplication.getInstance(), 0, "scene_noti_item", true, true);
                }
                break;
                case R.string.bottom_tab_me_settings:
                    // Settings reports before opening, unlike most rows, which open first.
                    reportSettingsEntry();
                    openNewsSettings();
                    break;
                case R.string.bottom_tab_me_feedback:
                    // Reads itemFeedback.label before the badge-click call below runs, and does
                    // nothing while context or page is null.
                    openFeedback();
                    reportFeedbackEntry();
                    BadgeManager.getInstance().setBadgeRead(BaseApplication.getInstance(), 1, "scene_feedback_item", true, true);
                    break;
                case R.string.bottom_tab_me_debug:
                    // This row exists only when RegionChecker.isDebugEnabled() was true at
                    // construction.
                    openDebugPage();
                    break;
            }
        }
    }

    /**
     * Rows in display order; RecyclerView positions map straight to indices here through
     * getItemCount, getItemViewType and bindItem.
     */
    private List<MeItem> items;
    Context context;
    private StatEvent statEvent;
    private EventParamHelper eventSender;
    /**
     * Latest count from the badge observer; null until a non-null BadgeInfo arrives, and
     * reportNotificationEntry sends whatever it holds.
     */
    String badgeCount;

    static {
        // Runs once for the class. itemDivider, itemBlankInfo and itemBanner pass 0 for icon and
        // text and differ only by layout; the button rows share one layout and so one view type.
        // The itemSaved text is fixed from BuildFlags.videoDownloadEnabled at this moment.
        itemAccount = new MeItem(0, R.string.bottom_tab_me_account_hint, R.layout.bottom_tab_me_item_account);
        itemDivider = new MeItem(0, 0, R.layout.bottom_tab_me_item_divider);
        itemBlankInfo = new MeItem(0, 0, R.layout.bottom_blank_info_layout);
        itemDashboard = new MeItem(R.drawable.vector_metab_dashboard, R.string.bottom_tab_me_my_dashboard, R.layout.bottom_tab_me_item_button, true);
        itemBanner = new MeItem(0, 0, R.layout.bottom_tab_me_banner);
        itemHistory = new MeItem(R.drawable.vector_metab_history, R.string.bottom_tab_me_history, R.layout.bottom_tab_me_item_button, true);
        itemLiked = new MeItem(R.drawable.vector_metab_like, R.string.bottom_tab_me_liked, R.layout.bottom_tab_me_item_button, true);
        itemFollow = new MeItem(R.drawable.vector_tab_follow_default, R.string.bottom_tab_follow_title, R.layout.bottom_tab_me_item_button, true);
        itemSaved = new MeItem(R.drawable.vector_metab_save, BuildFlags.videoDownloadEnabled ? R.string.video_download_downloaded : R.string.bottom_tab_me_saved_stories, R.layout.bottom_tab_me_item_button, true);
        itemNotifications = new MeItem(R.drawable.vector_metab_notification, R.string.bottom_tab_me_notifications, R.layout.bottom_tab_me_item_button, true);
        itemSettings = new MeItem(R.drawable.vector_metab_setting, R.string.bottom_tab_me_settings, R.layout.bottom_tab_me_item_button, true);
        itemFeedback = new MeItem(R.drawable.vector_metab_feedback, R.string.bottom_tab_me_feedback, R.layout.bottom_tab_me_item_button, true);
        itemDebug = new MeItem(R.drawable.vector_metab_debug, R.string.bottom_tab_me_debug, R.layout.bottom_tab_me_item_button, true);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only the MeViewHolder built by
        // createItemHolder.
        bindItem((MeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onViewRecycledItem((MeViewHolder) holder);
    }

    /**
     * May stay unset; fillStatEvent passes whatever is stored, null included, to combineEvent.
     */
    public void setStatEvent(StatEvent statEvent) {
        this.statEvent = statEvent;
    }

    /**
     * Only null-checked by openFeedback; until setPage is called, the feedback row does not open
     * its screen.
     */
    private PageStateSource page;

    /**
     * 刷新头部账号信息
     */
    public void refreshAccountItem() {
        // Acts only for a logged-out user with login enabled; it rebinds the position holding
        // itemAccount and does nothing if removeUnusedItems dropped it.
        if (AccountManager.getInstance().isLoginEnabled() && !AccountSession.getInstance().isLoggedIn()) {
            for (int i = 0; i < items.size(); i++) {
                if (itemAccount == items.get(i)) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * No-op lifecycle whose onPageExit does nothing; handed out by getPageListener.
     */
    private PageLifecycle pageListener = new PageLifecycle.Stub() {
        @Override
        public void onPageExit() {
        }
    };

    public MeTabAdapter(FragmentActivity context, EventParamHelper eventSender) {
        // The locale is applied to the context before any item or resource work below.
        LocaleManager.applyLocale(context);

        this.context = context;
        this.eventSender = eventSender;
        // Wrapped in a new ArrayList because Arrays.asList is fixed-size, and rows are removed and
        // inserted below and in removeUnusedItems. itemDashboard is not in this starting list.
        items = new ArrayList<>(Arrays.asList(itemAccount, itemBanner, itemBlankInfo, itemHistory, itemLiked,
                itemSaved, itemDivider, itemNotifications, itemSettings, itemFeedback));

        if (CommunityConfig.INSTANCE.isShowNotificationTab()) {
            items.remove(itemNotifications);
        }

        // Follow is skipped when the follow tab position is -1 or lower, or the categories already
        // hold "subscribe". Otherwise it goes right after history: history at index 3 puts follow
        // at index 4, ahead of liked.
        boolean isFollowTabDisable = AppCore.getInstance().getFollowTabPosition() <= -1
                || CategoryManager.getInstance(this.context).categories.contains("subscribe");
        if (!isFollowTabDisable) {
            int historyIndex = items.indexOf(itemHistory);
            if (historyIndex >= 0) {
                items.add(historyIndex + 1, itemFollow);
            }
        }

        if (RegionChecker.isDebugEnabled()) {
            // Appended last, after feedback.
            items.add(itemDebug);
        }

        //观察角标显示
        BadgeManager.getInstance().observe(0, context, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateBadge((BadgeData.BadgeInfo) o);
            }

            public void updateBadge(BadgeData.BadgeInfo info) {
                // A null update keeps the previous count, and no row is rebound either way.
                if (info == null) {
                    return;
                }
                badgeCount = info.count;
            }
        });
    }


    /**
     * 获取item的位置
     */
    public int indexOfItem(MeItem item) {
        // Returns -1 when the item is not currently in the list.
        return items.indexOf(item);
    }

    public void setPage(PageStateSource page) {
        this.page = page;
    }

    public void removeUnusedItems() {
        // List.remove ignores absent entries, so repeated calls or ones for rows never added have
        // no effect; the adapter is not notified here.
        items.remove(itemDivider);
        items.remove(itemBlankInfo);
        items.remove(itemAccount);
        items.remove(itemBanner);
        items.remove(itemDashboard);
    }

    /**
     * 创建空的view holder,不进行数据填充
     */
    public MeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is the row's layout id, so it is inflated directly; attachToRoot false leaves
        // attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return MeViewHolder.create(v, viewType, context);
    }

    public void bindItem(final MeViewHolder holder, int position) {
        MeItem item = items.get(position);
        // Every row gets its item; rows whose layout is neither button nor banner (account,
        // divider, blank info) get nothing more here.
        holder.setItem(item);
        switch (item.order) {
            case R.layout.bottom_tab_me_item_button:
                if (holder instanceof MeItemViewHolder) {
                    bindButtonHolder((MeItemViewHolder) holder, item);
                } else {
                    // A button item on a non-button holder is only logged, leaving the row
                    // unbound.
                    Logger.error(TAG, holder + " does not match " + item.order);
                }
                break;
            case R.layout.bottom_tab_me_banner:
                if (holder instanceof BannerViewHolder) {
                    bindBannerHolder((BannerViewHolder) holder, item);
                }
                break;
            default:
                break;
        }
    }


    private void bindBannerHolder(BannerViewHolder holder, MeItem item) {
        // The banner view is hidden when turned off in DisplaySettings or when either URL is
        // empty; the row itself stays in the list.
        if (!DisplaySettings.getInstance().isShowMeTabBanner()) {
            ViewUtils.setVisibility(holder.banner, View.GONE);
            return;
        }
        String url = DisplaySettings.getInstance().getMeTabBannerImageUrl();
        final String linkUrl = DisplaySettings.getInstance().getMeTabBannerLinkUrl();

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(linkUrl)) {
            ViewUtils.setVisibility(holder.banner, View.GONE);
            return;
        }
        ViewUtils.setVisibility(holder.banner, View.VISIBLE);
        // Sent on each bind that shows the banner, so rebinding after recycling reports again.
        reportCollectionEntry();

        holder.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeRouter.getInstance().openScheme(context, linkUrl, (EventParamHelper) null);
                reportMineEntry();
            }
        });

        try {
            // The image setting may be a drawable resource id written as decimal text; if parsing
            // or setting it throws, the value is loaded as a URL instead.
            Integer resourceId = Integer.parseInt(url);
            holder.banner.setImageResource(resourceId);
        } catch (Exception ee) {
            ImageLoaderServiceManager.getDefaultLoader().forContext(context).loadUrl(url)
                    .placeholder(R.drawable.default_simple_image_holder_listpage)
                    .listener(new TargetCallback<Drawable>() {

                        @Override
                        public void onResult(Drawable result, boolean fromCache, ImageRequest request) {
                            // Example: a 600x200 drawable on a 1080-pixel-wide screen is sized
                            // 1080 by 200*1080/600 = 360. A width of 0 or less keeps the drawable
                            // but skips resizing, which avoids dividing by zero.
                            Rect rect = result.getBounds();
                            holder.banner.setImageDrawable(result);
                            if (rect.width() <= 0) {
                                return;
                            }
                            int screenWidth = ViewUtils.getScreenWidth(context);
                            ViewUtils.setLayoutSize(holder.banner, screenWidth, rect.height() * screenWidth / rect.width());
                        }

                        @Override
                        public void onStatus(boolean status, ImageRequest request) {
                        }
                    })
                    .submit();
        }
    }

    private void bindButtonHolder(MeItemViewHolder holder, MeItem item) {
        // Each bind wraps the current item in a new listener, so a recycled holder dispatches for
        // the row it now shows; item.label becomes the badge.
        holder.setTextRes(item.id);
        holder.setIcon(item.getIcon(context));
        holder.setBadge(item.label);
        final MeTabAdapter.MenuItemClickListener menuListener = new MeTabAdapter.MenuItemClickListener(item);
        // Clicks pass through ThrottledClickListener, built with 400L, before reaching
        // MenuItemClickListener.
        holder.setClickListener(new ThrottledClickListener(400L) {
            @Override
            public void onThrottledClick(View v) {
                menuListener.onClick(v);
            }
        });
    }

    public void reportTabEntry(String from) {
        final PageEvents.HistoryEntryEvent entryEvent = new PageEvents.HistoryEntryEvent();
        entryEvent.enter_by = from;
        StatisticManager.sendEvent(context, entryEvent);
    }

    public void reportTabEntryLike(String from) {
        final PageEvents.LikedEntryEvent entryEvent = new PageEvents.LikedEntryEvent();
        entryEvent.enter_by = from;
        StatisticManager.sendEvent(context, entryEvent);
    }

    void openDebugPage() {
        context.startActivity(new Intent(context, DebugRoutes.debugActivityClass));
    }

    void reportNotificationEntry() {
        MeTabEvents.NotificationEntryEvent notifyEvent = new MeTabEvents.NotificationEntryEvent();
        fillStatEvent(notifyEvent);

        // badgeCount is null here if no badge update has arrived.
        notifyEvent.mNotifyEntranceBadgeCount = badgeCount;
        notifyEvent.mLoginStatus = AccountSession.getInstance().isLoggedIn() ? 1 : 0;
        notifyEvent.mEnterBy = "me_tab_list";
        StatisticManager.sendEvent(context, notifyEvent);

        // A second event is made from the first through toEntryStat and sent separately.
        final PageEvents.NotificationEntryStat entryStat = notifyEvent.toEntryStat(null);
        StatisticManager.sendEvent(context, entryStat);
    }

    void reportFeedbackEntry() {
        MeTabEvents.FeedbackEntryEvent statEvent = new MeTabEvents.FeedbackEntryEvent();
        fillStatEvent(statEvent);

        StatisticManager.sendEvent(context, statEvent);
    }

    void reportSettingsEntry() {
        MeTabEvents.SettingsEntryEvent statEvent = new MeTabEvents.SettingsEntryEvent();
        fillStatEvent(statEvent);

        StatisticManager.sendEvent(context, statEvent);
    }

    void reportSavedEntry() {
        MeTabEvents.SavedEntryEvent statEvent = new MeTabEvents.SavedEntryEvent();
        fillStatEvent(statEvent);

        StatisticManager.sendEvent(context, statEvent);
    }


    private void reportDownloadEntry() {
        MeTabEvents.DashboardEntryEvent statEvent = new MeTabEvents.DashboardEntryEvent();
        fillStatEvent(statEvent);
        StatisticManager.sendEvent(context, statEvent);
        // The dashboard event carries common params; the download event after it carries none.
        final PageEvents.DownloadStatEvent entryStat = new PageEvents.DownloadStatEvent();
        StatisticManager.sendEvent(context, entryStat);
    }

    void reportVipEntry() {
        MeTabEvents.FollowEntryEvent statEvent = new MeTabEvents.FollowEntryEvent();
        fillStatEvent(statEvent);
        StatisticManager.sendEvent(context, statEvent);
    }

    private void reportCollectionEntry() {
        final PageEvents.CollectionEntryEvent entryEvent = new PageEvents.CollectionEntryEvent();
        StatisticManager.sendEvent(context, entryEvent);
    }

    void reportMineEntry() {
        final PageEvents.MineEntryEvent entryEvent = new PageEvents.MineEntryEvent();
        StatisticManager.sendEvent(context, entryEvent);
    }

    private void fillStatEvent(CommonParams statEvent) {
        // Combines the StatEvent from setStatEvent with the "View"/"View Tab" form of
        // buildDetailSource.
        statEvent.combineEvent(getStatEvent());
        statEvent.combineJsonObjectV3(buildDetailSource(true));
    }

    private StatEvent getStatEvent() {
        return statEvent;
    }

    void openNotifications() {
        Intent intent = new Intent(context, NotificationInitRoutes.listActivity);
        // Notifications and settings pass the "Source" form as a string extra and start on any
        // kind of Context.
        intent.putExtra("detail_source", buildDetailSource(false).toString());
        context.startActivity(intent);
    }

    void openNewsSettings() {
        MineSettingsNavigator.openSettings(context, "news",
                buildDetailSource(false).toString());
    }

    void openFeedback() {
        if (context != null && page != null) {
            // hasMsg is true only for a non-empty label other than "0": "3" gives true, while
            // null, "" or "0" give false.
            boolean hasMsg = (!TextUtils.isEmpty(itemFeedback.label) && !TextUtils.equals("0", itemFeedback.label));
            MineFeedbackNavigator.openFeedback(context, hasMsg);
        }
    }

    void openFavorites() {
        JSONObject extraObject = buildDetailSource(false);
        final Intent intent = new Intent(context, FavoriteActivity.class);
        if (extraObject != null) {
            intent.putExtra("detail_source", extraObject.toString());
        }
        // Favorites and history open only from an Activity context; otherwise the click sends its
        // stat event and nothing else.
        if (context instanceof Activity) {
            context.startActivity(intent);
        }
    }

    /**
     * 点击事件
     */
    void onSavedStoriesClick() {
        // Only the dashboard stats are sent.
        doNothing();
        reportDownloadEntry();
    }

    void openHistory(String from) {
        JSONObject extraObject = buildDetailSource(false);
        final Intent intent = new Intent(context, HistoryActivity.class);
        if (extraObject != null) {
            intent.putExtra("detail_source", extraObject.toString());
        }
        intent.putExtra("enterby", from);
        if (context instanceof Activity) {
            context.startActivity(intent);
        }
    }

    void openLiked(String from) {
        JSONObject extraObject = buildDetailSource(false);
        final Intent intent = new Intent(context, LikedActivity.class);
        if (extraObject != null) {
            intent.putExtra("detail_source", extraObject.toString());
        }
        intent.putExtra("enterby", from);
        // From an Activity the liked screen starts for a result under request code 3288, delivered
        // to that activity's onActivityResult; other contexts start it plainly.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 3288);
        } else {
            context.startActivity(intent);
        }
    }

    void openFollow() {
        JSONObject extraObject = buildDetailSource(false);
        final Intent intent = new Intent(context, FollowActivity.class);
        if (extraObject != null) {
            intent.putExtra("detail_source", extraObject.toString());
        }
        // Unlike favorites and history, follow starts on any Context.
        context.startActivity(intent);
    }

    /**
     * Example: true gives {"View":"Me","View Tab":"Me"} for stat events, and false gives
     * {"Source":"Me","Source Tab":"Me"} for extras. A failure returns null, which openFavorites,
     * openHistory, openLiked and openFollow check before putting the extra.
     */
    public JSONObject buildDetailSource(boolean isForCommon) {
        JSONObject extraObject = null;
        try {
            extraObject = new JSONObject();
            extraObject.put(isForCommon ? "View" : "Source", "Me");
            extraObject.put(isForCommon ? "View Tab" : "Source Tab", "Me");
        } catch (Exception ignore) {
            extraObject = null;
        }
        return extraObject;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so rows that share a layout share recycled
        // holders.
        return items.get(position).order;
    }

    public PageLifecycle getPageListener() {
        return pageListener;
    }


    public void onViewRecycledItem(MeViewHolder holder) {
        // Only the base RecyclerView.Adapter recycle hook runs; there is no per-row cleanup.
        super.onViewRecycled(holder);
    }

    private void doNothing() {
    }
}

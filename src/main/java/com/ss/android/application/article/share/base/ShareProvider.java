/*
 * Builds the ordered lists of share channels and item actions that share dialogs display. A single
 * lazily created instance holds one ActionData per entry. At construction it takes the default
 * channel order from saved settings, or else from region and locale rules, and the active list
 * starts out as that same list object. getFilteredActions copies the active list, keeps the
 * entries whose app or feature is available, and drops per-call exclusions. addActions combines
 * that result with fixed per-group entries and writes them into lists the caller supplies.
 * moveToFront and insertAction reorder the shared static list in place and save it through
 * ShareConfig.
 */
package com.ss.android.application.article.share.base;

import android.content.Context;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.feedback.FeedbackSettings;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.share.BandShare;
import com.ss.android.application.article.share.EmailShare;
import com.ss.android.application.article.share.KakaoShare;
import com.ss.android.application.article.share.MessageShare;
import com.ss.android.application.article.share.MessengerShare;
import com.ss.android.application.article.share.OtherAppShare;
import com.ss.android.application.article.share.ShareActionFactory;
import com.ss.android.application.article.share.ShareFeatureChecker;
import com.ss.android.application.article.share.WhatsAppShare;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.ActionControl;
import com.ss.android.buzz.BuzzModelConfig;
import com.ss.android.detailaction.ActionData;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.share.ShareContent2;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.LocaleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 提供分享功能Action列表
 */
public class ShareProvider {
    private final String tag = "ShareProvider";

    /**
     * volatile makes the double-checked locking in getInstance work, because another thread cannot
     * see a reference to a partly built instance.
     */
    private static volatile ShareProvider instance;
    /**
     * Each entry is created once and reused in every list this provider builds. contains and
     * remove calls here therefore match these same objects, and resources set by applyIcons appear
     * wherever an entry is shown.
     */
    private ActionData facebookAction = ShareActionFactory.createAction(0);
    private ActionData facebookStoryAction = ShareActionFactory.createAction(27);
    private ActionData twitterAction = ShareActionFactory.createAction(1);
    private ActionData messengerAction = ShareActionFactory.createAction(2);
    private ActionData messageAction = ShareActionFactory.createAction(5);
    private ActionData transparentAction = ShareActionFactory.createAction(6);
    private ActionData whatsappAction = ShareActionFactory.createAction(3);
    private ActionData whatsappStatusAction = ShareActionFactory.createAction(30);
    private ActionData whatsappApkAction = ShareActionFactory.createAction(31);
    private ActionData pointShareAction = ShareActionFactory.createAction(4);
    private ActionData plainTextAction = ShareActionFactory.createAction(24);
    private ActionData plainTextAltAction = ShareActionFactory.createAction(25);
    private ActionData pictureAction = ShareActionFactory.createAction(26);
    private ActionData repostAction = ShareActionFactory.createAction(7);
    private ActionData saveAction = ShareActionFactory.createAction(9);
    private ActionData downloadVideoAction = ShareActionFactory.createAction(21);
    private ActionData downloadedVideoAction = ShareActionFactory.createAction(22);
    private ActionData linkAction = ShareActionFactory.createAction(13);
    private ActionData dislikeAction = ShareActionFactory.createAction(10);
    private ActionData reportAction = ShareActionFactory.createAction(11);
    private ActionData deleteAction = ShareActionFactory.createAction(19);
    private ActionData xenderAction = ShareActionFactory.createAction(29);
    private ActionData blockUserAction = ShareActionFactory.createAction(28);
    private ActionData emailAction = ShareActionFactory.createAction(14);
    private ActionData moreAction = ShareActionFactory.createAction(7);
    private ActionData extraAction = ShareActionFactory.createAction(32);
    private ActionData contactsAction = ShareActionFactory.createAction(33);

    /**
     * Both lists are static but assigned by the private constructor of the single instance.
     * activeShareList starts as the very same list object as defaultShareList, so an in-place
     * reorder through one is visible through the other.
     */
    private static List<ActionData> defaultShareList;
    private static List<ActionData> activeShareList;
    /**
     * Starts empty, and in this class it is only handed out by getCachedActions.
     */
    private static List<ActionData> cachedShareList = new ArrayList<>();

    public enum ShareActionsGroup {
        SELF_BZCARD_DIALOG("self_bzcard_dialog"),

        /**
         * 用户 profile 页面 顶部分享
         */
        NATIVE_PROFILE_TOOL_BAR("native_profile_tool_bar"),

        NATIVE_PROFILE_OHTER_TOOL_BAR("native_profile_other_tool_bar"),

        /**
         * 文章详情页悬浮条
         */
        ARTICLE_DETAIL_NATANT("article_detail_natant"),

        /**
         * Feed 浮标
         */
        FEED_ITEM_EXPOSED_ICON("feed_item_exposed_icon"),

        /**
         * 视频播放完成
         */
        VIDEO_END_EXPOSED_ICON("video_end_exposed_icon"),

        /**
         * 文章详情页-->更多-->弹窗
         */
        ARTICLE_MORE_FLOAG_DIALOG("article_more_float_dialog"),

        /**
         * 下载视频-->弹窗
         */
        DOWNLOAD_VIDEO_DIALOG("download_video_dialog"),
        /**
         * 视频已下载-->弹窗
         */
        VIDEO_DOWNLOADED_DIALOG("video_downloaded_dialog"),

        /**
         * 文章详情页分享弹窗
         */
        ARTICLE_SHARE_FLOAT_DIALOG("article_share_float_dialog"),

        /**
         * 积分计划-->底部弹窗
         */
        POINT_SHARE_FLOAT_DIALOG("point_share_float_dialog"),

        /**
         * 拉黑用户
         */
        USER_BLOCK_DIALOG("user_block_dialog"),

        /**
         * 用户举报
         */
        USER_REPORT_DIALOG("user_report_dialog"),

        /**
         * 评论-->历史记录
         */
        OPINION_HISTORY_DIALOG("opinion_history_dialog"),

        /**
         * 评论-->点赞用户
         */
        OPINION_DIG_DIALOG("opinion_dig_dialog"),

        /**
         * 评论-->收藏用户
         */
        OPINION_FAVOR_DIALOG("opinion_favor_dialog"),
        /**
         * 用户Profile页-->分享
         */

        USER_PROFILE_LIST("user_profile_share_dialog"),

        /**
         * local_search card - more menu
         */
        LOCAL_CARD_MORE("local_card"),

        /**
         * Abema TV Card More Action
         */
        ABEMA_TV_DIALOG("abema_tv_dialog"),

        /**
         * 转发信息流
         */
        SHARE_REPOST_FLOAT_DIALOG("share_repost_float_dialog");

        /**
         * Key string for the group. addActions picks entries by comparing enum constants, not this
         * string.
         */
        public String actionGroup;

        ShareActionsGroup(String actionGroup) {
            this.actionGroup = actionGroup;
        }
    }

    public static ShareProvider getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a provider.
        if (instance == null) {
            synchronized (ShareProvider.class) {
                if (instance == null) {
                    instance = new ShareProvider();
                }
            }
        }
        return instance;
    }

    private ShareProvider() {
        List<ActionData> customActionItems = ShareConfig.getInstance().getActionItems();
        // Computed even when a saved list exists, because it is needed to check that the saved
        // list still holds every default channel.
        List<ActionData> filteredActions = getDefaultActions();
        if (customActionItems != null && customActionItems.size() > 0) {
            defaultShareList = customActionItems;
            // 保存的列表缺少任一默认渠道时，改用默认列表
            for (ActionData actionData : filteredActions) {
                // contains uses ActionData equality. For example, a saved list [b, a] checked
                // against defaults [a, b, c] lacks c, so the defaults [a, b, c] are used and the
                // saved order is lost.
                if (!defaultShareList.contains(actionData)) {
                    defaultShareList = filteredActions;
                    break;
                }
            }
        } else {
            defaultShareList = filteredActions;
        }
        activeShareList = defaultShareList;

        // Icon and background resources are applied to the shared entries only in debug builds.
        if (AppConfig.IS_DEBUG) {
            applyIcons();
        }
    }

    /*
     * 按分组向 topActions 和 bottomActions 添加分享项
     */
    public void addActions(ShareActionsGroup actionGroupInfo,
                           List<ActionData> topActions,
                           List<ActionData> bottomActions,
                           ShareParams shareParams) {
        // With no list to fill, the method returns before any availability check is done.
        if (topActions == null && bottomActions == null) {
            return;
        }
        // Fetched once and reused by whichever top branch runs. It is already filtered by
        // availability, by exclusions and by the source's share flag, so it is empty when sharing
        // is disabled.
        List<ActionData> filteredDefaultList = getFilteredActions(shareParams);

        if (topActions != null) {
            // The more, download, downloaded and own-card dialogs show the channels and then
            // repost, and repost only when the source allows sharing.
            if (actionGroupInfo == ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG ||
                    actionGroupInfo == ShareActionsGroup.DOWNLOAD_VIDEO_DIALOG ||
                    actionGroupInfo == ShareActionsGroup.VIDEO_DOWNLOADED_DIALOG ||
                    actionGroupInfo == ShareActionsGroup.SELF_BZCARD_DIALOG) {
                topActions.addAll(filteredDefaultList);
                if (shareParams.source.isShareEnabled()) {
                    topActions.add(repostAction);
                }
            } else if (actionGroupInfo == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR ||
                    actionGroupInfo == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
                topActions.addAll(filteredDefaultList);
                // Removes xenderAction only if filtering kept it; otherwise remove changes
                // nothing.
                topActions.remove(xenderAction);
            } else if (actionGroupInfo == ShareActionsGroup.SHARE_REPOST_FLOAT_DIALOG) {
                topActions.addAll(filteredDefaultList);
                topActions.add(linkAction);
                if (shareParams.source.isShareEnabled()) {
                    topActions.add(repostAction);
                }
            } else {
                // All other groups, such as the feed and video-end icons, get the channel list
                // alone.
                topActions.addAll(filteredDefaultList);
            }
        }

        // Read once, even when bottomActions is null. It decides whether extraAction follows the
        // fixed entries of the article-more dialog and the two video dialogs.
        boolean isShowFeedbackInfo = FeedbackSettings.Companion.getInstance().getFeedbackInFeedMoreSetting().getValue();

        if (bottomActions != null) {
            // Two separate if chains follow, but each group appears in at most one branch across
            // both, so at most one branch adds entries. Groups such as FEED_ITEM_EXPOSED_ICON or
            // SHARE_REPOST_FLOAT_DIALOG get no bottom entries here.
            if (actionGroupInfo == ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG) {
                bottomActions.addAll(Arrays.asList(saveAction, linkAction, dislikeAction, reportAction));
                // Delete needs both the region check and showInMore to be true.
                if (RegionChecker.isDeleteInMoreRegion() && shareParams.showInMore) {
                    bottomActions.add(deleteAction);
                }
                if (isShowFeedbackInfo) {
                    bottomActions.add(extraAction);
                }
            } else if (actionGroupInfo == ShareActionsGroup.USER_PROFILE_LIST) {
                bottomActions.addAll(Arrays.asList(saveAction, linkAction, reportAction));
            }

            if (actionGroupInfo == ShareActionsGroup.DOWNLOAD_VIDEO_DIALOG) {
                bottomActions.addAll(Arrays.asList(downloadVideoAction, linkAction, dislikeAction, reportAction));
                if (isShowFeedbackInfo) {
                    bottomActions.add(extraAction);
                }
            } else if (actionGroupInfo == ShareActionsGroup.VIDEO_DOWNLOADED_DIALOG) {
                bottomActions.addAll(Arrays.asList(downloadedVideoAction, linkAction, dislikeAction, reportAction));
                if (isShowFeedbackInfo) {
                    bottomActions.add(extraAction);
                }
            } else if (actionGroupInfo == ShareActionsGroup.ARTICLE_SHARE_FLOAT_DIALOG) {
                bottomActions.addAll(Arrays.asList(linkAction, repostAction));
            } else if (actionGroupInfo == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR ||
                    actionGroupInfo == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
                bottomActions.addAll(Arrays.asList(linkAction, repostAction));
            } else if (actionGroupInfo == ShareActionsGroup.POINT_SHARE_FLOAT_DIALOG) {
                bottomActions.addAll(Arrays.asList(pointShareAction, repostAction));
            } else if (actionGroupInfo == ShareActionsGroup.SELF_BZCARD_DIALOG) {
                bottomActions.addAll(Arrays.asList(saveAction, linkAction, deleteAction));
            } else if (actionGroupInfo == ShareActionsGroup.LOCAL_CARD_MORE) {
                bottomActions.add(deleteAction);
            } else if (actionGroupInfo == ShareActionsGroup.USER_REPORT_DIALOG ||
                    actionGroupInfo == ShareActionsGroup.OPINION_FAVOR_DIALOG) {
                bottomActions.add(reportAction);
            } else if (actionGroupInfo == ShareActionsGroup.OPINION_HISTORY_DIALOG
                    || (actionGroupInfo == ShareActionsGroup.OPINION_DIG_DIALOG)) {
                bottomActions.addAll(Arrays.asList(saveAction, reportAction));
            } else if (actionGroupInfo == ShareActionsGroup.USER_BLOCK_DIALOG) {
                bottomActions.addAll(Arrays.asList(blockUserAction, reportAction));
            } else if (actionGroupInfo == ShareActionsGroup.ABEMA_TV_DIALOG) {
                bottomActions.addAll(Arrays.asList(dislikeAction, reportAction));
            }

            // These removals run after the group entries are added. For example,
            // ARTICLE_MORE_FLOAG_DIALOG with showInMore, the delete region and feedback on first
            // yields save, link, dislike, report, delete, extra, and this step leaves save, link,
            // delete, extra.
            if (shareParams != null && shareParams.showInMore) {
                bottomActions.remove(reportAction);
                bottomActions.remove(dislikeAction);
            }

            // Drops every entry that shares or saves content when the source disables sharing.
            // POINT_SHARE_FLOAT_DIALOG, for example, ends up with an empty bottom list.
            if (shareParams != null && !shareParams.source.isShareEnabled()) {
                bottomActions.remove(linkAction);
                bottomActions.remove(pointShareAction);
                bottomActions.remove(downloadVideoAction);
                bottomActions.remove(downloadedVideoAction);
                bottomActions.remove(saveAction);
                bottomActions.remove(repostAction);
            }

            if (AppConfig.IS_DEBUG) {
                // In debug builds this config flag adds extraAction no matter what the group
                // branches added.
                if (BuzzModelConfig.INSTANCE.getEnableFeedbackInShareDialog().getValue()) {
                    bottomActions.add(extraAction);
                }
            }
        }


    }


    private List<ActionData> getDefaultActions() {
        // A maxCount of -1 means no trimming, so the whole region or locale list is returned.
        return getActions(-1);
    }

    private List<ActionData> getActions(int maxCount) {
        // The config flag chooses whether a Korean locale gets its own list before the region
        // rules are tried.
        if (DisplaySettings.getInstance().shareActionListWithRegion.getValue()) {
            return getLocalizedActions(null, maxCount);
        } else {
            return getRegionActions(null, maxCount);
        }
    }

    private List<ActionData> getLocalizedActions(ShareActionsGroup type, int maxCount) {
        List<ActionData> actions = new ArrayList<>();

        // The locale tag is compared to "ko_kr" without regard to case. Any other tag falls
        // through to the region lists.
        String language = LocaleUtils.getLocaleTag(AppCore.getInstance().getLocale());
        if (language.equalsIgnoreCase("ko_kr")) {
            actions.addAll(Arrays.asList(plainTextAction, pictureAction, facebookAction, facebookStoryAction, plainTextAltAction, messengerAction, twitterAction));
            // Trims only for a positive limit smaller than the list. For example, seven entries
            // with maxCount 3 give the first three, while 0 or -1 give all seven.
            if (maxCount > 0 && maxCount < actions.size()) {
                return actions.subList(0, maxCount);
            }
            return actions;
        }
        return getRegionActions(type, maxCount);
    }

    /**
     * 按地区返回分享渠道列表
     *
     * @param type
     * @return list of ActionData
     */
    private List<ActionData> getRegionActions(ShareActionsGroup type, int maxCount) {
        List<ActionData> actions = new ArrayList<>();
        // The region checks run in this order and the first match wins, so a region that passes
        // several checks gets the earliest list.
        if (RegionChecker.isFirstMessengerRegion() || RegionChecker.isSecondMessengerRegion()
                || RegionChecker.isThirdMessengerRegion() || RegionChecker.isFourthMessengerRegion()) {
            actions.addAll(Arrays.asList(whatsappAction, messengerAction, facebookAction, messageAction, twitterAction));
        } else if (RegionChecker.isMessengerEmailRegion()) {
            actions.addAll(Arrays.asList(whatsappAction, facebookAction, facebookStoryAction, messengerAction, transparentAction, messageAction));
        } else if (RegionChecker.isDeleteInMoreRegion() || RegionChecker.isFirstTwitterEmailRegion()
                || RegionChecker.isSecondTwitterEmailRegion()) {
            actions.addAll(Arrays.asList(whatsappAction, facebookAction, facebookStoryAction, twitterAction, transparentAction, messageAction));
        } else if (RegionChecker.isJapanRegion()) {
            actions.addAll(Arrays.asList(pointShareAction, facebookAction, facebookStoryAction, twitterAction, transparentAction, messageAction));
        } else if (RegionChecker.isWhatsAppApkRegion()) {
            actions.addAll(Arrays.asList(whatsappAction, whatsappStatusAction, whatsappApkAction, facebookAction, twitterAction, messengerAction, messageAction, xenderAction));
        } else {
            actions.addAll(Arrays.asList(facebookAction, facebookStoryAction, twitterAction, messengerAction, messageAction));
        }
        // subList returns a view backed by the new list, holding its first maxCount entries in
        // order.
        if (maxCount > 0 && maxCount < actions.size()) {
            return actions.subList(0, maxCount);
        } else {
            return actions;
        }
    }

    public ActionData getActionById(int id) {
        // Prefers the instance held in the active list, so callers get the same object that the
        // lists and the reorder methods compare. An id not in the list, or a null list, gets a new
        // entry from ShareActionFactory.
        if (activeShareList != null) {
            for (ActionData actionData : activeShareList) {
                if (actionData != null && actionData.getActionId() == id) {
                    return actionData;
                }
            }
        }
        return ShareActionFactory.createAction(id);
    }

    /*
     * 将该分享渠道移动到最前面并保存
     */
    public void moveToFront(final ActionData shareData) {
        // Does nothing if the list is missing, empty or lacks the entry. For example, [a, b, c]
        // with c becomes [c, a, b] and is then saved.
        if (activeShareList == null || activeShareList.size() <= 0 || !activeShareList.contains(shareData)) {
            return;
        }

        activeShareList.remove(shareData);
        activeShareList.add(0, shareData);

        // Saving here makes the new order the saved list that the constructor reads on a later
        // start.
        ShareConfig.getInstance().saveActionItems(activeShareList);
    }

    /*
     * 将分享渠道插入到某个位置
     */
    public void insertAction(final ActionData shareData, int position) {
        // Valid positions are 0 through size inclusive, so a position equal to size appends.
        // Anything outside that range, or a null entry, is ignored.
        if (activeShareList == null || position > activeShareList.size() || position < 0 || shareData == null) {
            return;
        }

        if (!activeShareList.contains(shareData)) {
            activeShareList.add(position, shareData);
            ShareConfig.getInstance().saveActionItems(activeShareList);
        } else {
            // An entry that is already present is moved to index 0, not to the requested position.
            moveToFront(shareData);
        }
    }

    public List<ActionData> getStoryActions() {
        // Uses a new ActionControl as the source, showFloating false, and excludes the channel
        // named "facebook_story".
        return getFilteredActions(new ShareParams(false, false,
                new ActionControl(), "facebook_story"));
    }

    public List<ActionData> getFilteredActions(ShareParams shareParams) {
        List<ActionData> actions = new ArrayList<>();
        // A disabled source gets a fresh empty list, so callers may still add to the result.
        if (shareParams != null && !shareParams.source.isShareEnabled()) {
            return actions;
        }
        // Falls back to defaultShareList only when the active list is null or empty. Either way
        // the result is a new list, so callers can change it without touching the shared lists.
        if (activeShareList != null && activeShareList.size() > 0) {
            actions.addAll(filterAvailable(activeShareList, BaseApplication.getInstance()));
        } else {
            actions.addAll(filterAvailable(defaultShareList, BaseApplication.getInstance()));
        }

        // With null shareParams, no exclusion or config rule applies, and every available entry is
        // returned.
        if (actions.size() > 0 && shareParams != null) {
            Iterator<ActionData> iterator = actions.iterator();
            ActionData actionData;
            while (iterator.hasNext()) {
                actionData = iterator.next();
                // Exclusions match getChannelName values, not action ids.
                if (shareParams.excludedIds.contains(actionData.getChannelName())) {
                    iterator.remove();
                } else {
                    // facebook_story is kept only when the dialog floats and the fbStoryShareImage
                    // config is on. For example, showFloating false removes it whatever the config
                    // says.
                    if (actionData.getChannelName().equals("facebook_story") &&
                            !(shareParams.showFloating && ShareConfig.getInstance().fbStoryShareImage.getValue())) {
                        iterator.remove();
                    }
                    // A separate if is fine here: a channel name cannot equal both strings, so
                    // iterator.remove runs at most once for each entry.
                    if (actionData.getChannelName().equals("whatsapp_apk") &&
                            !ShareConfig.getInstance().apkShareToggle.getValue()) {
                        iterator.remove();
                    }
                }
            }
        }

        return actions;
    }

    private List<ActionData> filterAvailable(List<ActionData> actions, Context context) {
        // Returns a new list in the input order and leaves the input list unchanged.
        List<ActionData> result = new ArrayList<>();
        for (ActionData data : actions) {
            if (isAvailable(data, context)) {
                result.add(data);
            }
        }
        return result;
    }

    boolean isAvailable(ActionData data, Context context) {
        // Null context or null data counts as unavailable, so such entries never reach a filtered
        // list.
        if (context == null || data == null) {
            return false;
        }
        int actionId = data.getActionId();
        //检测 sms 是否可用
        if (actionId == 5) {
            return MessageShare.isAvailable();
        }
        //检测 email 是否可用
        if (actionId == 6) {
            return EmailShare.isAvailable();
        }
        if (actionId == 8) {
            ShareContent2 content = data.getExtraShareChannel();
            // The background is set before the null check, so the entry gets it even when it is
            // reported unavailable.
            data.setBackgroundRes(R.drawable.transparent_share_bg);
            if (content == null) {
                return false;
            }
            return AppUtils.isAppInstalled(BaseApplication.getInstance(), content.getPackageName());
        }
        // Id 14 is always unavailable, so emailAction never survives filtering.
        if (actionId == 14) {
            return false;
        }
        if (actionId == 2) {
            return MessengerShare.isAvailable(context);
        }
        // The main, status and apk WhatsApp ids all depend on the same installed check.
        if (actionId == 3 || actionId == 30 || actionId == 31) {
            return WhatsAppShare.isWhatsAppInstalled(context);
        }
        if (actionId == 4) {
            Locale locale = BaseApplication.getInstance().getResources().getConfiguration().locale;
            // All three must hold: the Japan region, a locale exactly equal to Locale.JAPAN or
            // Locale.JAPANESE, and the named app installed on the device.
            return RegionChecker.isJapanRegion() && (Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale)) && AppUtils.isAppInstalled(context, "jp.naver.line.android");
        }
        if (actionId == 24 || actionId == 25) {
            return KakaoShare.isAvailable(context, data.getActionId(), "text/plain");
        }
        if (actionId == 26) {
           return BandShare.isAvailable(context);
        }
        if (actionId == 27) {
            return OtherAppShare.isAvailable(context);
        }

        if (actionId == 29) {
            // Id 29 shows only in debug builds, and only when ShareFeatureChecker also allows it.
            return ShareFeatureChecker.isAvailable() && AppConfig.IS_DEBUG;
        }

        // Ids with no rule above count as available, for example 0 and 1 and the non-channel
        // items.
        return true;
    }

    /**
     * Per-call options read by getFilteredActions and addActions.
     */
    public static class ShareParams {
        public boolean isNative;
        public boolean showFloating;
        public boolean showInMore;
        public ActionControl source;
        /**
         * channel name list for excluded
         */
        public Set<String> excludedIds;

        public ShareParams(boolean isNative, boolean showFloating, ActionControl source, String... excludedChannels) {
            // Defaults showInMore to false, so report and dislike stay in the bottom list.
            this(isNative, showFloating, false, source, excludedChannels);
        }

        public ShareParams(boolean isNative, boolean showFloating, boolean showInMore, ActionControl source, String... excludedChannels) {
            this.isNative = isNative;
            this.showFloating = showFloating;
            this.showInMore = showInMore;
            this.source = source;

            // Copies the varargs channel names into a set, so duplicates collapse and lookups in
            // getFilteredActions are by name.
            this.excludedIds = new HashSet<>(excludedChannels.length);
            Collections.addAll(excludedIds, excludedChannels);
        }
    }

    private void applyIcons() {
        // The method repeats the debug check, so it changes nothing outside debug builds even if
        // it is called from somewhere other than the constructor.
        if (!AppConfig.IS_DEBUG) {
            return;
        }

        // whatsapp
        whatsappAction.setIconRes(R.drawable.buzz_vector_detail_action_item_whatsapp);
        whatsappAction.setBackgroundRes(R.drawable.buzz_detail_action_whatsapp_bg);

        // whatsapp status
        whatsappStatusAction.setIconRes(R.drawable.buzz_vector_detail_action_item_whatsapp_status);
        whatsappStatusAction.setBackgroundRes(R.drawable.buzz_detail_action_whatsapp_bg);

        // whatsapp apk
        whatsappApkAction.setIconRes(R.drawable.vector_whatsapp_apk_dialog);
        // The apk entry gets a config-supplied icon URL as well as its drawable.
        whatsappApkAction.setIconUrl(BuzzModelConfig.INSTANCE.getApkShareIconUrl().getValue());
        whatsappApkAction.setBackgroundRes(R.drawable.buzz_detail_action_apk_bg);

        // FB
        facebookAction.setIconRes(R.drawable.buzz_vector_detail_action_item_facebook);
        facebookAction.setBackgroundRes(R.drawable.buzz_detail_action_fb_bg);
        xenderAction.setIconRes(R.drawable.buzz_vector_detail_action_item_xender);
        xenderAction.setBackgroundRes(R.drawable.buzz_detail_action_fb_bg);

        // Twitter
        twitterAction.setIconRes(R.drawable.buzz_vector_detail_action_item_twitter);
        twitterAction.setBackgroundRes(R.drawable.buzz_detail_action_apk_bg);

        // SMS
        messageAction.setIconRes(R.drawable.buzz_vector_detail_action_item_message);
        messageAction.setBackgroundRes(R.drawable.buzz_detail_action_message_bg);

        // Messenger
        messengerAction.setIconRes(R.drawable.buzz_vector_detail_action_item_mesger);
        messengerAction.setBackgroundRes(R.drawable.buzz_detail_action_fb_bg);

        // More
        moreAction.setIconRes(R.drawable.buzz_vector_detail_action_item_more);
        moreAction.setBackgroundRes(R.drawable.buzz_detail_action_message_bg);

        facebookStoryAction.setBackgroundRes(R.drawable.buzz_detail_action_fb_bg);

        transparentAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        pointShareAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        plainTextAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        plainTextAltAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        pictureAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);

        repostAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        downloadVideoAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        downloadedVideoAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        linkAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        linkAction.setIconRes(R.drawable.buzz_vector_detail_action_item_link);
        dislikeAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        reportAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        reportAction.setIconRes(R.drawable.buzz_vector_detail_action_item_report);
        deleteAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        deleteAction.setIconRes(R.drawable.buzz_vector_detail_action_item_delete);
        emailAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        saveAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        extraAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        contactsAction.setBackgroundRes(R.drawable.buzz_detail_action_contacts_bg);
    }

    public List<ActionData> getCachedActions() {
        // Returns null, not an empty list, when the contacts flag is off, so callers must handle
        // null.
        return BuzzModelConfig.INSTANCE.getBuzzShareShowContacts().getValue() ? cachedShareList : null;
    }
}

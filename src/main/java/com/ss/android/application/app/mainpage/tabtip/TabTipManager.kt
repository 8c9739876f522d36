/*
 * Drives the main activity's bottom-tab tips and badges: a lazily built Me-tab guide, a
 * notification tip, and a stories guide with a red dot. Badge and notification changes arrive
 * through the observers registered by observeTabBadges and observeNotifications, and end in
 * updateTabBadge or the notification tip. Notification checks run on a pool handler and hop back
 * to mainHandler before touching views. The stories flow needs initStoriesGuide first, which
 * creates the guide and preloads images whose callbacks set imagesReady;
 * checkShouldShowStoriesTabGuide returns early until the guide exists and that flag is set. Show
 * counts and timestamps are read from and written back to DisplaySettings.
 */
package com.ss.android.application.app.mainpage.tabtip

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.event.TabGuideEvent
import com.ss.android.application.app.guide.BaseNotiGuide
import com.ss.android.application.app.guide.GuideSettings
import com.ss.android.application.app.guide.MeTabGuide
import com.ss.android.application.app.guide.NotiTabTip
import com.ss.android.application.app.guide.StoriesGuide
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.BottomTabManager
import com.ss.android.application.app.mainpage.badge.BadgeManager
import com.ss.android.application.app.mainpage.badge.BadgeData.BadgeInfo
import com.ss.android.application.app.settings.AppLocalSettingModel
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.feed.view.TabHolder
import com.jalnelin.job.JobModel
import com.ss.android.application.article.notification.NotificationCount
import com.ss.android.article.whatshot.R
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils
import java.util.Timer
import java.util.TimerTask

class TabTipManager(
        private val activity: BottomTabMainActivity,
        private val bottomTabHelper: BottomTabManager,
        private val eventHelper: EventParamHelper
) {
    /**
     * Main-looper handler; the delayed Me-tab guide and the view work from
     * updateNotificationCounts both go through it, so UI changes run on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Resolved on first use, not when the manager is built.
     */
    val mAppData: AppData by lazy {
        return@lazy AppData.inst()
    }
    /**
     * Created on demand by ensureGuideTip and reused afterwards; callers outside can read it but
     * not replace it.
     */
    var guideTip: NotiTabTip? = null
        private set
    /**
     * Stays null until getMeTabGuide builds it; scheduleMeTabGuide and hideMeTabGuide do nothing
     * while it is null.
     */
    private var meTabGuide: MeTabGuide? = null
    private val eventHelperCopy = eventHelper
    /**
     * Set to true by TabImageLoadCallback after three successful loads and never reset here; once
     * true, initStoriesGuide skips preloading.
     */
    var imagesReady: Boolean = false
        set
    var storiesGuide: StoriesGuide? = null
        private set

    /**
     * Needs a tab at position 7; without it storiesGuide stays null and the floating-window check
     * returns early every time.
     */
    fun initStoriesGuide() {
        val feedTab = bottomTabHelper.getTabByPosition(7)
        if (feedTab != null) {
            storiesGuide = StoriesGuide(activity, feedTab, activity.getBottomTabLayout())

            val displaySettings = DisplaySettings.getInstance()
            val config = displaySettings.storiesFloatWindowConfig
            if (config != null && config.mEnable && !imagesReady) {
                // One counter shared by all load callbacks of this batch, so the three-image
                // threshold counts across URLs, not per URL.
                val nums = intArrayOf(0)
                config.mUrls.forEach {
                    ImageLoaderServiceManager.getDefaultLoader().forContext(activity).loadUrl(it)
                            .listener(TabImageLoadCallback(nums, this, feedTab)).submit()
                }
            }
        }
    }

    /**
     * Routes a tab tap: id 1 forwards the click to the Me-tab guide, creating it if needed; ids 3
     * and 12 dismiss the notification tip; id 7 dismisses the stories guide only while it is
     * showing.
     */
    fun onTabTipEvent(tabId: Int) {
        if (tabId == 1) {
            getMeTabGuide()?.onTabClicked()
        } else if (tabId == 3 || tabId == 12) {
            ensureGuideTip()?.dismiss(0)
        } else if (tabId == 7) {
            val guide = storiesGuide
            if (guide != null && guide.isShowing()) {
                guide.dismiss(2)
            }
        }
    }

    /**
     * Marks badges 1 and 2 read for the Me scene. Badge 0 is also marked when there is no
     * notification tab, because the Me tab then shows that badge too (see the else branch in
     * observeTabBadges).
     */
    fun updateMeTabStatus(isTextDot: Boolean) {
        BadgeManager.getInstance().setBadgeRead(activity, 1, "scene_me_tab", true, isTextDot)
        BadgeManager.getInstance().setBadgeRead(activity, 2, "scene_me_tab", true, isTextDot)
        if (!bottomTabHelper.hasNotificationTab()) {
            BadgeManager.getInstance().setBadgeRead(activity, 0, "scene_me_tab", true, isTextDot)
        }
    }

    fun updateNotiTabStatus(isTextDot: Boolean) {
        BadgeManager.getInstance().setBadgeRead(activity, 0, "scene_noti_tab", true, isTextDot)
    }

    /**
     * Builds the tip lazily for the tab found at getMineTabPosition; later calls return the same
     * instance even if that position has changed.
     */
    fun ensureGuideTip(): NotiTabTip? {
        val tabId = bottomTabHelper.getMineTabPosition()
        if (guideTip == null) {
            guideTip = NotiTabTip(activity, bottomTabHelper.getTabById(tabId), activity.getBottomTabLayout())
        }
        return guideTip
    }

    fun handleEvent(event: TabGuideEvent) {
        getMeTabGuide()?.onEvent(event)
    }

    fun hideMeTabGuide() {
        val tabGuide = meTabGuide
        if (tabGuide != null) {
            tabGuide.hide()
        }
    }

    /**
     * The first call attaches a new guide to the bottom tab layout and binds it to position 1.
     * handleEvent and onTabTipEvent therefore create the guide as a side effect.
     */
    fun getMeTabGuide(): MeTabGuide? {
        if (meTabGuide != null) {
            return meTabGuide;
        }

        meTabGuide = MeTabGuide(activity).also {
            it.attachTo(activity.getBottomTabLayout());
            it.bindTab(bottomTabHelper.getTabByPosition(1));
        }

        return meTabGuide;
    }

    /**
     * Schedules only when a guide already exists; unlike getMeTabGuide it never creates one, so
     * the guide must have been built first.
     */
    fun scheduleMeTabGuide() {
        val tabGuide = meTabGuide;
        if (tabGuide == null) {
            return;
        }

        if (mAppData.isMeTabGuideTextEnabled()) {
            val meGuide = getMeTabGuide();
            if (meGuide != null) {
                meGuide.setGuideText(mAppData.getMeTabGuideText());
            }
        }

        // The AppData delay is in seconds; 3 becomes 3000 ms. The scheduled flag is set right
        // after posting, before the tip actually shows.
        mainHandler.postDelayed(DelayedGuideRunnable(tabGuide), (mAppData.getMeTabGuideDelay() * 1000).toLong());
        mAppData.setMeTabGuideScheduled(true);
    }

    /**
     * Listens on dispatcher channel 0 with the activity as owner; an update is ignored unless all
     * five checked fields are non-null.
     */
    fun observeNotifications() {
        NotificationCountDispatcher.getInstance().observe(0, activity, object : Observer<Any> {
            override fun onChanged(it: Any?) {
                if (it !is NotificationCount) {
                    return;
                }

                if (it.mUpdateCount != null && it.categories != null
                        && it.mIncomeCount != null && it.mMessageCount != null
                        && it.tpoinitAmount != null) {
                    updateNotificationCounts(it);
                }
            }
        });
    }

    /**
     * One observer is registered for badge ids 0, 1 and 2, so a change to any of them recomputes
     * the tab badges.
     */
    fun observeTabBadges() {
        val observer = object : Observer<BadgeInfo> {
            override fun onChanged(_t: BadgeInfo?) {
                applyBadgeInfo(_t);
            }

            private fun applyBadgeInfo(info: BadgeInfo?) {
                // Nothing happens when the info or its count is null.
                info ?: return;
                info.count ?: return;

                val currentTabId = bottomTabHelper.getCurrentTabId();
                var isMeTabSelected = currentTabId == 3;
                val isNotiTabSelected = bottomTabHelper.getCurrentTabId() == 12;
                // Marking the selected tab's badges read before the checks below keeps that tab
                // from showing its own badge.
                if (isMeTabSelected) {
                    updateMeTabStatus(false);
                }

                if (isNotiTabSelected) {
                    updateNotiTabStatus(false);
                }

                // With a notification tab, badge 0 goes to tab 12 and only badge 1 goes to tab 3.
                // Without one, tab 3 shows a dot if any of badges 0, 1 or 2 is visible.
                if (bottomTabHelper.hasNotificationTab()) {
                    val isMeIconDot = isBadgeVisible(1, "scene_me_tab") && !isMeTabSelected;
                    val isNotiIconDot = isBadgeVisible(0, "scene_noti_tab") && !isNotiTabSelected;
                    updateTabBadge(12, isNotiIconDot, info.count);
                    updateTabBadge(3, isMeIconDot, info.count);
                } else {
                    val isMeIconDot = (isBadgeVisible(2, "scene_me_tab") ||
                            isBadgeVisible(1, "scene_me_tab") ||
                            isBadgeVisible(0, "scene_me_tab")) && !isMeTabSelected;
                    updateTabBadge(3, isMeIconDot, info.count);
                }
            }

            // A badge is visible when it is unread and its count is neither empty nor "0".
            private fun isBadgeVisible(tabId: Int, sceneTag: String): Boolean {
                return !BadgeManager.getInstance().isRead(activity, tabId, sceneTag)
                        && !TextUtils.isEmpty(BadgeManager.getInstance().getBadge(tabId).count)
                        && "0" != BadgeManager.getInstance().getBadge(tabId).count
                        && "" != BadgeManager.getInstance().getBadge(tabId).count
            }
        };
        val badgeManager = BadgeManager.getInstance();
        badgeManager.observe(0, activity, observer);
        BadgeManager.getInstance().observe(1, activity, observer);
        BadgeManager.getInstance().observe(2, activity, observer);
    }

    /**
     * For the listed ids the text comes from AppData. It decides whether to hide both views, show
     * a plain dot, or show the number view.
     */
    fun updateTabBadge(tabId: Int, isTextDot: Boolean, badgeText: String?) {
        val tab = bottomTabHelper.getTabByPosition(tabId) ?: return;

        val holder = tab.getHolder() as TabHolder
        // These tabs take their badge text from AppData instead of the caller.
        val text = when (tabId) {
            4, 2, 3, 5, 6, 7, 11, 12, 14, 16 -> AppData.inst().getTabBadgeText(tabId)
            else -> badgeText;
        }

        // Shown only when a dot is requested and the text is non-empty; otherwise both badge views
        // are hidden.
        if (isTextDot && "" != text && null != text) {
            // A text of "." means a plain dot with no number.
            if (text == ".") {
                holder.badgeView.visibility = View.GONE;
                holder.badgeDotView.visibility = View.VISIBLE;
            } else {
                holder.badgeView.visibility = View.VISIBLE;

                // Non-numeric text leaves value at 0, so it is shown as it is on the circle
                // background; for example "new" is drawn on a circle.
                var value = 0
                var valueStr: String? = badgeText
                try {
                    value = Integer.parseInt(badgeText);
                } catch (e: NumberFormatException) {
                }

                // Worked example: 150 shows "99+" on the wide background, 42 keeps its text on the
                // wide background, and 7 uses the circle.
                if (value > 99) {
                    valueStr = "99+";
                }

                if (value > 9) {
                    holder.badgeView.setBackgroundResource(R.drawable.badge_bottom_tab_rec);
                } else {
                    holder.badgeView.setBackgroundResource(R.drawable.badge_bottom_tab_circle);
                }

                holder.badgeView.text = valueStr;
                holder.badgeDotView.visibility = View.GONE;
            }
        } else {
            holder.badgeView.visibility = View.GONE;
            holder.badgeDotView.visibility = View.GONE;
        }
    }

    /**
     * The checks run on a pool thread and the view work is posted to mainHandler. Nothing shows
     * while the user is on the target tab (12 with a notification tab, else 3), or when the
     * showUgcMeTabTip setting is off.
     */
    fun updateNotificationCounts(notification: NotificationCount?) {
        ThreadPools.getHandler().post(Runnable {
            val targeTabId = if (bottomTabHelper.hasNotificationTab()) {
                12
            } else {
                3;
            }
            if (bottomTabHelper.getCurrentTabId() == targeTabId) {
                return@Runnable;
            }

            notification ?: return@Runnable;

            // The previous notification is read on the pool thread; if it is null, every field
            // counts as changed.
            val lastNotification = AppLocalSettingModel.getInstance().getLastNotification();
            val meTabTipConfig = GuideSettings.getInstance().showUgcMeTabTip;
            if (!meTabTipConfig.getValue()) return@Runnable;

            mainHandler.post(Runnable {
                val incomePosted = !TextUtils.isEmpty(notification.mIncomeCount);
                val messagePosted = !TextUtils.isEmpty(notification.mMessageCount);
                val diggPosted = !TextUtils.isEmpty(notification.mDiggCount);
                val tpoindPosted = !TextUtils.isEmpty(notification.tpoinitAmount)
                val mentionPosted = !TextUtils.isEmpty(notification.mMentionCount)

                val isIncomeChanged = lastNotification == null ||
                        !StringUtils.equal(lastNotification.mIncomeCount, notification.mIncomeCount)
                val isMessageChanged = lastNotification == null ||
                        !StringUtils.equal(lastNotification.mMessageCount, notification.mMessageCount)
                val isDiggChanged = lastNotification == null ||
                        !StringUtils.equal(lastNotification.mDiggCount, notification.mDiggCount)
                val isTpoinChanged = lastNotification == null ||
                        !StringUtils.equal(lastNotification.tpoinitAmount, notification.tpoinitAmount)
                val isMentionChanged = lastNotification == null ||
                        !StringUtils.equal(lastNotification.mMentionCount, notification.mMentionCount)

                // Priority order is tpoinitAmount, then income, message, digg and mention. Only
                // the first field that is non-empty and differs from the stored one is shown.
                if (null == ensureGuideTip()) return@Runnable;

                if (tpoindPosted && isTpoinChanged) {
                    guideTip?.show(43, notification.tpoinitAmount);
                } else if (incomePosted && isIncomeChanged) {
                    guideTip?.show(101, notification.mIncomeCount);
                } else if (messagePosted && isMessageChanged) {
                    guideTip?.show(32, notification.mMessageCount);
                } else if (diggPosted && isDiggChanged) {
                    guideTip?.show(41, notification.mDiggCount);
                } else if (mentionPosted && isMentionChanged) {
                    guideTip?.show(45, notification.mMentionCount);
                }

                // Dismissal is scheduled 5 s later on every pass, even when no branch showed
                // anything.
                guideTip?.dismissDelayed(5000L)
            });
        });
    }

    /**
     * The floating window shows only when every check passes: guide built, activity alive, config
     * enabled, at least mFrequency seconds since the last show, fewer than mTotalTimes shows,
     * launch count reached, images preloaded, and the stories tab not selected.
     */
    fun checkShouldShowStoriesTabGuide() {
        Logger.debug("StoriesGuide", "checkShouldShowStoriesTabGuide()")
        if (storiesGuide == null || activity.isActivityDestroyed() || activity.isFinishing) {
            return
        }

        val feedTab = bottomTabHelper.getTabByPosition(7)
        val displaySettings = DisplaySettings.getInstance()
        val config = displaySettings.storiesFloatWindowConfig;
        if (feedTab != null && config != null) {
            // Kept in seconds to compare against the stored timestamp and mFrequency.
            val now = System.currentTimeMillis() / 1000
            val lastShownTime = displaySettings.lastShowStoriesWindowTimeStamp
            // A one-element array, so the count can be bumped in place after a show.
            val times = intArrayOf(displaySettings.storiesFloatWindowShownTime)
            val inStoriesTab = displaySettings.isStoriesTabSelected;

            if (config.mEnable && now - lastShownTime >= config.mFrequency
                    && times[0] < config.mTotalTimes) {
                val app = AppData.inst()
                val isAppReady = JobModel.getInstance().mLaunchTimes.getValue() >= config.mShowAtLaunchTime;
                if (isAppReady && imagesReady && !inStoriesTab) {
                    // Rotates through the URLs by show count modulo 3; for example, the fourth
                    // show (count 3) uses index 0 again.
                    val url = config.mUrls[times[0] % 3];
                    storiesGuide!!.show(url, config.mContent);
                    // mDuration is in seconds; 5 gives a 5000 ms auto-dismiss.
                    storiesGuide!!.dismissDelayed(config.mDuration * 1000L);
                    storiesGuide!!.setActionListener(object : BaseNotiGuide.ActionListener {
                        override fun onAction(action: Int) {
                            if (storiesGuide == null) {
                                return;
                            }

                            var dismiss = "";
                            // Maps the action to the position logged in the click event. Action 1
                            // also sets tab 7's state to 0, and any other value logs an empty
                            // position.
                            when (action) {
                                1 -> {
                                    dismiss = "floating_layer"
                                    val helper = bottomTabHelper
                                    helper.setTabState(7, 0)
                                }
                                2 -> dismiss = "tab";
                                3 -> dismiss = "no_action";
                            }

                            val event = PageEvents.StoriesGuideClickEvent()
                            event.position = dismiss
                            StatisticManager.onEvent(activity, event)
                        }

                    });
                    // The timestamp and count are saved only after a show, so a skipped check does
                    // not use up the frequency or total limits.
                    displaySettings.lastShowStoriesWindowTimeStamp = now;
                    times[0] += 1;
                    displaySettings.storiesFloatWindowShownTime = times[0];

                    val event = PageEvents.StoriesGuideShowEvent();
                    StatisticManager.onEvent(activity, event);
                }
            }
        }
    }

    /**
     * Waits mShowAfterLaunchDuration seconds on a one-shot Timer, then posts to the tab layout to
     * badge tab 7 with config.mShowNumber.
     */
    fun scheduleStoriesRedDot() {
        if (activity.getBottomTabLayout() == null) {
            return
        }
        val displaySettings = DisplaySettings.getInstance();
        val config = displaySettings.storiesRedDotConfig;
        if (bottomTabHelper.getTabByPosition(7) == null || config == null) {
            return
        }

        val timeDelay = (config.mShowAfterLaunchDuration * 1000).toLong()
        // now and lastShowTime are captured when the timer is scheduled, so the frequency check
        // after the delay compares these earlier values.
        val now = System.currentTimeMillis() / 1000;
        val lastShowTime = displaySettings.lastStoriesRedDotShownTime;

        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling inside run ends the timer's thread after this single execution.
                timer.cancel()
                activity.getBottomTabLayout().post(Runnable {
                    // Checked after the delay, so a tab the user opened in the meantime gets no
                    // dot.
                    val shouldShowRedDot = !displaySettings.isStoriesTabSelected;
                    if (config.mEnable && now - lastShowTime >= config.mFrequency && shouldShowRedDot) {
                        Logger.debug("StoriesGuide", "show stories red dot");
                        updateTabBadge(7, true, "${config.mShowNumber}");
                        val times = displaySettings.storiesRedDotShownTime;
                        displaySettings.lastStoriesRedDotShownTime = now;
                        // The counter is only increased here; this method does not check it
                        // against any limit.
                        displaySettings.storiesRedDotShownTime = times + 1

                        StatisticManager.onEvent(activity, PageEvents.StoriesRedDotShowEvent());
                    }
                });
            }
        }, timeDelay)
    }
}

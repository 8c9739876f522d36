/*
 * Builds a bottom-tab tip that shows a title and a category icon. When tapped, the tip hides
 * itself, opens the notification tab and reports click and enter events. show picks the icon from
 * the category, fills in the text and registers with GuideController when canShow allows. onShow
 * raises the shared GuideManager show count and reports a show event when the base show succeeds.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.application.article.feed.view.FeedTab;
import com.ss.android.application.article.video.BitrateUtils;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.ViewContextKt;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

import java.text.DecimalFormat;

public class NotiTabTip extends BaseNotiGuide {
    SSTextView titleText;
    private SSImageView iconView;
    private int guideType;
    private DecimalFormat decimalFormat = new DecimalFormat();
    private BaseGuide.GuidePosition guidePosition = BaseGuide.GuidePosition.BottomTabTip;

    public NotiTabTip(Context context, FeedTab feedTab, ViewGroup rootView) {
        super(context, feedTab, rootView);
        decimalFormat.setMaximumFractionDigits(1);
    }

    @Override
    protected ViewGroup createView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.me_tab_tip, null);
        titleText = (SSTextView) layout.findViewById(R.id.text);
        iconView = (SSImageView) layout.findViewById(R.id.icon);

        // The click hides the tip first, then navigates: debug builds go through the router to the
        // Notification tab, and other builds switch the main page to tab index 3.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHide();
                PageEvents.NotiTabTipClickEvent clickEvent = new PageEvents.NotiTabTipClickEvent();
                if (AppConfig.IS_DEBUG) {
                    com.bytedance.router.SmartRouter.buildRoute(context, "//topbuzz/buzz/main").withParam("tab", "Notification").open();
                } else {
                    MainPageInit.switchToTab(ViewContextKt.findActivity(context), 3);
                }
                StatisticManager.sendEvent(context, clickEvent);

                AppEvents.EnterNotificationEvent gdprEvent = new AppEvents.EnterNotificationEvent();
                gdprEvent.mEnterBy = "bubble";
                gdprEvent.mLoginStatus = AccountSession.getInstance().isLoggedIn() ? 1 : 0;
                // The badge count reported here is the tip's title text as currently shown.
                gdprEvent.mNotifyEntranceBadgeCount = titleText.getText().toString();
                StatisticManager.sendEvent(context, gdprEvent);
                StatisticManager.sendEvent(context, gdprEvent.toEvent(null));
            }
        });

        return layout;
    }

    /**
     * Any category other than 45, 32 and 41 returns before guideType, the text or the icon are set
     * and before anything is registered.
     */
    public void show(int category, String title) {
        initView();
        VectorDrawableCompat icon;

        // Each handled category gets its own vector icon and the same 3dp upward shift.
        switch (category) {
            case 45:
                icon = VectorDrawableCompat.create(context.getResources(),
                        R.drawable.vector_metab_tip_at, null);
                iconView.setTranslationY(ViewUtils.dpToPx(context, -3));
                break;

            case 32:
                icon = VectorDrawableCompat.create(context.getResources(),
                        R.drawable.vector_metab_tip_comment, null);
                iconView.setTranslationY(ViewUtils.dpToPx(context, -3));
                break;
            case 41:
                icon = VectorDrawableCompat.create(context.getResources(),
                        R.drawable.vector_metab_tip_like, null);
                iconView.setTranslationY(ViewUtils.dpToPx(context, -3));
                break;

            default:
                return;
        }

        guideType = category;

        titleText.setText(title);
        iconView.setImageDrawable(icon);

        // When canShow(tipId) refuses, registration is skipped, so GuideController never receives
        // the tip.
        if (canShow(tipId)) {
            GuideController.getInstance().register(this);
        }
    }

    @Override
    protected boolean onShow() {
        // The show count and event follow only a successful base show, but true is returned either
        // way.
        if (super.onShow()) {
            GuideManager.getInstance().incrementGuideShowCount();
            PageEvents.NotiTabTipShowEvent mGdprEvent = new PageEvents.NotiTabTipShowEvent();
            if (guideType == 43) {
                mGdprEvent.alert_type = "income_float";
            }
            StatisticManager.sendEvent(context, mGdprEvent);
        }
        return true;
    }

    @Override
    protected GuidePosition getGuidePosition() {
        return guidePosition;
    }

    @Override
    public boolean shouldShow() {
        // The tip is not shown while BitrateUtils.isFullscreen is set.
        return !BitrateUtils.isFullscreen;
    }

    @Override
    public String getGuideName() {
        return "NotiTabTip";
    }
}

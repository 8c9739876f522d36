package com.ss.android.lockscreen.guide.mvp;

import android.content.Context;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.settings.SettingsStore;
import com.ss.android.lockscreen.settings.sync.SettingsSyncer;
import com.ss.android.lockscreen.show.policy.ShowPolicy;

/**
 * Shows the guide in place of the clock and swipe tip while the lock screen switch is off.
 * Accepting turns the switch on (here and in the other apps); declining stops later shows.
 */
public class GuidePresenter implements GuideContract.Presenter {
    private final Context context;
    private final GuideContract.GuideView view;

    public GuidePresenter(Context context, GuideContract.GuideView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initGuideViews();
        LockScreenManager.getInstance().init(context);
        showGuide(!SettingsStore.getSettings().isLockScreenEnabled());
    }

    private void showGuide(boolean show) {
        view.showGuide(show);
        view.showDatetime(!show);
        view.showSwipeTip(!show);
    }

    @Override
    public void acceptGuide() {
        new SettingsSyncer(context).sync(true);
        showGuide(false);
    }

    @Override
    public void declineGuide() {
        ShowPolicy.resetShowState();
        view.onDismiss();
    }
}

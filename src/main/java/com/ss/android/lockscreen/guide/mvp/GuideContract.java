package com.ss.android.lockscreen.guide.mvp;

/** The lock screen's "turn it on?" guide, shown while the switch is off. */
public interface GuideContract {
    interface GuideView {
        void setPresenter(Presenter presenter);

        void initGuideViews();

        void showGuide(boolean show);

        void showDatetime(boolean show);

        void showSwipeTip(boolean show);

        void onDismiss();
    }

    interface Presenter {
        void start();

        void acceptGuide();

        void declineGuide();
    }
}

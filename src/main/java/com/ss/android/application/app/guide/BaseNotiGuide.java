/*
 * Base class for bottom-bar tips; subclasses supply the view through createView, which is built
 * once on first show and then reused. onShow attaches the view to the window's content frame,
 * anchored bottom-start, raised by rootView's height and shifted by the tab view's left offset.
 * dismiss and dismissDelayed share one main-thread handler, so a newer call cancels a pending
 * timed dismissal. The listener is told only if the tip was actually on screen.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.application.article.feed.view.FeedTab;

/**
 * A tip shown above one tab of the bottom bar, in the page's content frame. dismiss tells the
 * action listener how it went: 1 a tap on the tip, 2 a tap on the tab, 3 no action (timed out).
 */
public abstract class BaseNotiGuide extends BaseGuide {
    public interface ActionListener {
        void onAction(int action);
    }

    protected Context context;
    protected FeedTab feedTab;
    protected ViewGroup rootView;
    protected ViewGroup view;
    /** The index of the tab the tip points at, -1 without one. */
    protected int tipId;
    private ActionListener actionListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseNotiGuide(Context context, FeedTab feedTab, ViewGroup rootView) {
        super(context);
        this.context = context;
        this.feedTab = feedTab;
        this.rootView = rootView;
        // A null tab gives -1, which canShow rejects.
        tipId = feedTab != null ? feedTab.getIndex() : -1;
    }

    protected abstract ViewGroup createView();

    protected void initView() {
        if (view == null) {
            view = createView();
        }
    }

    protected boolean canShow(int tipId) {
        return tipId >= 0 && shouldShow() && GuideManager.getInstance().canShowGuide();
    }

    @Override
    protected boolean onShow() {
        initView();
        // If the view is already attached, this returns true without adding it a second time; with
        // no rootView, a detached view stays off screen and the result is false.
        if (rootView == null || view.getParent() != null) {
            return view.getParent() != null;
        }
        ViewGroup content = rootView.getRootView().findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        // Example: with rootView 56 px tall and the tab view's left at 240 px, the tip sits 56 px
        // above the bottom of the content frame and 240 px from its start edge.
        params.bottomMargin = rootView.getHeight();
        View tabView = feedTab != null ? feedTab.getTabView() : null;
        params.leftMargin = tabView != null ? tabView.getLeft() : 0;
        content.addView(view, params);
        return true;
    }

    @Override
    protected void onHide() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    public void dismiss(int action) {
        handler.removeCallbacksAndMessages(null);
        // This is read before onHide, because removing the view would make isShowing false and
        // skip the listener.
        boolean wasShowing = isShowing();
        GuideController.getInstance().unregister(this);
        onHide();
        if (wasShowing && actionListener != null) {
            actionListener.onAction(action);
        }
    }

    public void dismissDelayed(long delayMillis) {
        handler.removeCallbacksAndMessages(null);
        // Action 3 marks a timeout; any later dismiss or dismissDelayed clears this pending
        // runnable.
        handler.postDelayed(() -> dismiss(3), delayMillis);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }
}

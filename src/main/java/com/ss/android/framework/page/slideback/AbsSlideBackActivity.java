package com.ss.android.framework.page.slideback;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.retrofit.AppLogSender;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.StatusBarUtils;

/**
 * Base of the pages the user leaves by sliding back (or the back key). A page that names its layout
 * in getLayoutId gets it set as content on create (its title bar views found by id), then initData
 * and setupViews run.
 */
public abstract class AbsSlideBackActivity extends AbsActivity {
    private boolean mSlideEnabled = true;
    private int mEdgeSize;

    /** The title bar's views in the page's layout (ids title_bar, title, back, right_icon); null when it has none. */
    protected View navigationBar;
    protected TextView titleView;
    protected View backButton;
    protected ImageView rightIcon;

    /** Colours the page's status bar. */
    protected StatusBarHelper statusBarHelper;

    /** Whether a drag may slide the page back now; a page turns it off while it handles drags itself. */
    public void setSlideEnabled(boolean enabled) {
        mSlideEnabled = enabled;
    }

    public boolean isSlideEnabled() {
        return mSlideEnabled;
    }

    /** The page's root view, which a page sets once its layout is in. */
    protected android.view.View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarHelper = new StatusBarHelper(this);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            navigationBar = findViewById(R.id.title_bar);
            titleView = findViewById(R.id.title);
            backButton = findViewById(R.id.back);
            rightIcon = findViewById(R.id.right_icon);
            if (backButton != null) {
                backButton.setOnClickListener(v -> onBackPressed());
            }
            initData();
            setupViews();
        }
    }

    /** Called once the layout is set, before setupViews: the page reads its intent and makes its helpers here. */
    protected void initData() {
    }

    /** The page's layout, or 0 when the page sets its content itself. */
    protected int getLayoutId() {
        return 0;
    }

    /** Called once the layout is set: the page finds its views here. */
    protected void setupViews() {
    }

    /** Finishes the page the user slid back; a page sets its result here first. */
    public void finishWithResult() {
        onSlideBackFinish();
        finish();
    }

    /** Called when the user has slid the page back, before it finishes. */
    public void onSlideBackFinish() {
    }

    /** How far from the left edge (px) a drag may start a slide back; 0 keeps the default. */
    public void setEdgeSize(int edgeSize) {
        mEdgeSize = edgeSize;
    }

    public int getEdgeSize() {
        return mEdgeSize;
    }

    /** The colour behind the page's content (its window's background). */
    public void setPageBackgroundColor(int color) {
        getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(color));
    }

    public void setStatusBarColor(int color) {
        statusBarHelper.setColor(color);
    }

    /** Closes the page and the pages it opened within itself (a browser's history): by default the page. */
    protected void closeAllPages() {
        finish();
    }

    /** The page's own parameters for its view events; a page with none returns null. */
    public StatEvent getPageParam(boolean needAddReadTimeDuration) {
        return null;
    }

    /** Sends the event by name, with the page it came from when withPage. */
    protected void trackEvent(String event, boolean withPage) {
        JsonObject params = new JsonObject();
        if (withPage) {
            params.addProperty("page", getClass().getSimpleName());
        }
        AppLogSender.send(event, params);
    }

    /** True once the page is destroyed. */
    public boolean isPageDestroyed() {
        return isActivityDestroyed();
    }

    /** Sets the colour of a page's status bar. */
    public static class StatusBarHelper {
        private final Activity mActivity;

        public StatusBarHelper(Activity activity) {
            mActivity = activity;
        }

        public void setColor(int color) {
            StatusBarUtils.setStatusBarColor(mActivity, color);
        }

        /** A colour as text ("#RRGGBB" or "#AARRGGBB"); text that is no colour changes nothing. */
        public void setColor(String color) {
            try {
                setColor(Color.parseColor(color));
            } catch (IllegalArgumentException | NullPointerException e) {
                // not a colour
            }
        }
    }
}

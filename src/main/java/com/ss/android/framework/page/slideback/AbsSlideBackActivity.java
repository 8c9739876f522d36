package com.ss.android.framework.page.slideback;

import android.os.Bundle;

import com.ss.android.uilib.base.page.AbsActivity;

/**
 * Base of the pages the user leaves by sliding back (or the back key). A page that names its layout
 * in getLayoutId gets it set as content on create, then setupViews runs.
 */
public abstract class AbsSlideBackActivity extends AbsActivity {
    private boolean mSlideEnabled = true;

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
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            setupViews();
        }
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
        finish();
    }
}

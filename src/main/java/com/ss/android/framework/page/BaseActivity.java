package com.ss.android.framework.page;

import android.os.Bundle;

import com.ss.android.uilib.base.page.AbsActivity;

/** Base of the plain pages. A page that names its layout in getContentLayoutId gets it set as content on create. */
public abstract class BaseActivity extends AbsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getContentLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /** The page's layout, or 0 when the page sets its content itself. */
    protected int getContentLayoutId() {
        return 0;
    }
}

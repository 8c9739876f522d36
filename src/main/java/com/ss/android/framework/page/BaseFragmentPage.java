package com.ss.android.framework.page;

import com.ss.android.uilib.base.page.AbsFragment;

/** Base of the fragments that make up a page. */
public abstract class BaseFragmentPage extends AbsFragment {
    /** Whether the page handled the back key itself; by default it does not. */
    public boolean onBackPressed() {
        return false;
    }
}

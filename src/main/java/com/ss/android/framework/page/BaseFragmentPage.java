package com.ss.android.framework.page;

import com.ss.android.uilib.base.page.AbsFragment;

/** Base of the fragments that make up a page. */
public abstract class BaseFragmentPage extends AbsFragment {
    /** Whether the page handled the back key itself; by default it does when interceptBackPress says so. */
    public boolean onBackPressed() {
        return interceptBackPress();
    }

    /** Whether the page takes the back key before its host does; no page does by default. */
    protected boolean interceptBackPress() {
        return false;
    }
}

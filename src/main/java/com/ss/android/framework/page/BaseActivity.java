package com.ss.android.framework.page;

import com.ss.android.uilib.base.page.AbsActivity;

/** Base of the plain pages. */
public abstract class BaseActivity extends AbsActivity {
}

package com.ss.android.framework.page.slideback;

import com.ss.android.uilib.base.page.AbsActivity;

/** Base of the pages the user leaves by sliding back (or the back key). */
public abstract class AbsSlideBackActivity extends AbsActivity {
}

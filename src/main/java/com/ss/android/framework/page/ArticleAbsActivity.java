package com.ss.android.framework.page;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

/** Base of the article-side pages. */
public abstract class ArticleAbsActivity extends AbsSlideBackActivity {
}

package com.ss.android.framework.page;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.article.EventParamHelper;

/** Base of the article-side pages. */
public abstract class ArticleAbsActivity extends AbsSlideBackActivity {
    /** The parameters this page's statistics events carry. */
    protected EventParamHelper mEventParamHelper = new EventParamHelper(getClass().getName());

    /** The window animations of the next enter or exit. */
    public void setPendingTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }
}

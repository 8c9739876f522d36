package com.ss.android.framework.page;

import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.article.EventParamHelper;

/** Base of the article-side pages. */
public abstract class ArticleAbsActivity extends AbsSlideBackActivity {
    /** A page's own enter and exit (fragment transactions too): in from the right, out to the right. */
    public static final int enterAnimation = R.anim.slide_in_right;
    public static final int exitAnimation = R.anim.slide_out_right;

    /** overridePendingTransition on finish: the page below stays (ENTER_ANIM) while this one slides out right (EXIT_ANIM) or down (CLOSE_ANIM). */
    public static final int ENTER_ANIM = R.anim.stay;
    public static final int EXIT_ANIM = R.anim.slide_out_right;
    public static final int CLOSE_ANIM = R.anim.slide_out_bottom;

    /** The parameters this page's statistics events carry. */
    protected EventParamHelper mEventParamHelper = new EventParamHelper(getClass().getName());

    /** The window animations of the next enter or exit. */
    public void setPendingTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }
}

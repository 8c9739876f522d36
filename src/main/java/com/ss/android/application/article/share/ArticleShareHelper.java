/*
 * A share helper bound to one feed cell, which sends its dislike action to the feed list context
 * given at construction. bindArticle records the cell and the cell's itemView. showDislike,
 * overriding ArticleShareHelper2, passes that cell and view to FeedListContext.showDislike with a
 * zero and a null argument.
 */
package com.ss.android.application.article.share;

import android.content.Context;
import android.view.View;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;

public class ArticleShareHelper extends ArticleShareHelper2 {
    protected CellRef cellRef;
    protected View view;

    public ArticleShareHelper(AbsActivity activity, EventParamHelper paramHelper, BatchActionHelper helper, int errNo, FeedListContext adapter) {
        super(activity, paramHelper, helper, errNo);
        this.feedAdapter = adapter;
    }

    /** Without a feed adapter: showDislike then shows nothing. */
    public ArticleShareHelper(AbsActivity activity, EventParamHelper paramHelper, BatchActionHelper helper, int errNo) {
        this(activity, paramHelper, helper, errNo, null);
    }

    private FeedListContext feedAdapter;

    /**
     * Call this before showDislike runs, since it sets both the cell and the view that showDislike
     * passes on. A later setView call replaces only the view.
     */
    public void bindArticle(CellRef cellRef) {
        this.cellRef = cellRef;
        setView(cellRef.itemView);
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    protected void showDislike(Context ctx) {
        // The null check is what turns the four-argument constructor into a silent no-op for
        // dislike.
        if (null != feedAdapter) {
            feedAdapter.showDislike(this.cellRef,
                    view,
                    0,
                    null);
        }
    }
}

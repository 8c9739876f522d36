package com.ss.android.application.article.myposts.view;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.application.app.nativeprofile.helper.ArticleDeleteHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.whatshot.R;

/**
 * Asks whether to withdraw one of the user's own posts and deletes it on confirm. It shows in the
 * activity it is built with.
 */
public class ArticleWithdrawDialog {
    private final Activity activity;

    public ArticleWithdrawDialog(Activity activity) {
        this.activity = activity;
    }

    /** A null cell, a cell without an article, or a finishing activity shows nothing. */
    public void show(CellRef cellRef) {
        if (cellRef == null || cellRef.article == null || activity == null || activity.isFinishing()) {
            return;
        }
        final Article article = cellRef.article;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete)
                .setPositiveButton(R.string.delete,
                        (dialog, which) -> ArticleDeleteHelper.INSTANCE.deleteArticle(activity, article))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(true)
                .show();
    }

    /** The same as show. */
    public void showFor(CellRef cellRef) {
        show(cellRef);
    }
}

/*
 * Keeps two copies of each status view and sets them together through show. show derives the tip
 * text, the failure icon and the more-button visibility from one text and a failed flag. bind sets
 * a processing tip from the article's flags, and bindUploadTask maps the upload task's status to a
 * tip and a progress value. Both calls write the same views, so whichever runs later wins.
 */
package com.ss.android.application.article.myposts.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.myposts.state.MyPostsState;
import com.ss.android.application.article.myposts.view.MyPostProcessStatusView;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;

/**
 * The state of a post of the user's own in its cell: the status tip (in the info row and below the
 * image), the failure icon, the more button and the upload progress, from the post and its upload task.
 */
public class MyPostsUploadHelper implements MyPostsState {
    private final TextView tip;
    private final TextView tipBelow;
    private final ImageView rejectIcon;
    private final ImageView rejectIconBelow;
    private final View moreAction;
    private final View moreActionBelow;
    private final MyPostProcessStatusView progressView;

    public MyPostsUploadHelper(CellRef item, TextView tip, TextView tipBelow, ImageView rejectIcon,
                               ImageView rejectIconBelow, View moreAction, View moreActionBelow,
                               MyPostProcessStatusView progressView) {
        this.tip = tip;
        this.tipBelow = tipBelow;
        this.rejectIcon = rejectIcon;
        this.rejectIconBelow = rejectIconBelow;
        this.moreAction = moreAction;
        this.moreActionBelow = moreActionBelow;
        this.progressView = progressView;
    }

    @Override
    public void bind(Article article, CellRef item) {
        // Processing means a pgc post that cannot play yet and is not local. A null article counts
        // as not processing, which clears the tip.
        boolean processing = article != null && article.isPgc && !article.isPgcCanPlay && !article.isLocalPgc;
        show(processing ? "Processing" : null, false);
    }

    @Override
    public void bindUploadTask(UgcUploadTask task) {
        // A null task leaves the views as they are.
        if (task == null) {
            return;
        }
        UgcUploadStatus status = task.getStatus();
        // A stopped upload shows the same failure tip and icon as a failed one.
        if (status == UgcUploadStatus.FAILED || status == UgcUploadStatus.STOPPED) {
            show("Upload failed, tap to retry", true);
        } else if (status == UgcUploadStatus.FINISHED || status == UgcUploadStatus.DELETED) {
            show(null, false);
        } else {
            // Every other status counts as in progress: UPLOADING at progress 40 shows "Uploading
            // 40%", and any other status shows "Waiting to upload". Either way the bar gets the
            // task's progress.
            show(status == UgcUploadStatus.UPLOADING ? "Uploading " + task.getProgress() + "%" : "Waiting to upload", false);
            if (progressView != null) {
                progressView.setProgress(task.getProgress());
            }
        }
    }

    private void show(String text, boolean failed) {
        for (TextView view : new TextView[]{tip, tipBelow}) {
            if (view != null) {
                view.setText(text);
                // INVISIBLE rather than GONE keeps the tip's space in the layout when it is
                // hidden.
                view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
            }
        }
        for (View view : new View[]{rejectIcon, rejectIconBelow}) {
            if (view != null) {
                view.setVisibility(failed ? View.VISIBLE : View.GONE);
            }
        }
        for (View view : new View[]{moreAction, moreActionBelow}) {
            if (view != null) {
                // The more button shows only when no tip does, so the two are never visible
                // together.
                view.setVisibility(text == null ? View.VISIBLE : View.GONE);
            }
        }
    }
}

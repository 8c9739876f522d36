/*
 * Keeps a single feed dislike dialog on screen and the labels that its text templates use.
 * showDislikeDialog stores the item's share-type labels in static fields and dismisses any dialog
 * still showing. It then builds a FeedDislikeDialog with the caller's listener, stats and config,
 * and displays it while holding it only through a weak reference. The manager itself listens for
 * dismissal and drops that reference when the dismissed dialog is the current one. replaceTemplate
 * reads the labels saved by the latest showDislikeDialog call.
 */
package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.dislike.dialog.DislikeDialogListener;
import com.ss.android.application.article.dislike.dialog.FeedDislikeDialog;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.utils.app.AppUtils;

import java.lang.ref.WeakReference;

public class DislikeDialogManager implements DialogInterface.OnDismissListener {
    private static DislikeDialogManager instance;
    private static String titleText;
    private static String titleSourceText;
    private static String sourceText;

    /**
     * Values for setMode, which forwards them to DislikeManager.
     */
    public static int MODE_NORMAL = 1;
    public static int MODE_REASONS = 2;

    private WeakReference<FeedDislikeDialog> dialogRef;

    private DislikeManager dialogHelper;


    private DislikeDialogManager() {
        dialogHelper = DislikeManager.getInstance();
    }

    public static DislikeDialogManager getInstance() {
        if (instance == null) {
            instance = new DislikeDialogManager();
        }
        return instance;
    }

    // Fills the #TS, #T and #S placeholders with the labels of the last shown item
    public static String replaceTemplate(String value) {
        // Null or empty input returns null, not an empty string.
        if (!TextUtils.isEmpty(value)) {
            // #TS is replaced before #T, otherwise #TS would become the title followed by a
            // literal S. For example, with title A, title-source B and source C, "#TS/#T/#S"
            // becomes "B/A/C". Missing labels are replaced by nothing.
            if (value.contains("#TS") || value.contains("#T") || value.contains("#S")) {
                value = value.replace("#TS", titleSourceText != null ? titleSourceText : "");
                value = value.replace("#T", titleText != null ? titleText : "");
                value = value.replace("#S", sourceText != null ? sourceText : "");
            }
            return value;
        }
        return null;
    }

    public void showDislikeDialog(Activity activity, final CellRef data,
                                  final DislikeDialogListener listener,
                                  DetailConfig config,
                                  StatEvent statEvent,
                                  EventParamHelper paramHelper) {
        if (data == null || activity == null) {
            return;
        }

        if (data.article != null) {
            String[] arr = ArticleShareHelper2.getShareTypeLabels(data.article, activity);
            // Labels are only updated when exactly three come back; otherwise the labels from an
            // earlier item stay in place.
            if (arr.length == 3) {
                titleText = arr[0];
                titleSourceText = arr[1];
                sourceText = arr[2];
            }
        }

        if (dialogRef != null && dialogRef.get() != null) {
            FeedDislikeDialog lastDialog = dialogRef.get();
            if (lastDialog != null && lastDialog.isShowing()) {
                AppUtils.dismissSafely(lastDialog);
            }
        }

        final FeedDislikeDialog dialog = new FeedDislikeDialog(activity, paramHelper, statEvent, data);
        dialog.setListener(listener);
        dialog.setOnDismissListener(this);
        dialog.setDetailConfig(config);

        // The manager keeps only a weak reference, so this singleton does not by itself keep the
        // dialog or its activity reachable.
        dialogRef = new WeakReference<FeedDislikeDialog>(dialog);
        // dismissDialog does not close any dialog: it clears DislikeManager's pending state before
        // the new dialog is displayed.
        dismissDialog();
        dialog.display();
    }

    private void dismissDialog() {
        DislikeManager.getInstance().clearPending();
    }

    public void setMode(int mode) {
        dialogHelper.setMode(mode);
    }

    public void clearDialogRef() {
        dialogRef = null;
    }

    public FeedDislikeDialog getDialog() {
        return dialogRef != null ? dialogRef.get() : null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only a dismissal of the dialog currently referenced clears the reference, so a late
        // dismissal of an older dialog leaves the newer one tracked.
        if (dialogRef != null && dialogRef.get() == dialogInterface) {
            dialogRef.clear();
            dialogRef = null;
        }
    }

    public void release() {

    }
}

/*
 * Shows a confirm dialog before a comment is deleted, runs the delete request in the background
 * and gets its result back on the main thread. The singleton keeps the application context and a
 * main-looper handler. deleteComment passes that handler to DeleteCommentThread, which posts
 * message 10001. handleMsg sends that message to handleDeleteResult, which queues a "delete" batch
 * action with AppCore when the request reports an error code above zero.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.application.app.batchaction.BatchActionItem;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.PageUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class CommentDeleteManager implements MessageHandler.ExtraListener {
    private final Context context;
    private Handler handler;
    private static CommentDeleteManager instance;

    /**
     * Lazy singleton with no synchronization, so it is meant for main-thread use. The Context from
     * the first call is the one kept, and contexts passed later are ignored.
     */
    public static CommentDeleteManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommentDeleteManager(context);
        }
        return instance;
    }

    protected CommentDeleteManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        handler = new MessageHandler(Looper.getMainLooper(), this);
    }

    public void showDeleteConfirm(final Context context, final DialogInterface.OnClickListener listener) {
        showConfirmDialog(context, R.string.tip_delete_update, listener);
    }

    public void showConfirmDialog(Context context, int message, final DialogInterface.OnClickListener listener) {
        if (context == null || listener == null) {
            return;
        }

        if (!PageUtils.isContextValid(context)) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context);

        builder.setMessage(message);
        // A null listener makes the cancel button only dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, listener);
        builder.show();
    }

    public void deleteComment(long commentId) {
        // Ids of zero or below are dropped. Action type 4 is the only type DeleteCommentThread
        // maps to a URL, and true allows a second attempt.
        if (commentId > 0) {
            new DeleteCommentThread(context, handler, commentId,
                    4, true).start();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // DeleteCommentThread posts what code 10001 for both success and failure.
        if (msg.what == 10001
                && msg.obj instanceof DeleteCommentThread.DeleteCommentResult) {
            handleDeleteResult((DeleteCommentThread.DeleteCommentResult) msg.obj);
        }
    }

    void handleDeleteResult(DeleteCommentThread.DeleteCommentResult result) {
        if (result == null || result.commentId <= 0) {
            return;
        }
        // a failed delete is queued as a batch action
        boolean hasError = result.errorCode > 0;
        // On success the thread never sets errorCode, so it stays 0 and nothing is queued. The
        // current time becomes the batch action's timestamp.
        if (result.actionType == 4) {
            if (hasError) {
                AppCore appCore = AppCore.getInstance();
                long t = System.currentTimeMillis();
                BatchActionItem act = new BatchActionItem("delete",
                        result.commentId, result.actionType, t, null);
                appCore.addBatchAction(act);
            }
        } else {
            return;
        }
    }
}

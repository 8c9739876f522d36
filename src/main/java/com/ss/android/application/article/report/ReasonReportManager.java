/*
 * A ReportManager that, for both comments and articles, shows the string-array reasons in a list
 * dialog and posts the picked reason as JSON on a new thread. The result goes back to the main
 * looper. There a toast shows sent or failed, and only on success the listener gets an Intent
 * carrying the type, id and reason.
 */
package com.ss.android.application.article.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;

import org.json.JSONObject;

/**
 * The report module's ReportManager: shows the report reasons in a dialog and posts the chosen one
 * to the server's report path; a sent report goes to the listener's onReportSuccess.
 */
public class ReasonReportManager extends ReportManager {
    /**
     * Built once, when the class loads, from ApiPaths.
     */
    static final String URL_REPORT = ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/report/post");

    @Override
    public void showCommentReport(Activity activity, long itemId, String extraJson,
                                  ReportActions.Listener listener, DetailConfig config,
                                  EventParamHelper eventParams) {
        showReasons(activity, "comment", itemId, extraJson, listener);
    }

    @Override
    public void showArticleReport(Activity activity, int source, Article article, String extraJson,
                                  ReportActions.Listener listener, DetailConfig config,
                                  EventParamHelper eventParams) {
        // A null article shows no dialog and never calls the listener.
        if (article != null) {
            showReasons(activity, "article", article.mGroupId, extraJson, listener);
        }
    }

    void showReasons(final Activity activity, final String type, final long id, final String extraJson,
                     final ReportActions.Listener listener) {
        final String[] reasons = activity.getResources().getStringArray(R.array.report_reasons);
        // Copied into a local so the click lambda uses the category current when the dialog opens,
        // even if setCategory runs before a reason is picked.
        final String reportCategory = category;
        ViewUtils.createDialogBuilder(activity)
                .setTitle(R.string.report_reasons_title)
                .setItems(reasons, (dialog, which) ->
                        send(type, id, reasons[which], reportCategory, extraJson, listener))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    void send(final String type, final long id, final String reason, final String reportCategory,
              final String extraJson, final ReportActions.Listener listener) {
        new Thread(() -> {
            boolean sent;
            try {
                JSONObject body = new JSONObject();
                body.put("type", type);
                body.put("id", id);
                body.put("reason", reason);
                body.put("category", reportCategory);
                body.put("extra", extraJson);
                // This is a blocking network call, which is why it runs on a worker thread. A null
                // reply counts as failure.
                String resp = RetrofitApiClient.getInstance().post(URL_REPORT, body.toString());
                // Success only when the reply's JSON message field equals "success". Any other
                // message, or a non-JSON reply that throws JSONException, counts as failure.
                sent = resp != null && "success".equals(new JSONObject(resp).optString("message"));
            } catch (Exception e) {
                sent = false;
            }
            final boolean success = sent;
            // The toast and the listener touch the UI, so they are posted to the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                ToastUtils.show(success ? R.string.report_sent : R.string.report_failed);
                if (success && listener != null) {
                    // The extras are the type ("comment" or "article"), the id as a long, and the
                    // reason text exactly as shown in the dialog.
                    listener.onReportSuccess(new Intent().putExtra("type", type).putExtra("id", id)
                            .putExtra("reason", reason));
                }
            });
        }, "ReportThread").start();
    }
}

/*
 * Sends a delete request for one comment on a background thread and posts the outcome to a Handler
 * as message 10001 carrying a DeleteCommentResult. Only action type 4 is handled, and any other
 * type returns without posting anything. On a "success" message, related ids from the response
 * data are added to the result and errorCode is left at 0. Otherwise errorCode is 18 for an empty
 * or "error" response, 17 for any other message, or a code derived from a thrown exception.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCommentThread extends AbsApiThread {
    private final Context context;
    private final Handler handler;
    private long commentId;
    private int actionType;
    private final boolean retryEnabled;

    /**
     * Payload of message 10001. commentId and actionType echo the request, and the id lists are
     * filled only on success.
     */
    public static class DeleteCommentResult {
        public List<Long> dongtaiIds = new ArrayList<>();
        public List<Pair<Long, Long>> replyPairs = new ArrayList<>();
        public int errorCode;
        public long commentId;
        public int actionType;
        public String userName;
    }

    public DeleteCommentThread(Context context, Handler handler, long commentId, int actionType, boolean retryEnabled) {
        super("DeleteCommentThread");
        // A null context is kept as null, and any other context is reduced to its application
        // context.
        this.context = context == null ? null : context.getApplicationContext();
        this.handler = handler;
        this.commentId = commentId;
        this.actionType = actionType;
        this.retryEnabled = retryEnabled;
    }

    public void run() {
        final DeleteCommentResult result = new DeleteCommentResult();
        result.commentId = commentId;
        result.actionType = actionType;

        // Default code, kept if the loop ends without a usable response.
        int errCode = 18;

        UrlBuilder urlHolder = new UrlBuilder();
        if (actionType == 4) {
            urlHolder.setUrl(com.ss.android.application.app.core.ApiConstants.URL_DELETE_COMMENT);
        } else {
            // No message is posted for other types, so the handler never hears back.
            return;
        }

        // With retry enabled there are at most two attempts. Only an exception whose code is
        // retryable reaches continue, and any server reply, even a failed one, leaves the loop
        // through break.
        int retryMaxTime = retryEnabled ? 2 : 1;
        for (int retry = 0; retry < retryMaxTime; retry++) {
            try {
                JSONObject postParams = new JSONObject();
                postParams.put("comment_id", commentId);

                String respStr = RetrofitApiClient.getInstance().post(urlHolder.build(), postParams.toString());

                if (respStr == null || respStr.length() == 0) {
                    errCode = 18;
                } else {
                    JSONObject respJson = new JSONObject(respStr);
                    // getString throws when "message" is missing. The catch below then turns that
                    // into an error code.
                    String message = respJson.getString("message");
                    if ("success".equals(message)) {
                        fillResultIds(respJson.optJSONObject("data"), result);
                        if (handler != null) {
                            final Message msg = handler.obtainMessage(10001);
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                        return;
                    } else {
                        if ("error".equals(message)) {
                            JSONObject errJson = respJson.optJSONObject("data");
                            if (errJson != null) {
                                // The name sent with an "error" response is stored in
                                // result.userName.
                                result.userName = errJson.optString("name");
                            }
                            errCode = 18;
                        } else {
                            errCode = 17;
                        }
                        Logger.d("snssdk", "update_delete error: " + respStr);
                    }
                }
            } catch (final Throwable t) {
                errCode = NetworkErrorHelper.getErrorCode(context, t);
                if (NetworkErrorHelper.isRetryable(errCode)) {
                    // On the last attempt, continue ends the loop, and the failure is posted with
                    // this exception's code.
                    continue;
                }
            }
            break;
        }
        if (handler != null) {
            final Message msg = handler.obtainMessage(10001);
            result.errorCode = errCode;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Missing or zero ids are skipped. A reply pair is added only when both the reply dongtai id
     * and the comment id are positive, stored as (replyDongtaiId, dongtaiCommentId).
     */
    private void fillResultIds(JSONObject data, DeleteCommentResult result) {
        if (data == null) {
            return;
        }
        try {
            long dongtaiId = data.optLong("dongtai_id", 0);
            if (dongtaiId > 0) {
                result.dongtaiIds.add(dongtaiId);
            }
            long dongtaiCommentId = data.optLong("dongtai_comment_id", 0);
            long replyDongtaiId = data.optLong("reply_dongtai_id", 0);
            if (replyDongtaiId > 0 && dongtaiCommentId > 0) {
                result.replyPairs.add(Pair.create(replyDongtaiId, dongtaiCommentId));
            }
        } catch (Exception ignored) {
            // no op
        }
    }
}

/*
 * Posts a new comment or reply for a feed item on a background thread and reports to a Handler.
 * Success sends message 1009 with the parsed CommentItem as obj, and failure sends 1010 with the
 * error code in arg1. Both carry requestId in arg2 so the caller can match replies to requests.
 * Rich spans are serialized as rich_contents only after HashtagGenerator accepts them against the
 * text, and a rejected check ends with 1010 before any request is sent. richSpans is a
 * package-visible field that must be set before the thread starts.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.util.ApiUrls;
import com.ss.android.application.article.opinion.ugc.HashtagGenerator;
import com.ss.android.buzz.RichSpan.RichSpanItem;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostCommentThread extends AbsApiThread {
    private final Handler handler;
    private final Context context;
    private final String category;
    private final String text;
    private final boolean isAnonymous;
    private final int requestId;
    /**
     * Set by the caller before start. A null or empty list posts plain text only.
     */
    ArrayList<RichSpanItem> richSpans;
    private final long replyToCommentId;
    private final SpipeItem feedItem;
    private final long groupId;

    public PostCommentThread(final Context context, final Handler handler,
                             final String text, SpipeItem item, final long thread_id, final String category,
                             boolean isAnonymous, int requestId, long replyToCommentId) {
        super();
        this.handler = handler;
        // context must not be null here, since getApplicationContext is called on it directly.
        this.context = context.getApplicationContext();
        this.category = category;
        this.text = text;
        this.isAnonymous = isAnonymous;
        this.requestId = requestId;
        this.replyToCommentId = replyToCommentId;
        this.feedItem = item;
        this.groupId = thread_id;
    }

    @Override
    public void run() {
        // Default code, used when the response is empty.
        int errCode = 18;
        try {
            boolean isSuccess = false;
            JSONObject data = null;
            JSONObject postParams = new JSONObject();
            postParams.put("group_id", feedItem.mGroupId);
            postParams.put("item_id", feedItem.mItemId);

            // The "text" field is left out entirely for null or empty text.
            if (!StringUtils.isEmpty(text)) {
                postParams.put("text", text);
            }

            if (richSpans != null && richSpans.size() > 0) {
                // When the spans do not match the text, 1010 with code 18 is posted and nothing is
                // sent to the server.
                if (HashtagGenerator.INSTANCE.checkHashtags(text, richSpans)) {
                    try {
                        final JSONArray array = new JSONArray();
                        for (final RichSpanItem item : richSpans) {
                            final JSONObject object = new JSONObject();
                            object.put("link", item.getLink());
                            object.put("start", item.getStart());
                            object.put("length", item.getLength());
                            object.put("type", item.getType());
                            object.put("mention_user_id", item.getMentionUserId());
                            object.put("forum_id", item.getForumId());
                            object.put("url_preview", item.getUrlPreview());
                            array.put(object);
                        }
                        postParams.put("rich_contents", array);
                    } catch (final Exception e) {
                        Crashlytics.logException(new Exception("commentRichContent cannot be convert to JSON."));
                    }
                } else {
                    final Message msg = handler.obtainMessage(1010);
                    msg.arg1 = 18;
                    msg.arg2 = requestId;
                    handler.sendMessage(msg);
                    return;
                }
            }
            if (replyToCommentId > 0) {
                // The reply target is sent only for positive ids, so 0 posts a top-level comment.
                postParams.put("reply_to_comment_id", replyToCommentId);
            }

            String respStr = RetrofitApiClient.getInstance().post(ApiUrls.postCommentUrl, postParams.toString());

            if (respStr != null && respStr.length() != 0) {
                JSONObject respJson = new JSONObject(respStr);
                if (!isApiSuccess(respJson)) {
                    // A session-expired reply maps to 105. Every other failed reply keeps 18 and
                    // is logged.
                    if (isSessionExpired(respJson)) {
                        errCode = 105;
                    }
                    else {
                        Logger.e("snssdk", "post_message error: " + respStr);
                    }
                    final Message msg = handler.obtainMessage(1010);
                    msg.arg1 = errCode;
                    msg.arg2 = requestId;
                    handler.sendMessage(msg);
                    return;
                }
                isSuccess = isApiSuccess(respJson);

                if (isSuccess) {
                    // getJSONObject throws when "data" is missing, and the outer catch then
                    // derives the error code from that exception.
                    data = respJson.getJSONObject("data");
                    final CommentItem commentItem = new CommentItem();
                    commentItem.parseJson(data);
                    // When the server echoes no rich contents, copies of the caller's spans are
                    // attached so the local comment keeps its mentions and links.
                    if (commentItem.mRichContents == null && richSpans != null) {
                        ArrayList<RichSpanItem> spanList = new ArrayList<>(richSpans.size());
                        for (RichSpanItem item : richSpans) {
                            spanList.add(new RichSpanItem(item.getLink(), item.getStart(), item.getLength(), item.getType()
                                    , item.getMentionUserId(), item.getForumId(), item.getUrlPreview()));
                        }
                        commentItem.mRichContents = spanList;
                    }

                    // Group id and reply id are filled from the request when the server returns
                    // none.
                    if (commentItem.mGroupId <= 0) {
                        commentItem.mGroupId = feedItem.mGroupId;
                    }

                    if (commentItem.mReplyId <= 0 && replyToCommentId > 0) {
                        commentItem.mReplyId = replyToCommentId;
                    }
                    commentItem.key = feedItem.getItemKey();

                    // arg1 is not set on success, and only obj and arg2 carry data.
                    final Message msg = handler.obtainMessage(1009, commentItem);
                    msg.arg2 = requestId;
                    handler.sendMessage(msg);

                    return;
                } else {
                    Logger.e("snssdk", "post_message fail: " + respStr);
                }
            }
        } catch (final Throwable t) {
            errCode = NetworkErrorHelper.getErrorCode(context, t);
        }

        // Reached for an empty response or after an exception, with errCode 18 or the
        // exception-derived code.
        final Message msg = handler.obtainMessage(1010);
        msg.arg1 = errCode;
        msg.arg2 = requestId;
        handler.sendMessage(msg);
    }
}

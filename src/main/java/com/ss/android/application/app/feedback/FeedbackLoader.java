/*
 * Background thread that fetches one page of feedback messages and reports back through the
 * caller's handler. The message is created up front with what 10 and the query as obj. Each
 * failure path only switches what to 11 and fills arg1, so exactly one message is sent per run. On
 * success the query is filled in place with the parsed items and extra items, the items are
 * upserted into FeedbackDatabase, and the unread reply count goes to BadgeManager as badge 1.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.os.Message;

import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.application.app.mainpage.badge.BadgeManager;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.network.utils.NetworkErrorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of the user's feedback threads (feedback/list) on its own thread, keeps it in the
 * feedback database, reports the unread replies as the feedback badge, and hands the query back to
 * the handler: message 10 with the items filled in, or 11 with the error code in arg1.
 */
public class FeedbackLoader extends Thread {
    static final int MSG_OK = 10;
    static final int MSG_ERROR = 11;

    private final MessageHandler handler;
    private final Context context;
    private final FeedbackQuery query;

    public FeedbackLoader(MessageHandler handler, Context context, FeedbackQuery query) {
        super("FeedbackLoader");
        this.handler = handler;
        this.context = context.getApplicationContext();
        this.query = query;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage(MSG_OK, query);
        try {
            Map<String, String> params = new HashMap<>();
            // min_id is taken from startId and max_id from cursor, the paging bounds the caller
            // set on the query.
            params.put("appkey", String.valueOf(query.appKey));
            params.put("type", String.valueOf(query.queryType));
            params.put("min_id", String.valueOf(query.startId));
            params.put("max_id", String.valueOf(query.cursor));
            params.put("source_type", String.valueOf(query.sourceType));
            JSONObject json = new JSONObject(RetrofitApiClient.getInstance().getWithParams(ApiUrls.FEEDBACK_LIST_URL, params));
            if (!"success".equals(json.optString("message"))) {
                msg.what = MSG_ERROR;
                // A reply that is not "success" and has no error_code falls back to 18.
                msg.arg1 = json.optInt("error_code", 18);
            } else {
                JSONObject data = json.getJSONObject("data");
                query.items = parse(data.optJSONArray("items"));
                query.extraItems = parse(data.optJSONArray("extra_items"));
                // Only items are stored; extra_items are handed to the handler but not written to
                // the database.
                FeedbackDatabase.getInstance(context).save(query.items);
                int unread = 0;
                for (FeedbackItem item : query.items) {
                    // A reply counts as unread unless its status is 2. For example, three replies
                    // with statuses 2, 0 and 1 give an unread count of 2.
                    unread += item.type == FeedbackItem.TYPE_REPLY && item.status != 2 ? 1 : 0;
                }
                BadgeManager.getInstance().update(1, String.valueOf(unread));
            }
        } catch (Exception e) {
            msg.what = MSG_ERROR;
            msg.arg1 = NetworkErrorHelper.getErrorCode(context, e);
        }
        handler.sendMessage(msg);
    }

    static List<FeedbackItem> parse(JSONArray array) {
        List<FeedbackItem> items = new ArrayList<>();
        // A missing array yields an empty list, so query.items is non-null after success.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject itemJson = array.optJSONObject(i);
            FeedbackItem item = new FeedbackItem();
            item.id = itemJson.optLong("id");
            item.type = itemJson.optInt("type");
            item.content = itemJson.optString("content");
            // An absent image_url stays null, which the adapter treats as having no image.
            item.imageUrl = itemJson.optString("image_url", null);
            item.timestamp = itemJson.optLong("timestamp");
            item.status = itemJson.optInt("status");
            items.add(item);
        }
        return items;
    }
}

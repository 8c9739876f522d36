package com.ss.android.framework.impression;

import com.ss.android.application.article.article.Article;

import org.json.JSONException;
import org.json.JSONObject;

/** What an article's impression carries besides its ids: the server's log and impression ids. */
public final class ImpressionUtils {
    private ImpressionUtils() {
    }

    public static JSONObject getExtraParams(Article article) {
        JSONObject params = new JSONObject();
        try {
            if (article != null) {
                params.putOpt("log_pb", article.mLogPb).putOpt("impr_id", article.mImprId);
            }
        } catch (JSONException e) {
            // empty params
        }
        return params;
    }
}

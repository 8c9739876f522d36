package com.ss.android.application.article.dislike.model;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.detailaction.ActionEvent;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.SelectableItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The codes of the reasons a user gives for a dislike (an option's type, a word's id), and the
 * sending of a confirmed dislike of an article with them.
 */
public class DislikeReasonCodes {
    private final Activity activity;
    private final BatchActionHelper batchActions;

    public DislikeReasonCodes(Activity activity, BatchActionHelper batchActions) {
        this.activity = activity;
        this.batchActions = batchActions;
    }

    /**
     * The code of each reason, in order: an option's type, a word's numeric id. Reasons without a
     * code are skipped; a null list gives an empty one.
     */
    public static List<Integer> toCodes(List<? extends SelectableItem> reasons) {
        List<Integer> codes = new ArrayList<>();
        if (reasons == null) {
            return codes;
        }
        for (SelectableItem reason : reasons) {
            if (reason instanceof DislikeModels.DislikeOption) {
                codes.add(((DislikeModels.DislikeOption) reason).type);
            } else if (reason instanceof DislikeWord && !TextUtils.isEmpty(((DislikeWord) reason).id)) {
                try {
                    codes.add(Integer.parseInt(((DislikeWord) reason).id));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return codes;
    }

    /**
     * The user confirmed the dislike of the article: the dislike action goes to the server with
     * the reason codes, and the dislike events prepared when the dialog opened are sent.
     */
    public void onDislike(Article article, List<? extends SelectableItem> reasons) {
        if (article == null) {
            return;
        }
        String ext = null;
        try {
            JSONObject json = new JSONObject();
            json.put("filter_words", new JSONArray(toCodes(reasons)));
            ext = json.toString();
        } catch (Exception ignored) {
        }
        if (batchActions != null) {
            batchActions.reportAction(ActionEvent.codeOf("dislike"), 0, article, ext);
        }
        DislikeManager.getInstance().sendPendingEvents(activity);
    }
}

/*
 * Turns topic and article data into impression descriptors and sends collected impressions as
 * statistic events. buildTopicParams and buildArticleParams copy their parameters into a
 * JSONObject at call time and wrap it in an anonymous ImpressionGroup or ImpressionItem.
 * reportImpressions takes the packed output of an impression manager and sends one event per
 * recorded entry, merged with the extra JSON of that entry's group.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionItem;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.event.model.GenericStatisticEvent;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.impression.ImpressionData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built for topic by impression manager.
 */
public class TopicStats {
    public static ImpressionGroup buildTopicParams(EventParamHelper context) {
        // If getParam returns null, String.valueOf yields the text "null", and that text becomes
        // the group key.
        final String topicId = String.valueOf(context.getParam("topic_id"));
        final JSONObject params = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a missing param is simply
            // absent from the extras.
            params.put("category_name", context.getParam("category_name"));
            // topic_class is always 3 for this group.
            params.put("topic_class", 3);
            params.put("view_tab", context.getParam("view_tab"));
            params.put("enter_from", context.getParam("enter_from"));
            params.put("impr_id", context.getParam("impr_id"));
            params.put("topic_id", context.getParam("topic_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ImpressionGroup() {

            @Override
            public String getKeyName() {
                return topicId;
            }

            @Override
            public JSONObject getExtra() {
                return params;
            }

            @Override
            public int getListType() {
                return 1;
            }
        };
    }

    /**
     * A null mArticleClass or mArticleSubClass leaves only that key unset.
     */
    public static ImpressionItem buildArticleParams(
            final Article data, EventParamHelper context) {
        final JSONObject params = new JSONObject();
        try {
            params.put("log_pb", data.mLogPb);
            // The ids are sent as strings, not as numbers.
            params.put("group_id", String.valueOf(data.mGroupId));
            params.put("item_id", String.valueOf(data.mItemId));
            params.put("article_class",
                    data.mArticleClass == null ? null : data.mArticleClass.toLowerCase());
            params.put("article_sub_class",
                    data.mArticleSubClass == null ? null : data.mArticleSubClass.toLowerCase());
            params.put("media_id", String.valueOf(data.mMediaId));
            // rank and show_part default to the empty string when the helper lacks them.
            params.put("rank", context.getParamOrDefault("rank", ""));
            params.put("show_part", context.getParamOrDefault("show_part", ""));
            params.put("is_wtt", data.isWtt() ? 1 : 0);
        } catch (Exception e) {
            // Any exception leaves the params partly filled, but the item is still returned.
            e.printStackTrace();
        }
        return new ImpressionItem() {
            @Override
            public String getImpressionKey() {
                // Keyed by group id, so two articles with the same group id share one impression
                // key.
                return String.valueOf(data.mGroupId);
            }

            @Override
            public JSONObject getImpressionExtras() {
                return params;
            }

            @Override
            public long getMinVisibleDuration() {
                return 0;
            }

            @Override
            public long getMinValidDuration() {
                return 0;
            }

            @Override
            public float getMinVisiblePercentage() {
                return 0;
            }

            @Override
            public int getImpressionType() {
                return 1;
            }
        };
    }

    /**
     * For each valid ImpressionData, every entry in its impression array becomes one event that
     * combines the entry with the data's extra JSON. For example, two valid groups with three and
     * two entries send five events. An entry that has duration but no max_duration gets
     * max_duration copied from duration first, and any exception stops the loop silently.
     */
    public static void reportImpressions(List<ImpressionData> dataList) {
        try {
            for (ImpressionData data : dataList) {
                if (!data.isValid()) {
                    continue;
                }
                for (int i = 0; i < data.getImpressionArray().length(); i++) {
                    JSONObject item = data.getImpressionArray().getJSONObject(i);
                    if (!item.has("max_duration") && item.has("duration")) {
                        item.put("max_duration", item.get("duration"));
                    }
                    GenericStatisticEvent event = new GenericStatisticEvent();
                    event.combineJsonObjectV3(item);
                    event.combineJsonObjectV3(data.getExtraJson());
                    StatisticManager.sendEvent(event);
                }
            }
        } catch (Exception e) {
        }
    }
}

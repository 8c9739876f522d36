package com.ss.android.framework.statistic.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.coremodel.ItemIdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers that turn a screen's event params into the params an event is sent with.
 */
public final class EventParamUtils {
    private EventParamUtils() {
    }

    /** The helper's params, with the extra ones laid over them. */
    public static Map<String, Object> getCommonParams(EventParamHelper helper, Map<String, Object> extra) {
        Map<String, Object> params = new HashMap<>();
        if (helper != null) {
            params.putAll(helper.getParams());
        }
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    public static void putGroupParams(EventParamHelper helper, Map<String, Object> params) {
        copy(helper, params, "group_id", "item_id", "aggr_type", "impr_id");
    }

    public static void putSourceParams(EventParamHelper helper, Map<String, Object> params) {
        copy(helper, params, "enter_from", "source");
    }

    public static void putCategoryParams(EventParamHelper helper, Map<String, Object> params) {
        copy(helper, params, "category_name", "view_tab");
    }

    /** The helper's other params, where params has none of that name yet. */
    public static void putExtraParams(EventParamHelper helper, Map<String, Object> params) {
        for (Map.Entry<String, Object> e : helper.getParams().entrySet()) {
            params.putIfAbsent(e.getKey(), e.getValue());
        }
    }

    /** Puts the item's group id, item id and aggregation type into the helper; a null item puts nothing. */
    public static void putItemIdInfo(EventParamHelper helper, ItemIdInfo item) {
        if (helper != null && item != null) {
            helper.put("group_id", item.getGroupId());
            helper.put("item_id", item.getItemId());
            helper.put("aggr_type", item.getAggrType());
        }
    }

    /** Puts the comment's id (comment_id) into the helper; a null comment puts nothing. */
    public static void putCommentParams(EventParamHelper helper, com.ss.android.application.article.comment.CommentItem comment) {
        if (helper != null && comment != null) {
            helper.put("comment_id", comment.mId);
        }
    }

    /** The item's params (group, item, aggregation type, impression id) of the helper, over the extra ones. */
    public static Map<String, Object> buildItemParams(EventParamHelper helper, Map<String, Object> extra) {
        Map<String, Object> params = extra == null ? new HashMap<>() : new HashMap<>(extra);
        putGroupParams(helper, params);
        return params;
    }

    /** The params of the user an event is about (media and user ids) of the helper, over the extra ones. */
    public static Map<String, Object> buildUserParams(EventParamHelper helper, Map<String, Object> extra) {
        Map<String, Object> params = extra == null ? new HashMap<>() : new HashMap<>(extra);
        copy(helper, params, "media_id", "user_id", "to_user_id");
        return params;
    }

    private static void copy(EventParamHelper helper, Map<String, Object> params, String... keys) {
        if (helper == null) {
            return;
        }
        for (String key : keys) {
            Object value = helper.get(key);
            if (value != null) {
                params.put(key, value);
            }
        }
    }

    /** Puts the event params of the screen a context shows into an intent's extras. */
    public static void putParams(Intent intent, Context context) {
        if (intent != null && context instanceof EventParamProvider
                && ((EventParamProvider) context).getEventParamHelper() != null) {
            intent.putExtras(((EventParamProvider) context).getEventParamHelper().toBundle());
        }
    }

    /** Puts the event params of the screen a context shows into a bundle. */
    public static void attach(Bundle bundle, Context context) {
        if (context instanceof EventParamProvider && ((EventParamProvider) context).getEventParamHelper() != null) {
            ((EventParamProvider) context).getEventParamHelper().toBundle(bundle);
        }
    }
}

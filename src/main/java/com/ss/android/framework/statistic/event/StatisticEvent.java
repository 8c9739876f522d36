package com.ss.android.framework.statistic.event;

import com.google.gson.Gson;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;

/**
 * A statistic event that takes the fields of other event parts (page, source, item models) and the
 * params of a screen's helper; named by its subclass or by the name it is made with.
 */
public class StatisticEvent extends BaseStatisticEvent {
    private static final Gson GSON = new Gson();
    private final transient String tagName;

    public StatisticEvent() {
        this(null);
    }

    public StatisticEvent(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getTagName() {
        return tagName != null ? tagName : getClass().getSimpleName();
    }

    /** Adds the fields of each part (null parts add nothing). */
    public StatisticEvent combineEvent(Object... parts) {
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    combineJsonObjectV3(GSON.toJson(part));
                }
            }
        }
        return this;
    }

    /** Adds the fields of a JSON object text (a cell's log extra); other text adds nothing. */
    public StatisticEvent combineJsonObject(String json) {
        combineJsonObjectV3(json);
        return this;
    }

    /** Adds the fields of a JSON object (null adds nothing). */
    public StatisticEvent combineJsonObject(org.json.JSONObject json) {
        combineJsonObjectV3(json);
        return this;
    }

    public StatisticEvent combineMap(java.util.Map<String, ?> params) {
        combineMapV3(params);
        return this;
    }

    /** The event with the helper's params added: the form the current log takes. */
    public StatisticEvent toV3(EventParamHelper helper) {
        combineMapV3(EventParamUtils.getCommonParams(helper, null));
        return this;
    }
}

package com.ss.android.framework.statistic.article;

import android.content.Context;
import android.os.Bundle;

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

    /** Puts the event params of the screen a context shows into a bundle. */
    public static void attach(Bundle bundle, Context context) {
        if (context instanceof EventParamProvider && ((EventParamProvider) context).getEventParamHelper() != null) {
            ((EventParamProvider) context).getEventParamHelper().toBundle(bundle);
        }
    }
}

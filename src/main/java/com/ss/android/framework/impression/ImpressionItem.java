package com.ss.android.framework.impression;

import org.json.JSONObject;

/** Something shown in a list whose time on screen is recorded: its key and what goes with it. */
public interface ImpressionItem {
    String getImpressionKey();

    JSONObject getImpressionExtras();
}

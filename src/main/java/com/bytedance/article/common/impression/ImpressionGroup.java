package com.bytedance.article.common.impression;

import org.json.JSONObject;

/** The list a set of impressions belongs to: its key (a group id...), list type and extra params. */
public abstract class ImpressionGroup {
    public abstract String getKeyName();

    public abstract int getListType();

    public abstract JSONObject getExtra();
}

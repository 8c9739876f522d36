package com.ss.android.framework.impression;

/** A view holder outside a RecyclerView (a card in a pager) whose impression is recorded. */
public abstract class ImpressionHolder extends ImpressionHelper {
    public void initImpression(int type, String key, String value, String category, String name1, Object value1,
                               String name2, Object value2, Object event) {
        report(type, category, key, value, name1, value1, name2, value2, event);
    }
}

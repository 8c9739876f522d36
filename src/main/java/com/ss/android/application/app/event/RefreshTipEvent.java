package com.ss.android.application.app.event;

import com.ss.android.application.article.category.CategoryItem;

/**
 * Asks the page of a bottom tab to show the refresh tip of one of its categories.
 */
public class RefreshTipEvent {
    public Tip tip;

    public RefreshTipEvent(Tip tip) {
        this.tip = tip;
    }

    /** Where the tip goes: the bottom tab's name, the category's id and key, and the category. */
    public static class Tip {
        public String tab;
        public String categoryId;
        public String tabKey;
        public CategoryItem category;
    }
}

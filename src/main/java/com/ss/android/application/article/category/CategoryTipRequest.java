package com.ss.android.application.article.category;

/**
 * Asks whether a category has news since minBehotTime; ArticleFeedLoader.fetchCategoryTip fills
 * in success, tip, duration and tabTip.
 */
public class CategoryTipRequest {
    public final String category;
    public String tab;
    public long minBehotTime;

    public boolean success;
    public String tip;
    public long duration;
    public String tabTip;

    public CategoryTipRequest(String category, String tab, long minBehotTime) {
        this.category = category;
        this.tab = tab;
        this.minBehotTime = minBehotTime;
    }
}

package com.ss.android.application.article.category.event;

/** Asks the lists of a category to reload; category is the category's name, or null for none in particular. */
public class CategoryRefreshEvent {
    public String category;
}

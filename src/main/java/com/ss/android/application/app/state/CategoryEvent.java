package com.ss.android.application.app.state;

import com.ss.android.application.article.category.CategoryItem;

/** Posted when the user picks a city: the local channel with the city as its parameter. */
public class CategoryEvent {
    public final CategoryItem category;

    public CategoryEvent(CategoryItem category) {
        this.category = category;
    }
}

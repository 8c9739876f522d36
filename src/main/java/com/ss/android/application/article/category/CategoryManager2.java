package com.ss.android.application.article.category;

import android.content.Context;

import com.ss.android.application.article.feed.ArticleListAdapter;

import java.util.Collections;
import java.util.List;

/**
 * The sub-categories of the category a feed page shows: bound to the parent category, it tells the
 * page which sub-category is picked (position -1 is the parent itself).
 */
public class CategoryManager2 {
    private final Context context;
    private final ArticleListAdapter adapter;
    private final PrimaryPageListener page;
    private CategoryItem parent;

    public CategoryManager2(Context context, ArticleListAdapter adapter, PrimaryPageListener page) {
        this.context = context;
        this.adapter = adapter;
        this.page = page;
    }

    public void bind(CategoryItem parent) {
        this.parent = parent;
    }

    public CategoryItem getParent() {
        return parent;
    }

    public List<CategoryItem> getSubCategories() {
        return parent == null || parent.subCategoryList == null
                ? Collections.<CategoryItem>emptyList() : parent.subCategoryList;
    }

    public int getSelectedPosition() {
        return parent == null ? -1 : parent.mSubCategoryPos;
    }

    public ArticleListAdapter getAdapter() {
        return adapter;
    }

    /** Picks the sub-category at position, or the parent for -1; out-of-range positions are ignored. */
    public void select(int position) {
        if (parent == null || page == null) {
            return;
        }
        List<CategoryItem> subs = getSubCategories();
        if (position == -1) {
            page.onSubCategorySelected(parent, -1);
        } else if (position >= 0 && position < subs.size() && subs.get(position) != null) {
            page.onSubCategorySelected(subs.get(position), position);
        }
    }
}

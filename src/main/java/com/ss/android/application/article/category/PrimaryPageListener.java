package com.ss.android.application.article.category;

/**
 * A page of the category pager: told when it becomes the page shown (primary) or stops being it,
 * when the pager has settled on it, and when one of its sub-categories is picked.
 */
public interface PrimaryPageListener {
    void onSetAsPrimaryPage();

    void onUnsetAsPrimaryPage();

    void onPrimaryPageReady();

    void onSubCategorySelected(CategoryItem categoryItem, int selectPosition);
}

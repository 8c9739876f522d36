package com.ss.android.application.article.category;

/** The bar of sub-channels under a channel; its listener hears when one is entered or left. */
public class SubCategoryBar {
    public interface OnSubCategoryListener {
        void onSubCategoryEnter(CategoryItem category, int index);

        void onSubCategoryLeave(CategoryItem category, int index);
    }
}

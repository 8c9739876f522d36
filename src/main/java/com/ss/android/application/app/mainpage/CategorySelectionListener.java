/*
 * Callback that receives a chosen category item and an int location.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

interface CategorySelectionListener {
    void onCategorySelected(final CategoryItem item, int location);
}

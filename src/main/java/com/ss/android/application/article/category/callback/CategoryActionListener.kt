/*
 * Callback with one method for a category item being added and one for a category item being
 * removed; the removed item may be null.
 */
package com.ss.android.application.article.category.callback

import com.ss.android.application.article.category.CategoryItem

interface CategoryActionListener {
    fun onCategoryAdded(categoryItem: CategoryItem)

    fun onCategoryRemoved(item: CategoryItem?)
}

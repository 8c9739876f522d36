package com.ss.android.application.app.mainpage

import com.ss.android.application.article.category.CategoryItem

/**
 * The stories tab (id 7): the home page over the stories categories.
 */
class StoriesTabFragment : HomeFragment() {
    override fun getDefaultCategoryItem(): CategoryItem = categoryManager.categoryStore.getDefaultCategory(7)

    override fun getCategoryMap(): Map<String, CategoryItem> = categoryManager.categoryStore.getCategoryMap(7)

    override fun getTabKey() = "stories"

    override fun getPageId() = 7
}

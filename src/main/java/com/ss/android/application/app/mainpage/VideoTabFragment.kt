package com.ss.android.application.app.mainpage

import com.ss.android.application.article.category.CategoryItem

/**
 * The video tab (id 1): the home page over the video categories.
 */
class VideoTabFragment : HomeFragment() {
    override fun getDefaultCategoryItem(): CategoryItem = categoryManager.categoryStore.getDefaultCategory(1)

    override fun getCategoryMap(): Map<String, CategoryItem> = categoryManager.categoryStore.getCategoryMap(1)

    override fun getTabKey() = "video"

    override fun getPageId() = 1
}

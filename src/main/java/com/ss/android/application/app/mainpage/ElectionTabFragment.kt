/*
 * A home-feed tab fixed to page 16 and tab key "election". Its category map keeps only the stored
 * page-16 categories flagged default_add.
 */
package com.ss.android.application.app.mainpage

import com.ss.android.application.article.category.CategoryItem

class ElectionTabFragment : HomeFragment() {
    private var viewCache: HashMap<*, *>? = null

    override fun getDefaultCategoryItem(): CategoryItem {
        return categoryManager.categoryStore.getDefaultCategory(16)
    }

    override fun getCategoryMap(): Map<String, CategoryItem> {
        val map = mutableMapOf<String, CategoryItem>()
        categoryManager.categoryStore.getCategoryMap(16)
            .values.forEach {
            if (it.default_add) {
                map[it.category] = it
            }
        }
        // If no stored category has default_add set, the map holds one entry keyed "35" that
        // points at the store's default category for page 16.
        if (map.isNullOrEmpty()) {
            map[getDefaultCategoryId()] = getDefaultCategoryItem()
        }
        return map
    }

    override fun getTabKey() : String {
        return "election"
    }

    override fun getPageId() : Int {
        return 16
    }

    override fun getDefaultCategoryId() : String {
        return "35"
    }

    /**
     * Returns true no matter what the store holds.
     */
    override fun isCategoryLoading() = true

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}

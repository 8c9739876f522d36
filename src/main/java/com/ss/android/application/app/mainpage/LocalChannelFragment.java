/*
 * Channel fragment for the number 5 whose tabs are the store's default_add categories in store
 * order; when none qualify it falls back to one tab keyed "222" holding the store's default
 * category, and that id is always the default.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalChannelFragment extends HomeFragment {

    @Override
    protected CategoryItem getDefaultCategoryItem() {
        return categoryManager.categoryStore.getDefaultCategory(5);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        final Map<String, CategoryItem> itemMap = new LinkedHashMap<>();
        for (CategoryItem item : categoryManager.categoryStore.getCategoryMap(5).values()) {
            if (item.default_add) {
                itemMap.put(item.category, item);
            }
        }
        // Keeps the map non-empty, so callers always find at least one tab.
        if (itemMap.isEmpty()) {
            itemMap.put("222", categoryManager.categoryStore.getDefaultCategory(5));
        }
        return itemMap;
    }

    @Override
    public String getTabName() {
        return "Local";
    }

    @Override
    public String getTabKey() {
        return "local";
    }

    @Override
    public int getPageId() {
        return 5;
    }

    @Override
    public String getDefaultCategoryId() {
        return "222";
    }
}

/*
 * Channel fragment for the number 4 whose tabs are the store's default_add categories in store
 * order; when none qualify it falls back to one tab keyed "52" holding the store's default
 * category, and that id is always the default.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class GifChannelFragment extends HomeFragment {

    @Override
    protected CategoryItem getDefaultCategoryItem() {
        return categoryManager.categoryStore.getDefaultCategory(4);
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        final Map<String, CategoryItem> itemMap = new LinkedHashMap<>();
        for (CategoryItem item : categoryManager.categoryStore.getCategoryMap(4).values()) {
            if (item.default_add) {
                itemMap.put(item.category, item);
            }
        }
        // Keeps the map non-empty, so callers always find at least one tab.
        if (itemMap.isEmpty()) {
            itemMap.put("52", categoryManager.categoryStore.getDefaultCategory(4));
        }
        return itemMap;
    }

    @Override
    public String getTabName() {
        return "Gif";
    }

    @Override
    public String getTabKey() {
        return "gif";
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public String getDefaultCategoryId() {
        return "52";
    }
}

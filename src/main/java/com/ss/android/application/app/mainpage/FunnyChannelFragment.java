/*
 * Channel fragment for the number 6 whose tabs are the store's categories flagged default_add,
 * kept in the store's iteration order; when none are flagged, a single tab keyed "71" holding the
 * store's default category is used.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class FunnyChannelFragment extends HomeFragment {

    @Override
    protected CategoryItem getDefaultCategoryItem() {
        return categoryManager.categoryStore.getDefaultCategory(6);
    }

    @Override
    public String getDefaultCategoryId() {
        // Uses the manager's preferred id when it has a tab here, else the first tab, unlike the Gif
        // and Local channels, which return a fixed id.
        String preferredId = CategoryManager.getInstance(getContext()).getPreferredCategoryId();
        Map<String, CategoryItem> itemMap = getCategoryMap();
        if (itemMap.containsKey(preferredId)) {
            return preferredId;
        }
        // This cannot throw, because getCategoryMap never returns an empty map, so with the
        // preferred id absent the first default_add category, or the "71" fallback, is chosen.
        return itemMap.keySet().iterator().next();
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        final Map<String, CategoryItem> itemMap = new LinkedHashMap<>();
        for (CategoryItem item : categoryManager.categoryStore.getCategoryMap(6).values()) {
            if (item.default_add) {
                // A repeated category key overwrites the earlier item but keeps its original
                // position in the map.
                itemMap.put(item.category, item);
            }
        }
        if (itemMap.isEmpty()) {
            itemMap.put("71", categoryManager.categoryStore.getDefaultCategory(6));
        }
        return itemMap;
    }

    @Override
    public String getTabName() {
        return "Funny";
    }

    @Override
    public String getTabKey() {
        return "funny";
    }

    @Override
    public int getPageId() {
        return 6;
    }
}

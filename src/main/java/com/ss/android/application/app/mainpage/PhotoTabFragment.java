/*
 * Sets up a home tab tied to category page id 11. Its tab map holds the page-11 registry entries
 * flagged default_add; if none are flagged, it holds the page's default category under key "487".
 * The tab hides the category strip, shows the search tip header and moves the pager below the
 * search bar. On each resume it queues a task that gives the header the search click listener of
 * the current page, when that page is an ArticleRecentFragment.
 */
package com.ss.android.application.app.mainpage;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Home tab showing the photo categories.
 */
public class PhotoTabFragment extends HomeFragment {
    /**
     * Photo tab: category data comes from the registry under id 11, the same value getPageId
     * returns.
     */
    @Override
    protected CategoryItem getDefaultCategoryItem() {
        return categoryManager.categoryStore.getDefaultCategory(11);
    }

    @Override
    protected void initCategoryViews(View view) {
        ViewUtils.setVisibility(categoryLayout, View.GONE);
        ViewUtils.setVisibility(searchTipHead, View.VISIBLE);
        // The top argument is the search bar height in pixels, which keeps the pager below the
        // search header that is now visible.
        ViewUtils.updateMargins(viewPager, -3, getResources().getDimensionPixelOffset(R.dimen.venus_search_bar_height), -3, -3);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchTipHead != null) {
            // Posting runs the lookup later on the UI thread, after work already queued. If the
            // current page is not an ArticleRecentFragment, the header keeps whatever listener it
            // had.
            searchTipHead.post(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof ArticleRecentFragment) {
                        searchTipHead.setOnClickListener(((ArticleRecentFragment) fragment).getSearchClickListener());
                    }
                }
            });
        }
    }

    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        // LinkedHashMap keeps the order in which getCategoryMap(11) yields the entries, so tab
        // order follows the registry.
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        for (CategoryItem item : categoryManager.categoryStore.getCategoryMap(11).values()) {
            if (item.default_add) {
                // A second item with the same category key replaces the first but keeps the first
                // one's position in the order.
                map.put(item.category, item);
            }
        }
        // If no page-11 entry has default_add set, the fallback key matches getDefaultCategoryId,
        // so the map is never returned empty.
        if (map.isEmpty()) {
            map.put("487", categoryManager.categoryStore.getDefaultCategory(11));
        }
        return map;
    }

    @Override
    public String getTabName() {
        return "photo";
    }

    @Override
    public String getTabKey() {
        return "photo";
    }

    @Override
    public int getPageId() {
        return 11;
    }

    @Override
    public String getDefaultCategoryId() {
        return "487";
    }
}

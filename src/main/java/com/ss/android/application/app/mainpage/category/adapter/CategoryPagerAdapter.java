/*
 * Supplies the pages of a category ViewPager from a list of CategoryItem and picks a page kind for
 * each item. An http web_url gives a browser page, an app-scheme link with host location_list
 * gives a city picker, category "72" gives the subscribe tab, and anything else gives an article
 * feed. setPrimaryItem tracks the shown page through a weak reference, hiding the outgoing
 * FeedPage, showing the incoming one and asking the host to select its tab. Pages are identified
 * by category string in getItemId and getItemPosition, so after a list change they survive moves
 * and are rebuilt only when their item is gone or changes kind.
 */
package com.ss.android.application.app.mainpage.category.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.browser.SubscriptionBrowserFragment;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.app.mainpage.MainPageDelegate;
import com.ss.android.application.app.mainpage.SubscribeTabFragment;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager2;
import com.ss.android.application.article.category.SubCategoryBar;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedInfoProvider;
import com.ss.android.application.article.feed.FeedPage;
import com.ss.android.application.article.local.CityRouter;
import com.ss.android.framework.page.BasePagerAdapter;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for ViewPager with fragments.
 */
public class CategoryPagerAdapter extends BasePagerAdapter implements CategoryTabStrip.OnTabSelectedListener {
    private List<CategoryItem> items;
    HomeFragment host;
    /**
     * Holds the page last passed to setPrimaryItem. Being weak, it does not keep a removed
     * fragment reachable, and it is set to null when a null primary item arrives.
     */
    private WeakReference<Object> currentRef;//it has to be an Object rather than FeedPage;
    /**
     * Stays -1 until the first setPrimaryItem call.
     */
    int currentPosition = -1;
    private ViewPager viewPager;
    /**
     * Reflective handle on a superclass field named c. It stays null if the lookup fails, because
     * the exception is swallowed.
     */
    private Field pageField = null;
    /**
     * Stable ids per category string, handed out in first-seen order from 1. Id 0 is reserved for
     * the host's default category, and numbers are never reused.
     */
    private HashMap<String, Integer> itemIds = new HashMap<>();
    private int nextItemId = 1;

    public CategoryPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, HomeFragment host, List<CategoryItem> items) {
        super(fragmentManager, host.getActivity());
        this.viewPager = viewPager;
        this.host = host;
        this.items = items;
        try {
            pageField = BasePagerAdapter.class.getDeclaredField("c");
            pageField.setAccessible(true);
        } catch (Exception e) {

        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Get category item
     *
     * @param position position int
     * @return category item
     */
    @Override
    public CategoryItem getCategoryItem(int position) {
        // Out-of-range positions give null, which getCategoryName turns into an empty title.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    /**
     * Get fragment by position
     *
     * @param position position int
     * @return fragment
     */
    @Override
    public Fragment getItem(int position) {
        // Unlike getCategoryItem, items.get throws for a position out of range. The branches below
        // are tried in order, so an http web_url wins over every later test.
        final CategoryItem item = items.get(position);
        String cate = item.category;

        if (AppUtils.isHttpUrl(item.web_url)) {
            SubscriptionBrowserFragment fragment = new SubscriptionBrowserFragment();
            fragment.active = host.isCategoryLoading();
            Bundle bundle = new Bundle();
            bundle.putString("category", cate);
            bundle.putString("bundle_url", item.web_url);
            bundle.putBoolean("allows_custom_fragment", true);
            if (host != null) {
                host.addStatisticsToBundle(bundle);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        // Reached only when web_url is not http. Both the scheme and the host must match for the
        // city picker, which gets the host's page id as current_tab.
        if (item.web_url != null && AdsAppBaseActivity.isAppScheme(Uri.parse(item.web_url).getScheme())
                && "location_list".equals(Uri.parse(item.web_url).getHost())) {
            Fragment fragment = CityRouter.cityPickFactory.createCityPickFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category", cate);
            bundle.putInt("current_tab", host.getPageId());
            fragment.setArguments(bundle);
            return fragment;
        }

        // The subscribe tab gets current_page fixed at 3 and the host as its outer listener, and
        // no category argument.
        if ("72".equals(cate)) {
            SubscribeTabFragment fragment = new SubscribeTabFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("current_page", 3);
            fragment.setArguments(bundle);
            fragment.setOuterListener(host);
            return fragment;
        }

        Bundle bundle = new Bundle();
        bundle.putString("category", cate);
        bundle.putString("category_config_mark", item.config_mark);
        bundle.putBoolean("use_info_structure", false);

        Fragment fragment = new ArticleRecentFragment();
        ArticleRecentFragment articleFragment = (ArticleRecentFragment) fragment;
        // pageType records the position at creation time and is not updated when the page later
        // moves.
        articleFragment.pageType = position;
        // The host is cast to SubCategoryBar.OnSubCategoryListener and MainPageDelegate here, so
        // any host whose items reach this branch must implement both, or a ClassCastException
        // follows.
        articleFragment.setSubCategoryListener(((SubCategoryBar.OnSubCategoryListener) host));
        articleFragment.setMainPageCallback((MainPageDelegate)host);
        // The provider asks the host for the tab name and page id on every call instead of storing
        // them.
        articleFragment.setChannelProvider(new FeedInfoProvider() {
            @Override
            public String getFeedTabName() {
                return host.getTabName();
            }

            @Override
            public int getFeedPageIndex() {
                return host.getPageId();
            }
        });
        articleFragment.setCurrentCategory(item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if(object instanceof Fragment){
            try{
                Fragment fr = (Fragment) object;
                // When the inherited field c is set, it receives the destroyed fragment, and any
                // exception raised there is ignored.
                if(c!=null){
                    c.onFragmentDestroyed(fr);
                }
            }catch(Exception e){}
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // -2: the page is no longer in the adapter
        int i = -2;
        // Only a FeedPage whose category is still in items keeps a position. For example, if its
        // category now sits at index 4, this returns 4 and ViewPager moves the page instead of
        // rebuilding it. The first matching item decides.
        if (object instanceof FeedPage) {
            FeedPage fragment = (FeedPage) object;
            String category = fragment.getCurrentCategory().category;
            if (!StringUtils.isEmpty(category)) {
                int index = 0;
                for (CategoryItem item : items) {
                    if (category.equals(item.category)) {

                        // A matching category still counts as removed when the page kind no longer
                        // fits. Either the item now has a web_url but the page is an
                        // ArticleRecentFragment, or the item has none but the page is something
                        // else. A new fragment of the right kind is then built.
                        if (!StringUtils.isEmpty(item.web_url) && fragment instanceof ArticleRecentFragment
                                || StringUtils.isEmpty(item.web_url) && !(fragment instanceof ArticleRecentFragment)) {
                            return i;
                        }
                        return index;
                    }

                    index++;
                }
            }
        }

        return i;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        int pre = currentPosition;
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
        if (object != null) {
            Object current = null;
            if (currentRef != null) {
                current = currentRef.get();
            }
            // ViewPager calls this again and again for the same page. The identity test makes
            // onPageHidden, tab selection and onPageShown run once per change, and the outgoing
            // page is hidden before the incoming one is shown.
            if (current != object) {
                if (current instanceof FeedPage) {
                    //do something on the out fragment
                    ((FeedPage) current).onPageHidden();
                }
            }
            if (current != object) {
                selectTab(position);
                currentRef = new WeakReference<>(object);

                // do something on the entry fragment
                if (object instanceof FeedPage) {
                    ((FeedPage) object).onPageShown();
                }
            }
        } else {
            currentRef = null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids by case: an out-of-range position returns itself, a null item returns -1, the host's
        // default category returns 0 and any other category returns its counter value. For a list
        // [487, x, y] on a host whose default id is "487", the ids are 0, 1 and 2, and x keeps 1
        // if it is later moved.
        if (position < 0 || position >= items.size()) {
            return position;
        }

        final CategoryItem item = items.get(position);
        if (item == null) {
            return -1;
        }

        // host.getDefaultCategoryId() must be non-null, because equals is called on it.
        if (host.getDefaultCategoryId().equals(item.category)) {
            return 0;
        }

        Integer id = itemIds.get(item.category);
        if (id != null) {
            return id;
        }

        itemIds.put(item.category, id = nextItemId);
        nextItemId++;

        return id;
    }

    @Override
    protected String getItemTag(int position) {
        if (position < 0 || position >= items.size()) {
            return super.getItemTag(position);
        }

        final CategoryItem item = items.get(position);

        // A null item at a valid position gives the tag "cate_" with nothing after it.
        return "cate_" + (item != null ? item.category : "");
    }

    public Fragment findFragment(int position) {
        // Uses the name makeFragmentName builds from the pager id and the position, not the
        // category tag from getItemTag.
        String prefix = makeFragmentName(viewPager.getId(), position);
        return fragmentManager.findFragmentByTag(prefix);
    }

    private void selectTab(int position) {
        host.checkCategoryIndex(position);
    }

    public boolean isShowing(FeedPage fragment) {
        // A page counts as showing if setPrimaryItem recorded it. Failing that, an
        // ArticleRecentFragment also counts when its category equals that of the pager's current
        // item, even if currentRef holds something else.
        boolean isShowing = fragment != null && currentRef != null && fragment == currentRef.get();
        if (!isShowing && viewPager != null) {
            if (fragment instanceof ArticleRecentFragment) {
                String category = ((ArticleRecentFragment) fragment).getCurrentCategory().category;
                int currentItem = viewPager.getCurrentItem();
                if (currentItem >= 0 && currentItem < items.size()
                        && category != null && items.get(currentItem) != null
                        && category.equals(items.get(currentItem).category)) {
                    isShowing = true;
                }
            }
        }
        return isShowing;
    }

    /**
     * get showing fragment
     *
     * @return the page currently shown, or null
     */
    public FeedPage getCurrentFragment() {
        // Returns null when nothing is recorded, when the referent has been collected, or when the
        // recorded page is not a FeedPage.
        if (currentRef != null) {
            Object obj = currentRef.get();
            if (obj instanceof FeedPage) {
                return (FeedPage) obj;
            }

        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getCategoryName(position);
    }

    /** The host's category list changed: the pager takes the new pages. */
    public void notifyCategoriesChanged() {
        // The adapter keeps the list reference it was given, so the caller edits that list and
        // then calls this. getItemPosition then decides which existing pages stay.
        notifyDataSetChanged();
    }

    public String getCategoryName(int index) {
        CategoryItem item = getCategoryItem(index);
        if (item != null) {
            return item.name;
        }

        return "";
    }
}

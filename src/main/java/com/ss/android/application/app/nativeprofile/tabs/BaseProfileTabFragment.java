/*
 * A ViewPager-backed tab host: subclasses supply the layout, the tab-strip and pager view ids and
 * the tab list, and onViewCreated wires these into a ProfileTabAdapter, picks the start tab and
 * hands the tab titles to the SlidingTabLayout. The selected tab key comes from an explicit key
 * first, then from the selected position, then from the default key. The current position is
 * written to the state bundle under "last_selected_item_pos". It is read back from that bundle in
 * onViewStateRestored, and from the fragment arguments when the view is built.
 */
package com.ss.android.application.app.nativeprofile.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.mainpage.BaseMainPageFragment;
import com.ss.android.uilib.base.SSViewPager;
import com.ss.android.uilib.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseProfileTabFragment extends BaseMainPageFragment {
    private View rootView;
    private int defaultPosition;

    protected SlidingTabLayout tabLayout;
    protected SSViewPager viewPager;
    protected ProfileTabAdapter tabAdapter;

    /**
     * -1 means no position has been chosen, so getSelectedTabKey falls through to the default key.
     */
    protected int selectedPosition = -1;
    public String selectedTabKey = null;

    private Set pendingTabs = new HashSet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept so onViewCreated can look up the tab strip and pager inside it.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = rootView.findViewById(getTabLayoutResId());
        viewPager = rootView.findViewById(getViewPagerResId());
        tabAdapter = new ProfileTabAdapter(getActivity(), getChildFragmentManager());
        List<ProfileTabItem> tabs = getTabItems();

        viewPager.setAdapter(tabAdapter);
        if (tabs != null && !tabs.isEmpty()) {
            // Items are set and the adapter notified before any setCurrentItem call, so the pager
            // already knows the page count.
            tabAdapter.setTabItems(tabs);
            tabAdapter.notifyDataSetChanged();
            // This runs after setTabItems because getTabIndex asks the adapter, which would be
            // empty before.
            defaultPosition = getDefaultTabIndex();
            // A position passed in the arguments wins over the default tab, and it is applied
            // without a smooth scroll.
            if (getArguments() != null && getArguments().containsKey("last_selected_item_pos")) {
                viewPager.setCurrentItem(getArguments().getInt("last_selected_item_pos"), false);
            } else {
                viewPager.setCurrentItem(defaultPosition);
            }

            ArrayList<String> titles = new ArrayList<>();
            for (ProfileTabItem tab : tabs) {
                if (tab != null && tab.getTabInfo() != null) {
                    // Null tabs and tabs without info are skipped, so the title list can be
                    // shorter than the tab list.
                    titles.add(tab.getTabInfo().getTitle().toString());
                }
            }
            // This is reached only for a non-empty tab list; otherwise the pager has an empty
            // adapter and the strip is never bound.
            tabLayout.setViewPager(viewPager, titles);
        }

    }

    /**
     * Falls back to 0 when there is no key or adapter, or when the adapter gives a negative index.
     * With the base default key "", the lookup is done for "" and drops to 0 when not found.
     */
    private int getDefaultTabIndex() {
        if (getSelectedTabKey() != null && tabAdapter != null) {
            int index = getTabIndex(getSelectedTabKey());
            if (index >= 0) {
                return index;
            }
        }
        return 0;
    }

    protected String getTabKey(int position) {
        return tabAdapter.getTabKeyAt(position);
    }

    protected int getTabIndex(String tabKey) {
        return tabAdapter.getTabIndex(tabKey);
    }

    public String getSelectedTabKey() {
        if (!TextUtils.isEmpty(selectedTabKey)) {
            return selectedTabKey;
        }
        if (selectedPosition >= 0) {
            return getTabKey(selectedPosition);
        }
        return getDefaultTabKey();
    }

    /**
     * Out-of-range positions are ignored; params are stored on the adapter before the move, so the
     * page can read them.
     */
    public void selectTab(final int position, final Bundle params) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            int size = viewPager.getAdapter().getCount();
            if (position >= 0 && position < size) {
                tabAdapter.setTabArguments(position, params);
                viewPager.setCurrentItem(position, false);
            }
        }
    }

    public void scrollToTab(int position) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            int size = viewPager.getAdapter().getCount();
            if (position >= 0 && position < size) {
                viewPager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * Before the view exists, the index comes from the selected key, and that is 0 while
     * tabAdapter is still null.
     */
    public int getCurrentPosition() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return getDefaultTabIndex();
    }

    public abstract List<ProfileTabItem> getTabItems();

    protected abstract int getLayoutResId();

    protected abstract int getTabLayoutResId();

    protected abstract int getViewPagerResId();

    protected String getDefaultTabKey() {
        return "";
    }

    @Override
    public void onDestroy() {
        pendingTabs.clear();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("last_selected_item_pos", getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // -1 marks a missing entry; the whole saved bundle is passed on as that tab's
            // arguments.
            final int pos = savedInstanceState.getInt("last_selected_item_pos", -1);
            if (pos != -1) {
                selectTab(pos, savedInstanceState);
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }
}

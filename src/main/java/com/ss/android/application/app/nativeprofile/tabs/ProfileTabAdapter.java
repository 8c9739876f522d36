/*
 * Feeds a ViewPager from a list of ProfileTabItem. getItem makes each page's fragment by class
 * name with the item's args. instantiateItem records whatever fragment the base adapter returns in
 * a map keyed by position, then tells the listener. setTabItems replaces the list and clears that
 * map together, and lookups by position or by tab id read the same list, so page indexes and tab
 * indexes match.
 */
package com.ss.android.application.app.nativeprofile.tabs;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The profile's pages: one fragment per tab item, made on first show and kept by position. */
public class ProfileTabAdapter extends FragmentPagerAdapter {
    /**
     * Called from instantiateItem with the position, whether the base adapter made a new fragment
     * or reused an existing one.
     */
    public interface OnFragmentCreatedListener {
        void onFragmentCreated(int position);
    }

    private final Context context;
    private final List<ProfileTabItem> items = new ArrayList<>();
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private OnFragmentCreatedListener listener;

    public ProfileTabAdapter(Context context, FragmentManager fm) {
        // Only the page on screen is resumed; the other pages stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    public void setTabItems(List<ProfileTabItem> tabs) {
        items.clear();
        items.addAll(tabs);
        // The cached fragments belong to the old positions, so they are dropped along with the old
        // list.
        fragments.clear();
        notifyDataSetChanged();
    }

    public void setOnFragmentCreatedListener(OnFragmentCreatedListener listener) {
        this.listener = listener;
    }

    /**
     * Merges params into the item's args and creates the bundle when there is none. Null params
     * and out-of-range positions are ignored. Only fragments made after this call see the new
     * args, because getItem reads them at creation.
     */
    public void setTabArguments(int position, Bundle params) {
        if (params != null && position >= 0 && position < items.size()) {
            ProfileTabItem item = items.get(position);
            if (item.args == null) {
                item.args = new Bundle();
            }
            item.args.putAll(params);
        }
    }

    public String getTabKeyAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position).getTabInfo().getId() : null;
    }

    /**
     * Returns the first position whose tab id equals tabKey, or -1 when no tab matches.
     */
    public int getTabIndex(String tabKey) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTabInfo().getId().equals(tabKey)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null until that position has been instantiated since the last setTabItems.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        ProfileTabItem item = items.get(position);
        // Fragment.instantiate needs a public no-argument constructor on the fragment class.
        return Fragment.instantiate(context, item.fragmentClass.getName(), item.args);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base adapter may return a fragment the FragmentManager already holds instead of
        // calling getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        if (listener != null) {
            listener.onFragmentCreated(position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTabInfo().getTitle();
    }
}

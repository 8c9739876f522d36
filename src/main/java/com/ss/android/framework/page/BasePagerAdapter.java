package com.ss.android.framework.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A pager adapter of fragments that are kept in the fragment manager under a tag per page
 * (getItemTag: by default made from the pager's id and the page's item id), so a page found under
 * its tag is attached again instead of being created anew. Pages that leave are detached, not
 * removed; the listener in c hears of each.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    /** Told when a page's fragment is destroyed by the adapter. */
    public interface OnFragmentDestroyedListener {
        void onFragmentDestroyed(Fragment fragment);
    }

    protected final FragmentManager fragmentManager;
    protected final Context context;
    protected OnFragmentDestroyedListener c;
    private FragmentTransaction currentTransaction;
    private Fragment currentPrimaryItem;
    private int containerId = View.NO_ID;
    private final Map<String, Fragment> fragments = new HashMap<>();

    public BasePagerAdapter(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    public void setOnFragmentDestroyedListener(OnFragmentDestroyedListener listener) {
        c = listener;
    }

    /** The fragment of the page at position. */
    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    /** The tag the page's fragment is kept under. */
    protected String getItemTag(int position) {
        return makeFragmentName(containerId, getItemId(position));
    }

    protected static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /** How many pages' fragments the adapter holds now. */
    public int getFragmentCount() {
        return fragments.size();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
        containerId = container.getId();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        containerId = container.getId();
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        String tag = getItemTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, tag);
        }
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        fragments.put(tag, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        fragments.values().remove(fragment);
        currentTransaction.detach(fragment);
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}

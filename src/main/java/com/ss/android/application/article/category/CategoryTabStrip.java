package com.ss.android.application.article.category;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The row of category tabs above the home pager: one tab per page of the pager's adapter, titled
 * with the page title. A tap on a tab tells the tab click listener (a tap on the selected tab is a
 * reclick); the pager's page changes select the tab and are passed on to the page change listener.
 * A change of the adapter's pages (channels added or removed) builds the tabs again, once the pager
 * has settled on its page.
 * A tab shows a tip dot while its category is new (when the adapter is an OnTabSelectedListener).
 */
public class CategoryTabStrip extends HorizontalScrollView {
    /** Tapped tabs. */
    public interface OnTabClickListener {
        void onTabReclick(int position);

        void onTabClick(int position);
    }

    /** The pager adapter behind the strip: gives the category of a tab. */
    public interface OnTabSelectedListener {
        CategoryItem getCategoryItem(int position);
    }

    /** Held as the tag of each tab view. */
    public static class TabViewHolder {
        public TextView titleView;
        public View tipView;
    }

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnTabClickListener tabClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedPosition = 0;
    /** 0: a plain tab page, 1: the home tab (with the edit and search buttons beside the strip). */
    private int scenario = 0;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollToTab(position, positionOffset, false);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position, false);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    post(() -> refreshTabs());
                }
            });
        }
        refreshTabs();
    }

    public void setScenario(int scenario) {
        if (this.scenario == scenario) {
            return;
        }
        this.scenario = scenario;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            styleTab(i);
        }
    }

    /** Builds the tabs again from the pager's adapter, keeping the pager's current page selected. */
    public void refreshTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            tabsContainer.addView(createTab(i, title != null ? title : ""));
        }
        selectedPosition = viewPager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            styleTab(i);
        }
        refreshTips();
        scrollToTab(selectedPosition, 0f, false);
    }

    private View createTab(final int position, CharSequence title) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        int padding = dp(12);
        tab.setPadding(padding, dp(8), padding, dp(8));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        tab.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        View tipView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        tipView.setBackground(dot);
        tipView.setVisibility(View.GONE);
        tab.addView(tipView, new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END));

        TabViewHolder holder = new TabViewHolder();
        holder.titleView = titleView;
        holder.tipView = tipView;
        tab.setTag(holder);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener == null) {
                    return;
                }
                if (position == selectedPosition) {
                    tabClickListener.onTabReclick(position);
                } else {
                    tabClickListener.onTabClick(position);
                }
            }
        });
        return tab;
    }

    private void styleTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null || !(tab.getTag() instanceof TabViewHolder)) {
            return;
        }
        TextView titleView = ((TabViewHolder) tab.getTag()).titleView;
        boolean selected = position == selectedPosition;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scenario == 1 ? 16 : 15);
        titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        titleView.setTextColor(selected ? Color.BLACK : Color.GRAY);
        tab.setSelected(selected);
    }

    /** Selects the tab at index; smooth scrolls the strip to it when asked. */
    public void selectTab(int index, boolean smooth) {
        if (index < 0 || index >= tabsContainer.getChildCount()) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = index;
        styleTab(old);
        styleTab(index);
        scrollToTab(index, 0f, smooth);
    }

    /** Scrolls the strip so the tab at position (moved by offset towards the next) sits in the middle. */
    public void scrollToTab(int position, float offset, boolean smooth) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int center = tab.getLeft() + tab.getWidth() / 2;
        View next = tabsContainer.getChildAt(position + 1);
        if (next != null && offset > 0f) {
            int nextCenter = next.getLeft() + next.getWidth() / 2;
            center += (int) ((nextCenter - center) * offset);
        }
        int x = Math.max(0, center - getWidth() / 2);
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    /** Brings the selected tab into view again, after the header above the pager moved. */
    public void updateHeaderPosition() {
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(selectedPosition, 0f, true);
            }
        });
    }

    public View getTabView(int index) {
        return tabsContainer.getChildAt(index);
    }

    /** Whether the tab at index shows its tip dot. */
    public boolean hasTip(int index) {
        View tab = getTabView(index);
        return tab != null && tab.getTag() instanceof TabViewHolder
                && ((TabViewHolder) tab.getTag()).tipView.getVisibility() == View.VISIBLE;
    }

    /** Shows the tip dot on the tabs whose category is new. */
    public void refreshTips() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (!(adapter instanceof OnTabSelectedListener)) {
            return;
        }
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (!(tab.getTag() instanceof TabViewHolder)) {
                continue;
            }
            CategoryItem item = ((OnTabSelectedListener) adapter).getCategoryItem(i);
            ((TabViewHolder) tab.getTag()).tipView.setVisibility(item != null && item.isNew ? View.VISIBLE : View.GONE);
        }
    }

    /** The index of the last tab shown whole; -1 when none is. */
    public int getLastFullVisibleChildPosition() {
        int right = getScrollX() + getWidth();
        int last = -1;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            if (tabsContainer.getChildAt(i).getRight() <= right) {
                last = i;
            }
        }
        return last;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

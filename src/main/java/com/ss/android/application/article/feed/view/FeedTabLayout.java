/*
 * Lays tabs out in a row at equal widths and hands them out in order. It reuses the existing child
 * at the next index or, for plain tabs only, creates one. Each tab view carries its FeedTab as its
 * tag, and plain and custom tabs share onClick, which keeps the selected tab and tells the
 * TabSelectListener. Configured tabs open a scheme link instead. setTotalCount has to run before
 * tabs are added, since it sets the width they take, and onLayout spreads them again when the
 * screen width changes.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.mainpage.stats.event.tab.TabClickEvent;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.target.ViewTarget;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.utils.ViewUtils;

public class FeedTabLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Starts as the smaller of screen width and height, so tabs are sized for portrait even when
     * created in landscape.
     */
    private int screenWidth;
    private int tabWidth;

    private FeedTab selectedTab;

    private SparseArray<FeedTab> tabsByIndex = new SparseArray<>();
    /**
     * Next tab index, which is also the child index used; it equals the number of tabs added so
     * far.
     */
    private int nextTabIndex;

    private TabSelectListener tabSelectListener;

    public FeedTabLayout(final Context context) {
        this(context, null);
    }

    public FeedTabLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedTabLayout(final Context context,
            final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
        screenWidth = Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext()));
    }

    public void setTotalCount(final int totalCount) {
        // Integer division: a 1080-pixel width and 5 tabs give 216 pixels per tab. A totalCount of
        // 0 throws ArithmeticException.
        tabWidth = screenWidth / totalCount;
    }

    public FeedTab addTab() {
        FeedTabItemView tabItemView;
        int tabViewCount = getChildCount();
        // A child at the next index is reused and must be a FeedTabItemView for the cast; its size
        // is reset to a full-height slot of tabWidth.
        if (nextTabIndex < tabViewCount) {
            tabItemView = (FeedTabItemView) getChildAt(nextTabIndex);
            ViewUtils.setVisibility(tabItemView, View.VISIBLE);

            LayoutParams tabLayoutParams = (LayoutParams) tabItemView.getLayoutParams();
            tabLayoutParams.height = LayoutParams.MATCH_PARENT;
            tabLayoutParams.width = tabWidth;
            tabItemView.setLayoutParams(tabLayoutParams);
        } else {
            tabItemView = new FeedTabItemView(getContext());
            LayoutParams tabLayoutParams = new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT);
            addView(tabItemView, tabLayoutParams);
        }
        tabItemView.setOnClickListener(this);

        FeedTab tab = new FeedTab(this, tabItemView, nextTabIndex);
        tabItemView.setTag(tab);
        // The tag lets onClick find the tab, and the map lets getTab find it by index.
        tabsByIndex.put(nextTabIndex, tab);

        nextTabIndex++;
        return tab;
    }

    public FeedTab addConfiguredTab(
        final AppSettings.BottomTabConfig config
    ) {
        // No tab is made and nextTabIndex does not move when the config is missing, disabled or
        // invalid, or when no child exists at the next index; this method never creates a view.
        if (config == null || !config.enable || !config.isTabValid()) {
            return null;
        }

        int tabViewCount = getChildCount();
        if (nextTabIndex >= tabViewCount) {
            return null;
        }

        FeedTabItemView tabItemView;

        tabItemView = (FeedTabItemView) getChildAt(nextTabIndex);
        ViewUtils.setVisibility(tabItemView, View.VISIBLE);

        // Style 1 takes the large entry size and any other style the normal one; this one value
        // sets both width and height.
        int selfWidth = getResources()
            .getDimensionPixelOffset(
                config.style == 1
                ? R.dimen.bottom_tab_bd_entry_large_height
                : R.dimen.bottom_tab_bd_entry_normal_height
            );

        if (selfWidth > tabWidth) {
            selfWidth = tabWidth;
        }

        // The size is clamped to the slot, then centred: a 216-pixel slot and a 120-pixel entry
        // give 48 pixels on each side.
        int selfTabMargin = (tabWidth - selfWidth) / 2;

        LayoutParams tabLayoutParams = (LayoutParams) tabItemView.getLayoutParams();
        tabLayoutParams.leftMargin = selfTabMargin;
        tabLayoutParams.rightMargin = selfTabMargin;
        tabLayoutParams.height = selfWidth;
        tabLayoutParams.width = selfWidth;

        int tabHeight = getResources()
            .getDimensionPixelOffset(R.dimen.bottom_tab_height);
        // Only style 1 sets a bottom margin, read from resources. For other styles the value
        // computed below only widens the touch area: a 150-pixel bar and a 120-pixel entry give
        // 15.
        if (config.style == 1) {
            int bottomMargin = getResources()
                .getDimensionPixelOffset(R.dimen.bottom_tab_bd_entry_bottom_margin);
            tabLayoutParams.bottomMargin = bottomMargin;
            ViewUtils.expandTouchArea(tabItemView, selfTabMargin, selfWidth + bottomMargin - tabHeight,
                    bottomMargin,
                    selfTabMargin);
        } else {
            int bottomMargin = (tabHeight - selfWidth) / 2;
            ViewUtils.expandTouchArea(tabItemView, selfTabMargin, bottomMargin, bottomMargin, selfTabMargin);
        }

        tabItemView.setLayoutParams(tabLayoutParams);

        // The loaded icon becomes the tab view's background; the placeholder callback is left
        // empty.
        ImageLoaderServiceManager.getDefaultLoader().forContext(getContext())
            .loadUrl(config.tabIcon)
            .placeholder(R.drawable.default_simple_image_holder_listpage)
            .into(tabItemView, new ViewTarget<Drawable>() {
                @Override
                public void onPlaceholder(View view, Drawable placeholder) {

                }

                @Override
                public void onResourceReady(
                    View view,
                    Drawable resource
                ) {
                    view.setBackground(resource);
                }
            });

        // This listener replaces the shared onClick. Tapping the entry opens config.tabUrl and
        // reports a click, but does not change the selected tab or notify the listener. select()
        // on this tab still goes through onClick via the tag.
        tabItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle intentParams = new Bundle();
                intentParams.putBoolean("need_common_params", true);
                SchemeRouter.getInstance().openScheme(getContext(),
                    config.tabUrl, intentParams, null);

                final TabClickEvent tabClickEvent = new TabClickEvent();
                tabClickEvent.mActivityName = config.tabName;
                tabClickEvent.mStyle = config.style;
                // The reported position is one-based: a config position of 0 is sent as 1.
                tabClickEvent.mPosition = config.position + 1;
                StatisticManager.onEvent(tabClickEvent);
            }
        });

        FeedTab tab = new FeedTab(this, tabItemView, nextTabIndex);
        tabItemView.setTag(tab);
        tabsByIndex.put(nextTabIndex, tab);

        nextTabIndex++;
        return tab;
    }

    /**
     * Like addConfiguredTab, returns null when there is no child at the next index. tabSize is
     * clamped to the slot width and centred with equal side margins. Both the item and its
     * iconView take the given size, and iconView's layout params must be margin params.
     */
    public FeedTab addCustomTab(int tabSize, int tabHeight, int bottomMargin) {
        int tabViewCount = getChildCount();
        if (nextTabIndex >= tabViewCount) {
            return null;
        }

        FeedTabItemView tabItemView;
        tabItemView = (FeedTabItemView) getChildAt(nextTabIndex);
        ViewUtils.setVisibility(tabItemView, View.VISIBLE);

        if (tabSize > tabWidth) {
            tabSize = tabWidth;
        }
        int margin = (tabWidth - tabSize) / 2;

        MarginLayoutParams tabIconLayoutParams =
                (MarginLayoutParams) tabItemView.iconView.getLayoutParams();
        MarginLayoutParams tabLayoutParams =
                (MarginLayoutParams) tabItemView.getLayoutParams();
        tabIconLayoutParams.height = tabHeight;
        tabIconLayoutParams.width = tabSize;
        tabLayoutParams.height = tabHeight;
        tabLayoutParams.width = tabSize;
        tabLayoutParams.bottomMargin = bottomMargin;
        tabLayoutParams.leftMargin = margin;
        tabLayoutParams.rightMargin = margin;
        ViewUtils.expandTouchArea(tabItemView, margin, tabHeight + bottomMargin - tabHeight,
                bottomMargin, margin);
        tabItemView.iconView.setLayoutParams(tabIconLayoutParams);
        tabItemView.setLayoutParams(tabLayoutParams);

        tabItemView.setOnClickListener(this);

        FeedTab tab = new FeedTab(this, tabItemView, nextTabIndex);
        tabItemView.setTag(tab);
        tabsByIndex.put(nextTabIndex, tab);

        nextTabIndex++;
        return tab;
    }

    /**
     * Returns null for an index that no tab was added at.
     */
    public FeedTab getTab(int index) {
        return tabsByIndex.get(index);
    }

    public int getTabCount() {
        // Counts tabs handed out, not child views: children past the last added tab are not
        // counted.
        return nextTabIndex;
    }

    public void setOnTabSelectedListener(TabSelectListener listener) {
        tabSelectListener = listener;
    }

    /**
     * Makes any other view a trigger for the tab, through the same tag and onClick path.
     */
    public void bindTabView(View view, FeedTab tab) {
        view.setTag(tab);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Object payload = v.getTag();
        // Nothing happens unless the view holds a FeedTab tag and a listener is set, so taps
        // before setOnTabSelectedListener leave selectedTab unchanged. A new tab gets
        // onTabUnselected for the old one first, then onTabSelected; tapping the current tab gives
        // onTabReselected.
        if (payload instanceof FeedTab && tabSelectListener != null) {
            FeedTab tab = (FeedTab) payload;
            if (tab == selectedTab) {
                tabSelectListener.onTabReselected(tab);
            } else {
                if (selectedTab != null) {
                    tabSelectListener.onTabUnselected(selectedTab);
                }
                tabSelectListener.onTabSelected(tab);
            }
            selectedTab = tab;
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Re-spread the tabs when the screen width changes (e.g. on rotation).
        int currentScreenWidth = ViewUtils.getScreenWidth(getContext());
        if (currentScreenWidth != screenWidth) {
            screenWidth = currentScreenWidth;
            // tabWidth is recomputed from the tabs added so far and stays as it was if none were
            // added. Changing layout params asks for another layout, which stops at the width
            // check because the widths now match.
            if (getTabCount() > 0) {
                tabWidth = screenWidth / getTabCount();
            }
            // Tab indexes match child indexes, so the first getTabCount children are the tabs.
            // Full-height children are plain tabs from addTab and take the whole slot.
            for (int index = 0; index < getTabCount(); index++) {
                View child = getChildAt(index);
                LayoutParams childLayoutParams = (LayoutParams) child.getLayoutParams();
                if (childLayoutParams.height == LayoutParams.MATCH_PARENT) {
                    ViewUtils.setLayoutSize(child, tabWidth, -3);
                } else {
                    // Sized entries keep their size and are re-centred in the new slot.
                    int margin = (tabWidth - childLayoutParams.width) / 2;
                    childLayoutParams.leftMargin = margin;
                    childLayoutParams.rightMargin = margin;
                    child.setLayoutParams(childLayoutParams);
                }
            }
        }
    }
}

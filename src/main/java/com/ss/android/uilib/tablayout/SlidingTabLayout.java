/*
 * Builds one equal-width tab per title over a ViewPager. Each tab is a frame holding its title
 * text at child 0 and a hidden count badge at child 1, and updateSelection and getMsgView depend
 * on that order. Tapping another tab turns the pager, and the pager's page listener then marks the
 * tab and tells the listener. Tapping the current tab only reports a reselect. The badge methods
 * read the tabs that setViewPager adds, so setViewPager has to be called first.
 */
package com.ss.android.uilib.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.uilib.tablayout.listener.OnTabSelectListener;
import com.ss.android.uilib.tablayout.util.MsgViewUtils;
import com.ss.android.uilib.tablayout.widget.MsgView;

import java.util.List;

/**
 * A row of titled tabs over a ViewPager: tapping a tab shows its page, turning the pager selects
 * its tab. Each tab can carry a count badge (showMsg / hideMsg).
 */
public class SlidingTabLayout extends LinearLayout {
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private ViewPager.OnPageChangeListener pageListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager, List<String> titles) {
        // Unhooks the previous pager, so a pager no longer attached cannot move the selection in
        // this row.
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // Clears the old tabs so that a second call replaces the row instead of adding to it.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            MsgView msg = new MsgView(getContext(), null);
            msg.setVisibility(GONE);
            tab.addView(msg, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(v -> {
                // This reads the field, not the pager that was passed in, so a click always acts
                // on the pager most recently set.
                if (viewPager.getCurrentItem() == position) {
                    if (listener != null) {
                        listener.onTabReselected(position);
                    }
                } else {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly: three tabs in 300 px get 100 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // Marks the starting tab, because onPageSelected fires only on a later change. The
        // listener is not told about this first selection.
        updateSelection(pager.getCurrentItem());
    }

    private void updateSelection(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
            ((TextView) ((FrameLayout) getChildAt(i)).getChildAt(0)).setTextColor(i == selected ? 0xFF222222 : 0xFF999999);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The casts hold only for tabs built by setViewPager.
     */
    public MsgView getMsgView(int position) {
        return (MsgView) ((FrameLayout) getChildAt(position)).getChildAt(1);
    }

    public void showMsg(int position, int num) {
        // Positions at or past the tab count are skipped: with three tabs, showMsg(3, 5) does
        // nothing.
        if (position < getChildCount()) {
            MsgViewUtils.showMsg(getMsgView(position), num);
        }
    }

    public void hideMsg(int position) {
        if (position < getChildCount()) {
            getMsgView(position).setVisibility(GONE);
        }
    }
}

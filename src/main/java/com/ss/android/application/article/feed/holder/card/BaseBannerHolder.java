/*
 * Shows a card cell's child cells as ViewPager pages, with an indicator that counts them and, in
 * auto play, turns the pager itself. bindViews finds the views first; bindCell then builds the
 * adapter and wires taps to openBannerUrl and page changes to the show reports, with autoTurn
 * telling the page listener whether the indicator caused a turn.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.view.BreakingNewsCardIndicatorView;
import com.ss.android.article.whatshot.R;

/**
 * A card of several cells shown as pages: the pager, its progress indicator that turns the pages by
 * itself when autoScroll is on, a tap opening the page's cell, and each page reported as it shows.
 */
public class BaseBannerHolder {
    protected final Context context;
    protected final FeedListContext listContext;
    protected ViewPager viewPager;
    protected BreakingNewsCardIndicatorView indicatorView;
    protected CardPagerAdapter cardNewsAdapter;
    protected CellRef parentCellRef;
    protected String showBy = "slide";
    protected boolean autoScroll = true;
    /**
     * Set just before the indicator turns the page and cleared once onPageSelected has reported
     * that page, so only indicator-driven turns report autoPlay true.
     */
    private boolean autoTurn;

    public BaseBannerHolder(Context context, FeedListContext listContext) {
        this.context = context;
        this.listContext = listContext;
    }

    public void bindViews(View view) {
        viewPager = view == null ? null : (ViewPager) view.findViewById(R.id.bd_banner_viewpager);
        indicatorView = view == null ? null : (BreakingNewsCardIndicatorView) view.findViewById(R.id.bd_banner_indicator);
    }

    /**
     * Runs on each bindCell, so every bound cell gets a new adapter.
     */
    protected void updateBannerLayout() {
        cardNewsAdapter = new CardPagerAdapter(context, listContext, false);
    }

    /**
     * Does nothing when the card has no children, idx is past the last child, or there is no list
     * context.
     */
    protected void openBannerUrl(CellRef cellref, int idx, View imgView) {
        if (cellref.childCells != null && idx < cellref.childCells.size() && listContext != null) {
            listContext.openDetail(cellref.childCells.get(idx), imgView, null);
        }
    }

    protected void reportBannerShow(CellRef cell, int idx, boolean autoPlay) {
    }

    public void bindCell(CellRef cell) {
        if (cell == null || cell.childCells == null || cell.childCells.isEmpty() || viewPager == null) {
            return;
        }
        parentCellRef = cell;
        updateBannerLayout();
        final int count = cell.childCells.size();
        cardNewsAdapter.setItems(cell.childCells);
        cardNewsAdapter.setOnCardClickListener((v, position) -> openBannerUrl(parentCellRef, position, v));
        viewPager.setAdapter(cardNewsAdapter);
        // Without this, each rebind would add one more listener and every page change would be
        // reported once per earlier bind.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int shown;

            @Override
            public void onPageSelected(int position) {
                // shown starts at 0, the page bindCell reports first, so the first swipe hides
                // that page.
                cardNewsAdapter.reportCardHidden(shown);
                shown = position;
                cardNewsAdapter.reportCardShown(position);
                if (indicatorView != null) {
                    indicatorView.setCurrentItem(position);
                }
                reportBannerShow(parentCellRef.childCells.get(position), position, autoTurn);
                autoTurn = false;
            }
        });
        if (indicatorView != null) {
            indicatorView.setCount(count);
            indicatorView.setDuration(DisplaySettings.getInstance().breakingNewsCardDuration.getValue());
            indicatorView.setAutoPlay(autoScroll && count > 1);
            indicatorView.setIndicatorPositionIncreaseCallback(position -> {
                autoTurn = true;
                // Wraps from the last page to the first: with 3 pages, position 2 turns to (2 + 1)
                // % 3 = 0.
                viewPager.setCurrentItem((position + 1) % count, true);
            });
            indicatorView.setCurrentItem(0);
        }
        viewPager.setCurrentItem(0, false);
        // The first page is reported here, with autoPlay false, instead of by the page listener.
        cardNewsAdapter.reportCardShown(0);
        reportBannerShow(cell.childCells.get(0), 0, false);
    }
}

/*
 * Forwards the pager's item creation and removal to the card methods that subclasses implement.
 * startImpression and stopImpression hand a card's holder to the start and end of the group that
 * getImpressionParams returns at the moment of the call.
 */
package com.ss.android.framework.impression;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/** A pager of cards whose impressions are recorded in the group of getImpressionParams(). */
public abstract class ImpressionPagerAdapter extends PagerAdapter {
    public abstract ImpressionParams getImpressionParams();

    public abstract Object instantiateCard(ViewGroup container, int position);

    public void destroyCard(ViewGroup container, int position, Object object) {
    }

    public void clearCache() {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The object returned here is the one the pager later passes to destroyItem and
        // isViewFromObject.
        return instantiateCard(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyCard(container, position, object);
    }

    public void startImpression(ImpressionHolder holder) {
        ImpressionParams params = getImpressionParams();
        // A null holder, or a subclass with no params yet, records nothing.
        if (holder != null && params != null) {
            params.group.start(holder);
        }
    }

    public void stopImpression(ImpressionHolder holder) {
        ImpressionParams params = getImpressionParams();
        if (holder != null && params != null) {
            params.group.end(holder);
        }
    }
}

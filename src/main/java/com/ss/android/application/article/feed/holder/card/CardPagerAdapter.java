/*
 * Supplies pager pages for a card strip, using banner or breaking-news layouts chosen at
 * construction, from a list of CellRef items. A view is inflated and bound once per position. It
 * is kept in an access-ordered LRU cache keyed by position, so a revisited page reuses its view
 * and only re-reports the impression. reportCardShown and reportCardHidden start and stop
 * impression tracking for positions still cached. clearCache drops the cache, so the next page
 * build recreates it. Page clicks forward the position captured at inflation to the optional
 * OnCardClickListener.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.newdetail.LRUCacheLinkedHashMap;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionPagerAdapter;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.util.ArrayList;
import java.util.List;

class CardPagerAdapter extends ImpressionPagerAdapter {
    private Context context;
    private FeedListContext eventListener;
    private List<CellRef> items = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean isBanner;
    /**
     * Created with access order true, so reads refresh an entry's age; null after clearCache until
     * the next setItems or instantiateCard.
     */
    private LRUCacheLinkedHashMap<Integer, View> viewCache;
    /**
     * Holds 4 or 8 after setItems; 4 before any items are set.
     */
    private int cacheSize = 4;
    /** Obtained on the first getImpressionParams and kept. */
    private ImpressionParams impressionParams;
    CardPagerAdapter.OnCardClickListener cardClickListener;

    CardPagerAdapter(Context context, FeedListContext eventListener, boolean isBanner) {
        this.context = context;
        this.eventListener = eventListener;
        inflater = LayoutInflater.from(this.context);
        this.isBanner = isBanner;
    }

    void setItems(List<CellRef> items) {
        // A null or empty list is ignored, keeping the old items and cache.
        if (items == null || items.size() < 1) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
        // Example: 3 items give a size of 4, and 6 items give 8. The new cache drops old views, so
        // new items are bound fresh.
        cacheSize = items.size();
        if (cacheSize <= 4) {
            cacheSize = 4;
        } else {
            cacheSize = 8;
        }
        viewCache = new LRUCacheLinkedHashMap<>(cacheSize, 1f, true);
        notifyDataSetChanged();
    }

    void setOnCardClickListener(CardPagerAdapter.OnCardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public CellRef getItem(int position) {
        // Positions at or past the count return null.
        if (getCount() <= position) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public Object instantiateCard(ViewGroup container, int position) {
        CellRef cellRef = getItem(position);
        NewsCardHolder holder = null;
        View v;
        if (viewCache != null) {
            v = viewCache.get(position);
        } else {
            // Rebuilt here after clearCache set it to null.
            viewCache = new LRUCacheLinkedHashMap<>(cacheSize, 1.0f, true);
            v = null;
        }
        // On a miss the view is inflated and bound once. BannerImageHolder is assigned to a
        // NewsCardHolder variable, so it is a NewsCardHolder subtype.
        if (v == null) {
            v = inflater.inflate(isBanner ?
                    R.layout.layout_bd_banner_card_item :
                    R.layout.layout_breaking_news_card_item, null, false);
            holder = isBanner ? new BannerImageHolder(context) : new NewsCardHolder(context);
            holder.bindViews(v);
            holder.bindCell(cellRef);
            v.setTag(holder);
            // The listener keeps the position from creation time.
            v.setOnClickListener(new CardPagerAdapter.ItemClickListener(position));
            viewCache.put(position, v);
        } else {
            // On a hit the cached holder is reused without rebinding, so the view keeps the data
            // bound when it was created.
            if (v.getTag() instanceof NewsCardHolder) {
                holder = (NewsCardHolder) v.getTag();
            }
        }
        // The impression is reported on every instantiation, whether the view was cached or not.
        if (holder != null) {
            holder.reportImpression(cellRef, eventListener);
        }

        container.addView(v);
        return v;
    }

    @Override
    public void destroyCard(ViewGroup container, int position, Object object) {
        // The base class runs first, then the page view leaves the container so a cached view can
        // be added again later.
        super.destroyCard(container, position, object);
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public ImpressionParams getImpressionParams() {
        EventParamHelper helper;
        if (eventListener != null) {
            helper = eventListener.getEventParamHelper();
        } else {
            // Without a listener, a helper named after this class is used instead.
            helper = new EventParamHelper(CardPagerAdapter.class.getName());
        }

        // The category is null when the helper lacks category_name.
        final String category = helper != null && helper.has("category_name") ?
                helper.getString("category_name", "") : null;

        // Obtained once; later calls return the first params even if the category has changed.
        if (impressionParams == null) {
            impressionParams = ImpressionManager.getInstance().obtainImpressionParams(null, 1, category, helper);
        }

        return impressionParams;
    }

    @Override
    public boolean isViewFromObject(View view, Object key) {
        // Identity works because instantiateCard returns the page view itself.
        return view == key;
    }

    public void reportCardShown(int position) {
        // Positions evicted from the cache or never built are skipped silently.
        if (viewCache != null && viewCache.containsKey(position)) {
            final View view = viewCache.get(position);
            if (view.getTag() instanceof NewsCardHolder) {
                startImpression((NewsCardHolder) view.getTag());
            }
        }
    }

    public void reportCardHidden(int position) {
        if (viewCache != null && viewCache.containsKey(position)) {
            final View view = viewCache.get(position);
            if (view.getTag() instanceof NewsCardHolder) {
                stopImpression((NewsCardHolder) view.getTag());
            }
        }
    }

    @Override
    public void clearCache() {
        super.clearCache();

        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (cardClickListener != null) {
                cardClickListener.onCardClick(v, this.position);
            }
        }
    }

    public interface OnCardClickListener {
        void onCardClick(View view, int position);
    }
}

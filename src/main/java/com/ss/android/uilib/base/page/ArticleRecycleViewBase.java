/*
 * RecyclerView that draws a placeholder drawable in onDraw when it has nothing to show and
 * placeholder drawing is switched on. It can also run a vertical fling through its own scroller.
 * An adapter data observer, moved across on each setAdapter call, recomputes the empty state on
 * changes, inserts and removals. A change in that state triggers a redraw. During a fling,
 * computeScroll reads the scroller's position and posts a scrollBy for the distance moved since
 * the last step.
 */
package com.ss.android.uilib.base.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.uilib.feed.PlaceholderDrawable;

public class ArticleRecycleViewBase extends RecyclerView {

    private Drawable placeholder;
    private boolean placeholderVisible;

    public ArticleRecycleViewBase(Context context) {
        // Constructors chain into one another, so initPlaceholder runs three times for this one
        // and twice for the two-argument one, each run replacing the drawable.
        this(context, null);
        initPlaceholder();
    }

    public ArticleRecycleViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPlaceholder();
    }

    public ArticleRecycleViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The linear interpolator makes the fling move at a constant rate instead of easing.
        scroller = ScrollerCompat.create(context, new LinearInterpolator());
        initPlaceholder();
    }

    private ScrollerCompat scroller;
    /**
     * Only full changes, inserts and removals recompute the empty state. Range changes and moves
     * fall to the base class's no-op methods.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        final RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first stops the old adapter from calling back into this view after the
            // swap.
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Recomputed at once, so a null adapter immediately counts as empty.
        updateEmptyState();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The placeholder is stretched to the view's full size on every layout.
        placeholder.setBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * Scroller Y already applied through scrollBy; reset to 0 when each fling starts.
     */
    int scrollOffset;

    public static long sharedDuration;

    /**
     * The fling starts at 0 with unbounded limits. Only its Y position is turned into scrolling,
     * so velocityX has no visible effect.
     */
    public void startFlingAnimation(int velocityX, int velocityY) {
        scrollOffset = 0;
        scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        invalidate();
    }

    private void initPlaceholder() {
        placeholder = getPlaceHolderDrawable();
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * Subclasses override this to supply a different placeholder. It is called from the
     * constructors, before any subclass fields are set.
     */
    protected Drawable getPlaceHolderDrawable(){
        return new PlaceholderDrawable();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // Drawing needs both the caller's switch and the computed empty state.
        if (placeholderVisible && showEmpty) {
            placeholder.draw(c);
        }
    }

    public void setPlaceholderVisible(boolean visible) {
        placeholderVisible = visible;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each step captures the current Y and posts scrollBy for the difference, e.g. Y going 0,
        // 120, 200 scrolls 120 and then 80. The invalidate in the posted step keeps computeScroll
        // running until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            final int scrollTarget = scroller.getCurrY();
            post(new Runnable() {
                @Override
                public void run() {
                    scrollBy(0, scrollTarget - scrollOffset);
                    scrollOffset = scrollTarget;
                    invalidate();
                }
            });
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    protected boolean showEmpty;

    /**
     * Lets a caller decide emptiness instead of relying on the adapter's item count.
     */
    public static interface EmptyStateDelegate {
        boolean isEmpty();

        int getEmptyCount();
    }

    EmptyStateDelegate emptyDelegate;

    public void updateEmptyState() {
        // With a delegate, the placeholder shows only when isEmpty is false and getEmptyCount is 0
        // or less. Without one, it shows when there is no adapter or the adapter has no items. For
        // example, an adapter with 3 items hides it.
        boolean previousShowEmpty = showEmpty;
        if (emptyDelegate != null) {
            if (emptyDelegate.isEmpty()) {
                showEmpty = false;
            } else if(emptyDelegate.getEmptyCount() > 0) {
                showEmpty = false;
            } else {
                showEmpty = true;
            }
        } else {
            if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                showEmpty = false;
            } else {
                showEmpty = true;
            }
        }

        // Redraws only when the value flips, so repeated observer calls with no change cost
        // nothing.
        if (previousShowEmpty != showEmpty) {
            invalidate();
        }
    }

    /**
     * Setting the delegate does not recompute the state; it takes effect at the next
     * updateEmptyState.
     */
    public void setEmptyDrawableDelegate(EmptyStateDelegate emptyDelegate) {
        this.emptyDelegate = emptyDelegate;
    }

}

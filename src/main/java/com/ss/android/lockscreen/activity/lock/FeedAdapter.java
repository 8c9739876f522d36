/*
 * Turns the lock screen's cells into ViewPager pages. appendCells adds cells and the has-more
 * flag, then refreshes the pager and tells the data listener. getCount adds one trailing page
 * while more are expected. instantiateItem picks a card holder from the cell at the position,
 * where no cell gives the loading card, then builds its view, binds it and hands it the click
 * listener. Because getItemPosition reports every page as gone, each refresh rebuilds the shown
 * pages, so a loading page turns into a real card once cells arrive.
 */
package com.ss.android.lockscreen.activity.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ss.android.lockscreen.activity.lock.cell.ArticleCellHolder;
import com.ss.android.lockscreen.activity.lock.cell.LoadingWeatherCellHolder;
import com.ss.android.lockscreen.activity.lock.cell.ReadMoreCellHolder;
import com.ss.android.lockscreen.activity.lock.cell.base.LockCell;
import com.ss.android.lockscreen.http.data.ScreenCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen's pages: one card per cell (article or read-more) and, while the server has
 * more, a loading card at the end. Each page view carries its card holder as its tag.
 */
public class FeedAdapter extends PagerAdapter {
    public interface CellClickListener {
        void onCellClick(View view, ScreenCell cell);
    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    private final Context context;
    private final List<ScreenCell> cells = new ArrayList<>();
    private boolean hasMore;
    private CellClickListener cellClickListener;
    private DataChangeListener dataChangeListener;

    public FeedAdapter(Context context) {
        this.context = context;
    }

    public void setCellClickListener(CellClickListener listener) {
        cellClickListener = listener;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        dataChangeListener = listener;
    }

    public void appendCells(List<ScreenCell> list, boolean hasMore) {
        cells.addAll(list);
        this.hasMore = hasMore;
        notifyDataSetChanged();
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    public int getCellCount() {
        return cells.size();
    }

    public ScreenCell getCell(int position) {
        return position >= 0 && position < cells.size() ? cells.get(position) : null;
    }

    @Override
    public int getCount() {
        // With 3 cells and hasMore true this gives 4: positions 0 to 2 are cells, and position 3
        // has no cell, so it shows the loading card.
        return cells.size() + (hasMore ? 1 : 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScreenCell cell = getCell(position);
        // A null cell, the extra page past the cells, gets the loading holder and is still bound
        // with null.
        LockCell holder = cell == null ? new LoadingWeatherCellHolder()
                : cell.type == ScreenCell.Type.ReadMore ? new ReadMoreCellHolder() : new ArticleCellHolder();
        View view = holder.createView(LayoutInflater.from(context), container, context);
        holder.setListener(cellClickListener);
        holder.bind(cell, position);
        // The holder travels on the view, so code that has only the page view can reach its card.
        view.setTag(holder);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

/*
 * Drives the channel-editing list in a RecyclerView. One flat LinkedList holds channel entries,
 * section labels and dividers, and each entry's ChannelType ordinal is its view type, so
 * createHolder and bindItem choose the holder and binding by type. Holding a channel's drag handle
 * for 120 ms starts an ItemTouchHelper drag and onDragStart; moveItem shifts the entry step by
 * step, and onDragEnd forwards the final move, records an up or down statistic, saves the new
 * order through CategoryManager and notifies it. In edit mode a channel's remove button takes it
 * out of the list, the selected-category JSON and the category store. Statistic events are
 * buffered until reportChannelEdits sends them, and EventBus drag events are posted around drags
 * and removals.
 */
package com.ss.android.application.article.category.dragsortgridview;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.ChannelItem;
import com.ss.android.application.article.category.ChannelSection;
import com.ss.android.application.article.category.event.CategoryDraggingEvent;
import com.ss.android.application.article.category.callback.ChannelDragListener;
import com.ss.android.application.article.category.callback.ChannelEditListener;
import com.ss.android.application.article.category.callback.ItemDragCallbacks;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 频道选择RecyclerView用的adapter
 */
public class ChannelEditAdapter extends RecyclerView.Adapter implements ItemDragCallbacks.ItemDragCallback, ChannelDragListener {

    /**
     * Position recorded on ACTION_DOWN on a drag handle; onDragEnd forwards it as the source
     * position of the move.
     */
    int dragPosition;// 正在拖动的item的position
    /**
     * Flat display list in which an index equals the adapter position.
     */
    LinkedList<ChannelItem> items = new LinkedList<>();
    boolean editMode = false;// 编辑模式/浏览模式
    /**
     * Statistic events collected at drag ends and removals, held until reportChannelEdits sends
     * and clears them.
     */
    ArrayList<ChannelEditEvent> events = new ArrayList<>();
    /**
     * Runs the delayed long-press runnable on the looper of the thread that built the adapter.
     */
    Handler handler = new Handler();
    View.OnClickListener itemClickListener;
    Context context;
    CategoryManager channelManager;
    private LayoutInflater inflater;
    private ChannelEditListener changeListener;
    private ChannelDragListener dragListener;
    ItemTouchHelper touchHelper;
    int tabId;
    private ChannelSection labelItem;
    private ChannelSection dividerItem;
    /**
     * Start position and category of the current drag; onDragStart sets it and onDragEnd clears it
     * once the statistic is recorded.
     */
    private Pair<Integer, String> pendingMove;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChannelEditAdapter(Context context, ItemTouchHelper touchHelper, LinkedList<ChannelItem> data, int tabId) {
        // Stores the CategoryManager instance used for saving the order, then copies data into the
        // adapter's own list.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.touchHelper = touchHelper;
        this.tabId = tabId;
        channelManager = CategoryManager.getInstance(context);
        replaceItems(data);
    }

    /**
     * 更新拖动列表数据，重新刷新adapter.
     */
    public void updateItems(LinkedList<ChannelItem> items) {
        // A null list is ignored, and no refresh happens.
        if (null == items) {
            return;
        }
        replaceItems(items);
        notifyDataSetChanged();
    }

    /**
     * 清除item数据
     */
    private void clearItems() {
        // The section entries are dropped as well, so nothing from the previous data remains.
        if (items != null) {
            items.clear();
        }
        labelItem = null;
        dividerItem = null;
    }

    /**
     * 设置item数据
     */
    private void replaceItems(LinkedList<ChannelItem> items) {
        if (null == items) {
            return;
        }

        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // do not alter what is shown.
        clearItems();
        this.items.addAll(items);
    }

    public LinkedList<ChannelItem> getItems() {
        // Returns the live list, so a caller's changes alter the adapter's data without any
        // refresh.
        if (items == null) {
            items = new LinkedList<>();
        }
        return items;
    }

    // 是否有已选择频道
    boolean hasSelectedChannels() {
        // Returns true at the first entry that is an own or default-selected channel.
        for (ChannelItem item : items) {
            if (item.getChannelType() == ChannelType.TYPE_CHANEL_MY || item.getChannelType() == ChannelType.TYPE_DEFAULT_SELECTED) {
                return true;
            }
        }
        return false;
    }

    // 找到已选频道最后一个的座标
    private int findLastSelectedIndex() {
        // Scans the whole list and keeps the last match; returns -1 when no entry matches.
        int id = -1;
        for (int i = 0; i < items.size(); i++) {
            ChannelItem item = items.get(i);
            if (item.getChannelType() == ChannelType.TYPE_CHANEL_MY || item.getChannelType() == ChannelType.TYPE_DEFAULT_SELECTED) {
                id = i;
            }
        }
        return id;
    }

    public void setChangeListener(ChannelEditListener listener) {
        this.changeListener = listener;
    }

    public void setDragListener(ChannelDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置是否为编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Only entries up to and including the last chosen channel are rebound, since edit mode
        // changes only channel holders; e.g. a last chosen index of 4 gives
        // notifyItemRangeChanged(0, 5). With no chosen channel, nothing is rebound.
        int value = findLastSelectedIndex();
        if (value >= 0) {
            value++;
            notifyItemRangeChanged(0, value);
        }
    }

    /**
     * 创建 ViewHolder
     */
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal produced by getItemViewType, turned back into a ChannelType
        // here.
        return createHolderForType(parent, ChannelType.getCategoryTypeByValue(viewType));
    }

    /**
     * 绑定 ViewHolder
     */
    public void bindItem(BaseChannelViewHolder holder, int position) {
        // The casts below rely on createHolderForType having built the holder from the same
        // ChannelType as this item. setItem runs first so that click handlers see the bound entry.
        ChannelItem item = items.get(position);
        holder.setItem(item);
        switch (item.getChannelType()) {
            case TYPE_DEFAULT_SELECTED:
                FixedChannelViewHolder fholder = (FixedChannelViewHolder) holder;
                fholder.bindData((CategoryItem) item, position);
                fholder.setupListeners();
                break;
            case TYPE_CHANEL_MY:
                ChannelViewHolder vholder = (ChannelViewHolder) holder;
                vholder.bindData((CategoryItem) item, position);
                vholder.setupListeners();
                break;
            case TYPE_LABEL:
                LabelViewHolder lholder = (LabelViewHolder) holder;
                lholder.bindData((ChannelSection) item, position);
                break;
            case TYPE_DIVIDER:
                DividerViewHolder dholder = (DividerViewHolder) holder;
                dholder.bindData((ChannelSection) item, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getChannelType().ordinal();
    }

    /**
     * 创建 ViewHolder
     */
    private BaseChannelViewHolder createHolderForType(ViewGroup parent, ChannelType type) {
        // Default-selected channels share the own-channel layout but use a holder that hides the
        // remove and drag controls; any other type returns null.
        switch (type) {
            case TYPE_CHANEL_MY:
                ViewGroup myItemView = (ViewGroup) inflater.inflate(R.layout.category_channel_my_item, parent, false);
                return new ChannelViewHolder(myItemView);
            case TYPE_DEFAULT_SELECTED:
                View fixedItemView = inflater.inflate(R.layout.category_channel_my_item, parent, false);
                return new FixedChannelViewHolder(fixedItemView);
            case TYPE_LABEL:
                View labelView = inflater.inflate(R.layout.category_channel_label, parent, false);
                return new LabelViewHolder(labelView);
            case TYPE_DIVIDER:
                View dividerView = inflater.inflate(R.layout.category_channel_divider, parent, false);
                return new DividerViewHolder(dividerView);
            default:
                break;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Serialized under the channel_edit tag; this adapter fills channelEditType with "up", "down"
     * or "remove" and channelEditCategory with the channel's category.
     */
    public static class ChannelEditEvent extends BaseStatisticEvent {
        @SerializedName(value = "channel_edit_type")
        public String channelEditType;
        @SerializedName(value = "channel_edit_channel")
        public String channelEditCategory;

        public ChannelEditEvent(String channelEditType, String channelEditCategory) {
            this.channelEditType = channelEditType;
            this.channelEditCategory = channelEditCategory;
        }

        @Override
        public String getTagName() {
            return "channel_edit";
        }
    }

    @Override
    public void moveItem(int fromPosition, int toPosition, String category) {
        // The target's type is read before any swap; a drop onto a fixed channel, divider, label
        // or more entry is refused and leaves the list unchanged.
        ChannelType typeTo = ChannelType.getCategoryTypeByValue(getItemViewType(toPosition));

        // 不允许添加到以下位置
        if (typeTo == ChannelType.TYPE_DEFAULT_SELECTED || typeTo == ChannelType.TYPE_DIVIDER
                || typeTo == ChannelType.TYPE_LABEL || typeTo == ChannelType.TYPE_CHANNEL_MORE) {
            return;
        }

        // 默认频道不允许移动
        if (items.get(fromPosition).getChannelType() != ChannelType.TYPE_CHANEL_MY) {
            return;
        }

        // 逐个相邻交换，把item移到目标位置
        if (fromPosition > toPosition) {
            // Walks backwards one slot at a time; e.g. from 3 to 1 on [a,b,c,d], swap(3,2) gives
            // [a,b,d,c] and swap(2,1) gives [a,d,b,c].
            int from = fromPosition;
            for (int i = fromPosition - 1; i >= toPosition; i--) {
                Collections.swap(items, from, i);
                from = i;
            }
        } else {
            // E.g. from 1 to 3 on [a,b,c,d], swap(1,2) gives [a,c,b,d] and swap(2,3) gives
            // [a,c,d,b]. This equals removing b and inserting it at 3, which matches what
            // notifyItemMoved reports.
            int from = fromPosition;
            for (int i = fromPosition + 1; i <= toPosition; i++) {
                Collections.swap(items, from, i);
                from = i;
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    private Collection<String> getCategoryNames(LinkedList<ChannelItem> items) {
        // Only CategoryItem entries contribute, so labels and dividers are skipped, and the result
        // is the channel order as displayed.
        LinkedList<String> categories = new LinkedList<>();
        for (ChannelItem item : items) {
            if (item instanceof CategoryItem) {
                categories.add(((CategoryItem) item).category);
            }
        }
        return categories;
    }

    @Override
    public void onDragStart(int position) {
        // Posted before the bounds check, so it is sent even for an invalid position.
        EventBus.getDefault().post(new CategoryDraggingEvent(CategoryDraggingEvent.ChannelChangeEventType.dragStarted()));
        if (position < 0 || position >= items.size()) {
            return;
        }
        ChannelItem item = items.get(position);
        if (item instanceof CategoryItem) {
            final String category = ((CategoryItem) item).category;
            // Remembers where the drag began so that onDragEnd can tell an upward move from a
            // downward one.
            pendingMove = new Pair<>(position, category);
        }
    }

    @Override
    public void onDragEnd(int currentDragPosition) {
        // An out-of-range position skips forwarding and saving, but dragEnded is still posted
        // below.
        if (currentDragPosition >= 0 && currentDragPosition < items.size()) {
            ChannelItem item = items.get(currentDragPosition);
            if (item instanceof CategoryItem) {
                // The source is the dragPosition recorded on ACTION_DOWN, and the target is the
                // final position.
                dragListener.moveItem(dragPosition, currentDragPosition, ((CategoryItem) item).getCategory());
            }
            if (null != pendingMove) {
                // A move to a higher index counts as "down"; e.g. start 2 and end 5 records
                // "down". No event is recorded when the drag ends where it began.
                if (pendingMove.first != currentDragPosition) {
                    events.add(new ChannelEditEvent(pendingMove.first < currentDragPosition ? "down" : "up", pendingMove.second));
                }
                pendingMove = null;
            }
            // Saves the full channel order for this tab, then tells the manager which position
            // changed.
            channelManager.saveCategoryList(getCategoryNames(items), true, tabId);
            channelManager.notifyChannelChanged(currentDragPosition);
        }
        EventBus.getDefault().post(new CategoryDraggingEvent(CategoryDraggingEvent.ChannelChangeEventType.dragEnded()));
    }

    /**
     * 发送拖动统计事件
     */
    public void reportChannelEdits() {
        // Sends each buffered event and then clears the buffer, so each event is reported once.
        for (ChannelEditEvent e : events) {
            StatisticManager.onEvent(context, e);
        }
        events.clear();
    }

    /**
     * 频道选择列表ViewHolder的基类
     */
    public abstract class BaseChannelViewHolder<T extends ChannelItem> extends RecyclerView.ViewHolder {
        protected ChannelItem item;

        public BaseChannelViewHolder(View view) {
            super(view);
        }

        public void setItem(ChannelItem item) {
            this.item = item;
        }

        public ChannelItem getItem() {
            return item;
        }

        protected abstract void setupListeners();
    }

    /**
     * 频道选择列表标签ViewHolder
     */
    public class LabelViewHolder extends BaseChannelViewHolder<ChannelSection> {
        private View labelView;
        private TextView labelText;

        public LabelViewHolder(View view) {
            super(view);
            labelView = view;
            labelText = (TextView) view.findViewById(R.id.category_channel_label_text);
        }

        @Override
        protected void setupListeners() {
        }

        protected void bindData(ChannelSection item, int position) {
            if (item == null) {
                return;
            }
            labelText.setText(item.getTitle());
            // The label is hidden when it is second to last, that is, followed by exactly one
            // entry; e.g. with 10 entries, a label at index 8 is hidden.
            if (position == items.size() - 2) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 频道选择列表分隔线ViewHolder
     */
    public class DividerViewHolder extends BaseChannelViewHolder<ChannelSection> {
        private View dividerView;

        public DividerViewHolder(View view) {
            super(view);
            dividerView = view;
        }

        @Override
        protected void setupListeners() {

        }

        protected void bindData(ChannelSection item, int position) {
            if (item == null) {
                return;
            }

            // The divider is hidden when it is the last entry.
            if (position == items.size() - 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 频道选择列表频道ViewHolder
     */
    public class ChannelViewHolder extends BaseChannelViewHolder<CategoryItem> implements View.OnTouchListener {
        protected View removeButton;
        protected TextView titleView;
        protected ImageView dragButton;

        /**
         * Runs 120 ms after ACTION_DOWN on the handle unless ACTION_UP or ACTION_CANCEL removed it
         * first; it starts the ItemTouchHelper drag and reports the start using dragPosition.
         */
        Runnable longPressRunnable = new Runnable() {
            @Override
            public void run() {
                touchHelper.startDrag(ChannelViewHolder.this);
                onDragStart(dragPosition);
                Log.e("janedoe", "拖拽了");
            }
        };

        public ChannelViewHolder(View view) {
            super(view);
            removeButton = view.findViewById(R.id.channel_remove_bt);
            dragButton = (ImageView) view.findViewById(R.id.drag_bt);
            titleView = (TextView) view.findViewById(R.id.channel_tv);
        }

        @Override
        protected void setupListeners() {
            dragButton.setClickable(true);
            dragButton.setOnTouchListener(this);
            removeButton.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
        }

        protected void bindData(CategoryItem item, int position) {
            if (item == null) {
                return;
            }
            // Edit mode shows the remove button and enlarges its touch area by 24 dp on every
            // side.
            if (editMode) {
                removeButton.setVisibility(View.VISIBLE);
                int touchExtra = (int) ViewUtils.dpToPx(removeButton.getContext(), 24);
                ViewUtils.expandTouchArea(removeButton, touchExtra, touchExtra, touchExtra, touchExtra);
            } else {
                removeButton.setVisibility(View.GONE);
            }

            titleView.setText(item.getName());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e("janedoe", event.getAction() + "");
            // ACTION_DOWN schedules the long press and records the position; ACTION_UP or
            // ACTION_CANCEL cancels it, so a short tap never starts a drag.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("janedoe", "按下了");
                    handler.postDelayed(longPressRunnable, 120);
                    dragPosition = getAdapterPosition();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(longPressRunnable);
                    Log.e("janedoe", "起来了");
                    break;
                default:
                    break;
            }

            // Returning false leaves the event unconsumed, so the view's own handling continues.
            return false;
        }

        /*
           点击删除
         */
        protected void removeItem() {
            EventBus.getDefault().post(new CategoryDraggingEvent(CategoryDraggingEvent.ChannelChangeEventType.dragStarted()));
            int pos = getAdapterPosition();
            ChannelItem currentItem = items.get(pos);
            if (!(currentItem instanceof CategoryItem)) {
                return;
            }
            CategoryItem item = (CategoryItem) currentItem;
            // 仅在存在已选频道时删除
            if (hasSelectedChannels()) {
                // Only a removal that succeeded is reported to RecyclerView, using the position
                // captured before removal.
                if (items.remove(item)) {
                    notifyItemRemoved(pos);
                }

                // Rewrites the stored selected-categories JSON without this category; e.g.
                // ["a","b","c"] minus "b" stores ["a","c"]. On a parse error, the stack trace is
                // printed and the JSON is left unchanged.
                if (!channelManager.getSelectedCategoriesJson().equals("")) {
                    try {
                        JSONArray selectedJson = new JSONArray(channelManager.getSelectedCategoriesJson());
                        JSONArray jsonParas = new JSONArray();
                        for (int i = 0; i < selectedJson.length(); i++) {
                            if (!item.category.equals(selectedJson.get(i).toString())) {
                                jsonParas.put(selectedJson.get(i).toString());
                            }
                        }
                        channelManager.setSelectedCategoriesJson(jsonParas.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Records the removal, removes the channel from the store, saves the store's list
                // for the tab and notifies the manager before posting dragEnded.
                events.add(new ChannelEditEvent("remove", item.category));
                CategoryManager.getInstance(context).categoryStore.removeCategory(tabId, item);
                CategoryManager.getInstance(context).saveCategoryList(CategoryManager.getInstance(context).categoryStore.getCategories(tabId), true, tabId);
                CategoryManager.getInstance(context).notifyChannelChanged(pos);
                EventBus.getDefault().post(new CategoryDraggingEvent(CategoryDraggingEvent.ChannelChangeEventType.dragEnded()));
            }
        }

        /**
         * 点击
         */
        protected void onItemClick(View view) {
            if (!(item instanceof CategoryItem)) {
                return;
            }
            final CategoryItem categoryItem = (CategoryItem) item;
            // Only chosen channels reach the listener. The view carries the item as its tag so the
            // listener can read which channel was tapped.
            if ((categoryItem.getChannelType() == ChannelType.TYPE_CHANEL_MY || categoryItem.getChannelType() == ChannelType.TYPE_DEFAULT_SELECTED)
                    && itemClickListener != null) {
                view.setTag(categoryItem);
                itemClickListener.onClick(view);
            }
        }

        /**
         * Shared by the remove button and the whole cell, and routes by the clicked view; removal
         * acts only in edit mode.
         */
        public ThrottledClickListener clickListener = new ThrottledClickListener(400L) {
            @Override
            public void onThrottledClick(View view) {
                if (view == removeButton) {
                    if (editMode) {
                        removeItem();
                    }
                } else if (view == itemView) {
                    onItemClick(view);
                }
            }
        };
    }

    /**
     * 频道选择列表固定频道ViewHolder
     */
    public class FixedChannelViewHolder extends ChannelViewHolder implements View.OnClickListener {

        public FixedChannelViewHolder(View view) {
            super(view);
            // The controls are hidden once, at creation; setupListeners below attaches no touch
            // listener to the drag handle, so fixed channels never start a drag.
            removeButton.setVisibility(View.GONE);
            dragButton.setVisibility(View.GONE);
        }

        @Override
        protected void setupListeners() {
            // Title clicks go straight to onItemClick, while the rest of the cell uses the shared
            // clickListener.
            titleView.setOnClickListener(this);
            itemView.setOnClickListener(clickListener);
        }

        @Override
        protected void bindData(CategoryItem item, int position) {
            if (item == null) {
                return;
            }

            // editMode is not read here, so the remove button stays hidden in both modes.
            removeButton.setVisibility(View.GONE);
            titleView.setText(item.getName());
        }

        @Override
        public void onClick(final View view) {
            if (view == titleView) {
                onItemClick(view);
            }
        }
    }

}

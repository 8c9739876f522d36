/*
 * Backs a two-section grid of news channels: the user's own channels first, then the other
 * channels, both drawn from one flat list. displayItems is rebuilt from myItems followed by
 * otherItems on every notifyDataSetChanged, so edits go to those two lists, and positions below
 * myItems.size() belong to the first section. getView styles each cell from the edit flag, the
 * current category and the channel type. getHeaderView draws the section headers, and its edit
 * button toggles edit mode. Dragging reorders only within myItems through moveItem, and
 * setHiddenPosition keeps the dragged cell's slot blank.
 */
package com.ss.android.application.article.category.dragsortgridview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.VectorImageHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter implements DragGridAdapter, SectionedGridAdapter {

    /**
     * Caches the child views of one cell so that recycled cells skip findViewById; it is stored as
     * the cell root's tag.
     */
    private static class CategoryViewHolder {
        View rootView;
        TextView titleView;
        TextView newFlag;
        ImageView dot;
        ImageView removeIcon;
    }

    /**
     * Position whose cell is drawn invisible while it is being dragged; -1 matches no position, so
     * nothing is hidden.
     */
    private int hiddenPosition = -1;

    private Context context;

    boolean editing;// 是否为编辑状态
    private List<CategoryItem> myItems;// 我的频道
    private List<CategoryItem> otherItems;// 其他频道
    private List<CategoryItem> displayItems;// 显示的频道列表（又分我的和其他，我的永远排上面）

    private LayoutInflater inflater;

    private boolean showHints;
    private Resources resources;
    private String currentCategory;

    @Override
    public Object getItem(int i) {
        return getCategoryItem(i);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public void notifyDataSetChanged() {
        displayItems.clear();
        displayItems.addAll(myItems);
        displayItems.addAll(otherItems);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    public CategoryItem getCategoryItem(int position) {
        // Out-of-range positions give null instead of throwing, and getItem passes that null
        // through.
        if (position < 0 || position >= displayItems.size()) {
            return null;
        }
        return displayItems.get(position);
    }

    public long getItemId(int position) {
        // The id is the position itself, so ids change when items move and do not identify a
        // channel.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An out-of-range position or a null item yields a null view rather than an exception.
        if (position < 0 || position >= displayItems.size()) {
            return null;
        }
        CategoryItem item = displayItems.get(position);
        if (item == null) {
            return null;
        }
        CategoryViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subscribe_category_item, parent, false);
            holder = new CategoryViewHolder();
            holder.rootView = convertView.findViewById(R.id.root_view);
            holder.newFlag = (TextView) convertView.findViewById(R.id.new_flag);
            holder.dot = (ImageView) convertView.findViewById(R.id.category_dot);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_item);
            holder.removeIcon = (ImageView) convertView.findViewById(R.id.icon_remove);
            convertView.setTag(holder);
            // Hint styling is applied only when a cell is first inflated; a recycled cell keeps
            // the style it was created with.
            if (showHints) {
                applyTipStyle(holder, showHints);
            }
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        // A recycled cell may still carry another item's state, so every visual property is reset
        // to its default before the branches below change it.
        holder.newFlag.setVisibility(View.GONE);
        holder.removeIcon.setVisibility(View.GONE);
        holder.dot.setVisibility(View.VISIBLE);
        holder.rootView.setVisibility(View.VISIBLE);
        setItemText(holder.titleView, item.name);
        convertView.setVisibility(View.VISIBLE);
        convertView.setEnabled(true);
        convertView.setSelected(false);
        holder.titleView.setTextColor(resources.getColorStateList(R.color.ssxinzi1));
        ChannelType type = item.getChannelType();
        // Both the user's own channels and default-selected channels count as chosen for styling.
        boolean isDefaultOrMine = (type == ChannelType.TYPE_CHANEL_MY
                || type == ChannelType.TYPE_DEFAULT_SELECTED);

        if ("__more__".equals(item.category)) {
            holder.titleView.setBackgroundResource(R.drawable.category_edit_item_more_bg);
        } else {
            holder.titleView.setBackgroundResource(R.drawable.category_edit_item_bg);
        }
        // In edit mode the "__more__" and "0" cells are disabled, each with its own text colour.
        // Chosen channels are marked selected and show the remove icon, while the dot and the new
        // flag turn invisible.
        if (editing) {
            if ("__more__".equals(item.category)) {
                convertView.setEnabled(false);
                holder.titleView.setTextColor(resources.getColorStateList(R.color.ssxinzi4));
            } else if ("0".equals(item.category)) {
                convertView.setEnabled(false);
                holder.titleView.setTextColor(resources.getColorStateList(R.color.ssxinzi1_disable));
            } else if (isDefaultOrMine) {
                convertView.setSelected(true);
                holder.dot.setVisibility(View.INVISIBLE);
                holder.newFlag.setVisibility(View.INVISIBLE);
                holder.removeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            convertView.setSelected(false);
            // Outside edit mode the highlight colour goes to the "__more__" cell and to whichever
            // "0" or chosen cell has a category equal to currentCategory; e.g. with
            // currentCategory "0", the "0" cell is highlighted and every other chosen cell keeps
            // the default colour.
            if (("0".equals(item.category) || isDefaultOrMine || "__more__".equals(item.category))
                    && (TextUtils.equals(item.category, currentCategory) || "__more__".equals(item.category))) {
                holder.titleView.setTextColor(resources.getColorStateList(R.color.ssxinzi4));
            }
        }

        if (position == hiddenPosition) {
            // INVISIBLE rather than GONE keeps the grid slot's space, so neighbouring cells do not
            // shift during a drag.
            convertView.setVisibility(View.INVISIBLE);
        }
        if (item.category.equals("")) {
            // An item with an empty category keeps its grid slot, but its content is hidden.
            holder.rootView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void moveItem(int oldPosition, int newPosition) {
        // Moves only within myItems, so both positions must be below myItems.size(). E.g. with my
        // [A,B,C], moveItem(0,2) removes A to give [B,C], then inserts it at 2 to give [B,C,A].
        // Any other move changes nothing but still refreshes, so a drop into the other section
        // redraws the old order.
        if ((oldPosition >= 0)
                && (newPosition >= 0)
                && (oldPosition < myItems.size())
                && (newPosition < myItems.size())) {
            CategoryItem item = myItems.remove(oldPosition);
            myItems.add(newPosition, item);
            notifyDataSetChanged();
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public void setHiddenPosition(int hidePosition) {
        this.hiddenPosition = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the grid not to assume that every position is enabled, so it asks about each
        // position separately.
        return false;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_grid_header, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.category_header_text);
        title.setTextColor(resources.getColorStateList(R.color.ssxinzi1));
        TextView hint = (TextView) convertView.findViewById(R.id.my_category_hint);
        TextView editBtn = (TextView) convertView.findViewById(R.id.edit_btn);
        // Section type 1 is the user's channels and 2 the rest, as getSectionType decides by
        // position.
        long type = getSectionType(position);
        if (type == 1) {
            title.setText(R.string.subscribe_my_category);
            editBtn.setVisibility(View.VISIBLE);
            hint.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the field, then passes the new value to setEditing, which stores it
                    // again and refreshes the grid so the cells and this header redraw in the new
                    // mode.
                    editing = !editing;
                    setEditing(editing);
                }
            });
            if (showHints) {
                hint.setTextColor(ContextCompat.getColor(context, R.color.category_hint_text));
                ViewUtils.setBackground(editBtn, R.drawable.btn_order);
                editBtn.setTextColor(context.getResources().getColorStateList(R.color.ssxinzi4));
            }
            // The hint shows only while editing, and the button reads "complete" in edit mode or
            // "edit order" otherwise.
            if (editing) {
                editBtn.setText(R.string.complete);
                hint.setVisibility(View.VISIBLE);
            } else {
                editBtn.setText(R.string.edit_order);
                hint.setVisibility(View.INVISIBLE);
            }
        } else if (type == 2) {
            title.setText(R.string.subscribe_more_category);
            editBtn.setVisibility(View.INVISIBLE);
            hint.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public long getSectionType(int position) {
        // E.g. with three own channels, positions 0–2 are section 1 and position 3 onward is
        // section 2.
        if (position < myItems.size()) { // 我的栏目
            return 1;
        } else { // 其他栏目
            return 2;
        }
    }

    private void setItemText(TextView textView, String name) {

        // A null view or an empty name leaves the view untouched.
        if (textView == null || StringUtils.isEmpty(name)) {
            return;
        }


        // Longer names get smaller text: up to 4 characters is 14sp, 5 is 12sp, and 6 or more is
        // 10sp; e.g. a 7-character name is drawn at 10sp.
        int len = name.length();

        // font scale
        if (len <= 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 4及小于4
        } else if (len == 5) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (len >= 6) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        textView.setText(name, TextView.BufferType.SPANNABLE);
    }


    private void applyTipStyle(CategoryViewHolder holder, boolean showHints) {
        // Sets the hint look on a newly inflated cell: the default title background and colour, a
        // tinted close icon for removal, the new-flag background and the tip image for the dot.
        if (holder == null) {
            return;
        }

        holder.titleView.setBackgroundResource(R.drawable.category_edit_item_bg);
        holder.titleView.setTextColor(resources.getColorStateList(
                R.color.ssxinzi1));
        holder.removeIcon.setImageDrawable(
                VectorImageHelper.INSTANCE.getTintedDrawable(
                        BaseApplication.getInstance(),
                        R.drawable.vector_add_channels_close_s,
                        R.color.c4));
        ViewUtils.setBackground(holder.newFlag, R.drawable.add_channels_new);
        holder.dot.setImageResource(R.drawable.ic_new_category_tip);
    }
}

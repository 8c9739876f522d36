package com.ss.android.application.article.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.category.callback.ItemDragCallbacks;
import com.ss.android.application.article.category.dragsortgridview.ChannelEditAdapter;
import com.ss.android.application.article.category.dragsortgridview.ChannelType;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.page.AbsFragment;

import java.util.LinkedList;

/**
 * The page of the channel editor that lists the channels the user has added to the tab
 * ("bundle_tab_id"): remove them, or drag them into another order. A channel that can't be
 * edited stays fixed at its place. Shown again (after the add page), it lists the channels anew.
 */
public class CategoryEditFragment extends AbsFragment {
    private ChannelEditAdapter adapter;
    private int tabId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_edit_fragment_layout, container, false);
        tabId = getArguments() != null ? getArguments().getInt("bundle_tab_id", 0) : 0;
        RecyclerView list = view.findViewById(R.id.category_edit_list);
        ItemDragCallbacks drag = new ItemDragCallbacks();
        ItemTouchHelper helper = new ItemTouchHelper(drag);
        adapter = new ChannelEditAdapter(requireContext(), helper, rows(tabId), tabId);
        drag.callback = adapter;
        adapter.setDragListener(adapter);
        adapter.setEditMode(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        helper.attachToRecyclerView(list);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && adapter != null) {
            adapter.updateItems(rows(tabId));
        }
    }

    private LinkedList<ChannelItem> rows(int tabId) {
        LinkedList<ChannelItem> rows = new LinkedList<>();
        rows.add(new ChannelSection(ChannelType.TYPE_LABEL, getString(R.string.category_my_channels)));
        for (CategoryItem item : CategoryManager.getInstance(requireContext()).categoryStore.getCachedCategoryList(tabId)) {
            item.setChannelType(item.enable_edit ? ChannelType.TYPE_CHANEL_MY : ChannelType.TYPE_DEFAULT_SELECTED);
            rows.add(item);
        }
        return rows;
    }

    /** Sends what was edited; the order itself is kept as each edit happens. */
    public void saveChanges() {
        if (adapter != null) {
            adapter.reportChannelEdits();
        }
    }
}

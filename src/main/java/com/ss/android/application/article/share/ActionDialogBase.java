/*
 * Shows a bottom-anchored, full-width ActionDialog listing rows of actions. An outer vertical
 * RecyclerView has one entry per inner list of mData, and each entry is a horizontal RecyclerView
 * whose ActionAdapter gets the shared callback and this dialog. onCreate inflates getLayoutId,
 * picks up the optional title, sizes the window and then binds the lists. Subclasses change the
 * layout, heights, divider and progress by overriding the protected hooks, which here do nothing
 * or return 0 or null.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionAdapter;
import com.ss.android.detailaction.ActionDialog;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.detailaction.ActionParam;

import java.util.List;

/**
 * The share sheet: rows of actions at the bottom of the screen; a tap goes to the callback with
 * this dialog and the item.
 */
public class ActionDialogBase extends ActionDialog {
    protected final Activity mActivity;
    protected final Resources mResources;
    /**
     * Each inner list is one horizontal row. The outer adapter indexes this list by position, so
     * its size is the row count.
     */
    protected final List<? extends List<? extends ActionItem>> mData;
    private final ActionParam mActionParam;
    private final ActionCallback<ActionItem, ActionDialog> mCallback;
    private View mDialogView;
    private RecyclerView mRecyclerView;
    /** The dialog's title, when its layout has one. */
    protected View titleView;

    @SuppressWarnings("unchecked")
    public ActionDialogBase(Activity activity, boolean cancelable, ActionParam param, ActionCallback<?, ?> callback,
                            List<? extends List<? extends ActionItem>> data) {
        super(activity, R.style.detail_more_dlg);
        mActivity = activity;
        mResources = activity.getResources();
        mData = data;
        mActionParam = param;
        // The unchecked cast widens the callback's types to ActionItem and ActionDialog. A
        // callback written for narrower types would fail only when it is invoked.
        mCallback = (ActionCallback<ActionItem, ActionDialog>) callback;
        setCancelable(cancelable);
        // A dialog that can't be cancelled also ignores taps outside it.
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's layout params are dropped. setupWindow then sets
        // the size.
        mDialogView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(mDialogView);
        titleView = mDialogView.findViewById(R.id.action_dialog_title);
        setupWindow();
        initViews();
    }

    protected int getLayoutId() {
        return R.layout.action_dialog_base;
    }

    protected void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected void initViews() {
        bindActions();
    }

    /** One row a list of actions, in the dialog's action list. */
    protected void bindActions() {
        RecyclerView list = mDialogView.findViewById(R.id.action_dialog_list);
        // A layout without action_dialog_list shows no actions and leaves getRecyclerView
        // returning null.
        if (list == null) {
            return;
        }
        setRecyclerView(list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(createAdapter());
    }

    protected RecyclerView.Adapter<ActionViewHolder> createAdapter() {
        return new RecyclerView.Adapter<ActionViewHolder>() {
            @Override
            public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ActionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.abs_action_column, parent, false));
            }

            @Override
            public void onBindViewHolder(ActionViewHolder holder, int position) {
                // Row views are recycled, so each bind sets a fresh layout manager and adapter on
                // the inner list.
                setupRecyclerView(holder.recyclerView, mData.get(position));
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        };
    }

    /** Binds one row: its items side by side, the divider, a height for rows with titles or without. */
    @SuppressWarnings("unchecked")
    protected void setupRecyclerView(RecyclerView recyclerView, List<? extends ActionItem> data) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ActionAdapter(getContext(), mCallback, (List<ActionItem>) data, this, 0, 0));
        boolean titled = false;
        for (ActionItem item : data) {
            // A row counts as titled if any item has a positive titleRes or a non-null title. For
            // example, one titled item among five gives the whole row the expanded height.
            titled |= item.titleRes > 0 || item.title != null;
        }
        // Both heights are 0 in this class, so the minimum height only has an effect in a subclass
        // that overrides them.
        recyclerView.setMinimumHeight(titled ? getExpandedHeight() : getCollapsedHeight());
        addDividerDecoration(recyclerView, data);
    }

    protected void addDividerDecoration(RecyclerView recyclerView, List<? extends ActionItem> list) {
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        // The count check keeps a recycled row from gaining a second divider on rebind. The list
        // argument is not read here.
        if (decoration != null && recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    protected int getCollapsedHeight() {
        return 0;
    }

    protected int getExpandedHeight() {
        return 0;
    }

    protected void showProgress() {
    }

    protected void hideProgress() {
    }

    public Activity getActivity() {
        return mActivity;
    }

    public View getDialogView() {
        return mDialogView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public ActionParam getActionParam() {
        return mActionParam;
    }

    public ActionCallback<ActionItem, ActionDialog> getActionCallback() {
        return mCallback;
    }

    public List<? extends List<? extends ActionItem>> getDataList() {
        return mData;
    }
}

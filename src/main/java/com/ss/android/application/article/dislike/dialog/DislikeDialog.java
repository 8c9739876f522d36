/*
 * Lists dislike options in a dialog built in code and turns the user's choice into a submission.
 * onCreate takes the options from the subclass's loadOptions, clears their selection and hands
 * them to OptionAdapter, whose rows report back to this dialog as the DislikeActionListener. A
 * selection or click submits that one option; ticks and clears only edit the checked list, which
 * the confirm button submits. Every submission runs onSubmit, then the listener, then dismisses
 * the dialog.
 */
package com.ss.android.application.article.dislike.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.application.article.dislike.view.BaseDislikeViewHolder;
import com.ss.android.application.article.dislike.view.DislikeViewHolderFactory;
import com.ss.android.framework.statistic.event.DislikeModels.DislikeOption;
import com.ss.android.framework.statistic.event.SelectableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog listing dislike options, one row per option drawn by the row type of the option's view
 * type. Picking a single-choice row (a reason or a clickable row) submits that option at once;
 * ticked checkbox rows are submitted with the confirm button, which shows only when there are
 * checkbox rows. The listener hears each tick, each clear and the submission.
 */
public abstract class DislikeDialog extends Dialog implements DislikeActionListener {
    /** The view type of a checkbox row (DislikeViewHolderFactory). */
    private static final int TYPE_CHECK = 1;

    protected final Activity activity;
    /**
     * Optional; a null listener only skips the callbacks.
     */
    protected DislikeDialogListener listener;
    protected List<DislikeOption> options = new ArrayList<>();
    /**
     * Ticked options in tick order, without duplicates; only onItemChecked and onItemUnchecked
     * change it.
     */
    private final List<DislikeOption> checked = new ArrayList<>();
    protected TextView titleView;
    protected TextView confirmButton;
    protected RecyclerView listView;

    public DislikeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setListener(DislikeDialogListener listener) {
        this.listener = listener;
    }

    /** The options to list; read when the dialog is created. */
    protected abstract List<DislikeOption> loadOptions();

    /** Called once the user submitted options (possibly none), before the listener hears of it. */
    protected abstract void onSubmit(List<DislikeOption> submitted);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A copy of the subclass's list; setSelected(false) clears the state on the option objects
        // themselves, which that list shares.
        options = new ArrayList<>(loadOptions());
        for (DislikeOption option : options) {
            option.setSelected(false);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels; at density 2.0 that is 16 * 2 + 0.5 = 32.5, truncated to 32.
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        // Hidden until a subclass, through the protected field, gives it text and shows it.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        listView = new RecyclerView(getContext());
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new OptionAdapter(this, options));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        confirmButton = new TextView(getContext());
        confirmButton.setText(android.R.string.ok);
        confirmButton.setGravity(Gravity.END);
        confirmButton.setPadding(0, padding, 0, 0);
        // Shown only when at least one option has view type 1.
        confirmButton.setVisibility(hasCheckRows() ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits a copy of the ticked options, which is empty when nothing is ticked.
                submit(new ArrayList<>(checked));
            }
        });
        root.addView(confirmButton);
        setContentView(root);
    }

    /** Shows the dialog unless its activity is going away. */
    public void display() {
        // A dialog for a finishing activity is not shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show();
    }

    private boolean hasCheckRows() {
        for (DislikeOption option : options) {
            if (option.getViewType() == TYPE_CHECK) {
                return true;
            }
        }
        return false;
    }

    private void submit(List<DislikeOption> submitted) {
        // The subclass acts on the options before the listener hears of them, and the dialog
        // closes last, even when the list is empty.
        onSubmit(submitted);
        if (listener != null) {
            listener.onDislikeSubmitted(submitted);
        }
        dismiss();
    }

    @Override
    public void onItemSelected(SelectableItem item, int position) {
        if (item instanceof DislikeOption) {
            // A chosen single option is submitted alone in an immutable one-item list, whatever is
            // ticked.
            submit(Collections.singletonList((DislikeOption) item));
        }
    }

    @Override
    public void onItemClick(SelectableItem item, int position) {
        if (item instanceof DislikeOption) {
            submit(Collections.singletonList((DislikeOption) item));
        }
    }

    @Override
    public void onItemChecked(SelectableItem item, int position, int reason) {
        if (item instanceof DislikeOption) {
            DislikeOption option = (DislikeOption) item;
            // A repeated tick adds nothing to the list, but the listener still hears it.
            if (!checked.contains(option)) {
                checked.add(option);
            }
            if (listener != null) {
                listener.onOptionSelected(option);
            }
        }
    }

    @Override
    public void onItemUnchecked(SelectableItem item, int position, int reason) {
        if (item instanceof DislikeOption) {
            DislikeOption option = (DislikeOption) item;
            // Removing an option that was never ticked leaves the list unchanged; the listener is
            // told either way.
            checked.remove(option);
            if (listener != null) {
                listener.onOptionCleared(option);
            }
        }
    }

    protected int dp(int value) {
        // Adds 0.5 before the int cast so that the pixel count rounds to nearest for positive
        // values.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Rows of selectable items, each drawn by the row type the item asks for. */
    public static class OptionAdapter extends RecyclerView.Adapter<BaseDislikeViewHolder<SelectableItem>> {
        private final DislikeActionListener actionListener;
        private final List<? extends SelectableItem> items;
        /**
         * -1 or below lets each option pick its own row type.
         */
        private final int fixedViewType;

        public OptionAdapter(DislikeActionListener actionListener, List<? extends SelectableItem> items) {
            // Delegates with -1, so rows follow each option's view type.
            this(actionListener, items, -1);
        }

        /** fixedViewType: the row type of every item; -1 to take each option's own view type. */
        public OptionAdapter(DislikeActionListener actionListener, List<? extends SelectableItem> items, int fixedViewType) {
            this.actionListener = actionListener;
            this.items = items;
            this.fixedViewType = fixedViewType;
        }

        @Override
        public int getItemViewType(int position) {
            if (fixedViewType >= 0) {
                return fixedViewType;
            }
            SelectableItem item = items.get(position);
            // Items other than DislikeOption get row type 0.
            return item instanceof DislikeOption ? ((DislikeOption) item).getViewType() : 0;
        }

        @SuppressWarnings("unchecked")
        @Override
        public BaseDislikeViewHolder<SelectableItem> onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseDislikeViewHolder<SelectableItem> holder = DislikeViewHolderFactory.createViewHolder(
                    parent.getContext(), viewType, parent, actionListener);
            // Click listeners are wired once per holder; binding only swaps the item.
            holder.setupClickListener();
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseDislikeViewHolder<SelectableItem> holder, int position) {
            SelectableItem item = items.get(position);
            holder.setItem(item);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return items == null ? 0 : items.size();
        }
    }
}

/*
 * Builds a floating dialog entirely in code: a vertical layout with a header row (title at the
 * start, a close mark at the end) over a RecyclerView of the subclass's words, drawn as plain-text
 * rows by DislikeDialog.OptionAdapter. Subclasses supply the words through getBlockWords and may
 * change the grid through createLayoutManager or getSpanCount. Every pick callback except
 * unchecking goes to onBindItem, which marks the word, redraws its row and closes the dialog.
 * titleView, closeButton and listView stay null until onCreate has run.
 */
package com.ss.android.application.article.dislike.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.dislike.dialog.DislikeDialog;
import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.application.article.dislike.model.DislikeWord;
import com.ss.android.framework.statistic.event.SelectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating dialog of words to pick from (an item's block words): a title with a close button over
 * the words, getSpanCount to a row. Picking a word marks it and closes the dialog (onBindItem).
 */
public abstract class BaseDislikeDialog extends Dialog implements DislikeActionListener {
    /** Words are drawn as plain text rows (DislikeViewHolderFactory). */
    private static final int TYPE_PURE_TEXT = 5;

    protected final Activity activity;
    protected TextView titleView;
    protected TextView closeButton;
    protected RecyclerView listView;
    /**
     * The dialog's own list, which the adapter is given; it holds the same word objects the
     * subclass returns, so marking one here marks it there too.
     */
    private final List<DislikeWord> words = new ArrayList<>();

    public BaseDislikeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** The words listed. */
    protected abstract List<DislikeWord> getBlockWords();

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Each row holds getSpanCount words; with the default of 1 the grid is a single column.
        return new GridLayoutManager(getContext(), getSpanCount());
    }

    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Rounds to pixels through dp; at density 2.0, 16 becomes 16 * 2.0 + 0.5 = 32.5, truncated
        // to 32 px.
        int padding = dp(16);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        FrameLayout header = new FrameLayout(getContext());
        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        header.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        closeButton = new TextView(getContext());
        closeButton.setText("\u00d7");
        closeButton.setTextSize(20);
        header.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(header);

        // Cleared first so that a second onCreate refills the list instead of appending a
        // duplicate of each word; a null from getBlockWords leaves it empty.
        words.clear();
        List<DislikeWord> blockWords = getBlockWords();
        if (blockWords != null) {
            words.addAll(blockWords);
        }
        // Every word starts unmarked, even one parsed with is_selected true, so only a pick made
        // in this dialog shows as marked.
        for (DislikeWord word : words) {
            word.setSelected(false);
        }
        listView = new RecyclerView(getContext());
        listView.setLayoutManager(createLayoutManager());
        // The adapter is handed this dialog as its DislikeActionListener.
        listView.setAdapter(new DislikeDialog.OptionAdapter(this, words, TYPE_PURE_TEXT));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** A word was picked: it stays marked and the dialog closes. */
    public void onBindItem(SelectableItem item, int position) {
        // A null item is not marked, but the dialog still closes.
        if (item != null) {
            item.setSelected(true);
        }
        // Skipped before onCreate (no list yet) or for a negative position such as -1; the dialog
        // is closed in either case.
        if (listView != null && listView.getAdapter() != null && position >= 0) {
            listView.getAdapter().notifyItemChanged(position);
        }
        dismissDialog();
    }

    /** Closes the dialog unless its activity is already gone. */
    public void dismissDialog() {
        // A dialog that isn't showing, or whose activity is null or finishing, is left as it is.
        if (isShowing() && activity != null && !activity.isFinishing()) {
            dismiss();
        }
    }

    /**
     * This callback, onItemClick and onItemChecked all close the dialog through onBindItem, so any
     * pick is final.
     */
    @Override
    public void onItemSelected(SelectableItem item, int position) {
        onBindItem(item, position);
    }

    @Override
    public void onItemClick(SelectableItem item, int position) {
        onBindItem(item, position);
    }

    @Override
    public void onItemChecked(SelectableItem item, int position, int reason) {
        onBindItem(item, position);
    }

    /**
     * Nothing happens on uncheck; a pick has already closed the dialog.
     */
    @Override
    public void onItemUnchecked(SelectableItem item, int position, int reason) {
    }

    /**
     * Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 16 at density
     * 1.5 gives 24.5, which is cast to 24.
     */
    protected int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.ss.android.detailaction;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A dialog that offers actions (share channels, report, delete...) and tells its callback which one
 * was tapped.
 */
public class ActionDialog extends Dialog {

    /** Told of a tap on an item of the dialog. */
    public interface ActionCallback<T, D> {
        void onItemClick(D dialog, View view, T item);
    }

    /** A row of the dialog: one list of actions (recyclerView), or one action. */
    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView recyclerView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView instanceof RecyclerView ? (RecyclerView) itemView : null;
        }
    }

    public ActionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

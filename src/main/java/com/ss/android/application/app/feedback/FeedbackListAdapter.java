/*
 * RecyclerView adapter over one flat list, rebuilt whole by setData, with the extra items placed
 * before the regular items. Every row uses the same layout. Gravity puts replies at the start and
 * all other types at the end. The image view appears only for a non-empty URL, and image taps go
 * to the listener set beforehand.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.whatshot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the user's feedback threads: the user's on the right, the team's replies on the
 * left, the pinned extra messages first. A tap on a message's image opens it.
 */
public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.Holder> {
    private final LayoutInflater inflater;
    /**
     * getData hands out this list itself, so callers that change it must call a notify method
     * themselves.
     */
    private final List<FeedbackItem> data = new ArrayList<>();
    private ImageClickListener imageClickListener;

    public FeedbackListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setImageClickListener(ImageClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * Clearing first makes repeated calls replace the list rather than append to it. items must
     * not be null; extraItems may be.
     */
    public void setData(List<FeedbackItem> items, List<FeedbackItem> extraItems) {
        data.clear();
        if (extraItems != null) {
            data.addAll(extraItems);
        }
        data.addAll(items);
        notifyDataSetChanged();
    }

    public List<FeedbackItem> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.feedback_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FeedbackItem item = data.get(position);
        ((LinearLayout) holder.itemView).setGravity(item.type == FeedbackItem.TYPE_REPLY ? Gravity.START : Gravity.END);
        holder.content.setText(item.content);
        boolean hasImage = item.imageUrl != null && !item.imageUrl.isEmpty();
        holder.image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        // The click listener is set or cleared on every bind because holders are recycled;
        // otherwise a row without an image would keep an older row's handler. The same URL fills
        // both of the listener's first two arguments.
        holder.image.setOnClickListener(hasImage && imageClickListener != null
                ? v -> imageClickListener.onImageClicked(item.imageUrl, item.imageUrl, v) : null);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.feedback_content);
            image = itemView.findViewById(R.id.feedback_image);
        }
    }
}

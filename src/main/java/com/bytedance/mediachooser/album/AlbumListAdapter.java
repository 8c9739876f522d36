/*
 * Adapter for the album list. It keeps its own copy of the buckets and binds each row's name,
 * count and cover. One row, chosen by setSelectedPosition, is marked as selected, and both setters
 * redraw the list at once.
 */
package com.bytedance.mediachooser.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Rows of the album list: cover, name and count; the current album is marked. */
public class AlbumListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled by copying, so later changes to the caller's list do not reach the adapter until
     * setBuckets is called again.
     */
    private final List<AlbumHelper.BucketInfo> buckets = new ArrayList<>();
    /**
     * Starts at 0, so the first row is marked until a position is set; that row is the all entry
     * when the list has one.
     */
    private int selectedPosition;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setBuckets(List<AlbumHelper.BucketInfo> list) {
        buckets.clear();
        buckets.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public AlbumHelper.BucketInfo getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the bucket id, not the position, so an id delivered to a click listener can be
        // compared with BUCKET_ALL_MEDIA and the other all ids.
        return buckets.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.new_media_album_item, parent, false);
        AlbumHelper.BucketInfo bucket = buckets.get(position);
        ((TextView) view.findViewById(R.id.album_item_name)).setText(bucket.getName());
        ((TextView) view.findViewById(R.id.album_item_count)).setText(String.valueOf(bucket.getCount()));
        SSImageView cover = view.findViewById(R.id.album_item_cover);
        if (bucket.getImgPath() != null) {
            cover.placeholder(R.drawable.default_simple_image_holder_listpage).load(Uri.fromFile(new File(bucket.getImgPath())));
        } else {
            cover.placeholder(R.drawable.default_simple_image_holder_listpage).load((Uri) null);
        }
        // Set on every bind so a recycled row loses the mark of the row it showed before.
        view.setSelected(position == selectedPosition);
        return view;
    }
}

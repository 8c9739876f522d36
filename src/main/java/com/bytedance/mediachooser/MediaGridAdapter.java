/*
 * Feeds the chooser's grid. It holds the current media list, sizes each cell to a square that
 * fills one column, and binds each cell's thumbnail, dimming and pick badge. Each data change
 * recounts the picks against the config's limit and tells the callback whether to show the camera
 * cell's foreground. Taps on a badge go back through the callback by position.
 */
package com.bytedance.mediachooser;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Square cells of the chooser grid: the thumbnail and a badge with the pick order. */
public class MediaGridAdapter extends BaseAdapter {

    public interface Callback {
        void onGridItemClick(int position);

        void setForegroundVisible(boolean show);
    }

    private final Context context;
    private final Callback callback;
    private final ImageChooserConfig config;
    private final GridSpec gridSpec;
    /**
     * Replaced as a whole by setMediaList; the adapter reads the list but never adds or removes
     * items.
     */
    private List<AlbumHelper.MediaInfo> mediaList = new ArrayList<>();

    public MediaGridAdapter(Context context, Callback callback, ImageChooserConfig config, GridSpec gridSpec) {
        this.context = context;
        this.callback = callback;
        this.config = config;
        this.gridSpec = gridSpec;
    }

    public void setMediaList(List<AlbumHelper.MediaInfo> list) {
        this.mediaList = list;
        notifyDataSetChanged();
    }

    /** Remembers the grid position on the item the user just tapped. */
    public void markSelected(int position) {
        if (position >= 0 && position < mediaList.size()) {
            // This does not notify, so the change shows on the next redraw.
            mediaList.get(position).setPosition(position);
        }
    }

    /** The camera cell is dimmed once as many items are picked as the config allows. */
    @Override
    public void notifyDataSetChanged() {
        int picked = 0;
        for (AlbumHelper.MediaInfo info : mediaList) {
            if (info.isSelect()) {
                picked++;
            }
        }
        // Media type 1 uses the image limit, 2 the video limit and anything else the combined
        // limit; for example, 9 images picked with an image limit of 9 shows the foreground.
        int max = config.getMediaType() == 1 ? config.getImageMaxCount()
                : config.getMediaType() == 2 ? config.getVideoMaxCount() : config.getTotalMaxCount();
        // Single-select never shows the foreground, whatever the count.
        callback.setForegroundVisible(config.isMultiSelect() && picked >= max);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public AlbumHelper.MediaInfo getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.new_media_grid_item, parent, false);
        // For example, width 1080, spacing 6 and 3 columns give (1080 - 12) / 3 = 356 px squares.
        // Before layout the width is 0, so size comes out negative and the inflated layout params
        // are kept.
        int size = (parent.getWidth() - gridSpec.spacing * (gridSpec.columns - 1)) / gridSpec.columns;
        if (size > 0) {
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        AlbumHelper.MediaInfo info = mediaList.get(position);
        SSImageView image = view.findViewById(R.id.media_grid_image);
        String path = info.getShowImagePath();
        if (path != null) {
            image.placeholder(R.drawable.default_simple_image_holder_listpage).load(Uri.fromFile(new File(path)));
        } else {
            image.placeholder(R.drawable.default_simple_image_holder_listpage).load(Uri.EMPTY);
        }
        // Invalid items stay visible but are dimmed to 40%.
        view.setAlpha(info.isValid() ? 1f : 0.4f);
        TextView badge = view.findViewById(R.id.media_grid_select);
        badge.setSelected(info.isSelect());
        // selectedPos starts at -1, so a pick without an order number shows an empty but selected
        // badge.
        badge.setText(info.isSelect() && info.getSelectedPos() > 0 ? String.valueOf(info.getSelectedPos()) : "");
        // The listener is set on every bind because a recycled view still carries the listener for
        // its previous position.
        badge.setOnClickListener(v -> callback.onGridItemClick(position));
        return view;
    }
}

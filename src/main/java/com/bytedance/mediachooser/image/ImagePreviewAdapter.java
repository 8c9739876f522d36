/*
 * Feeds a ViewPager one zoomable image view per path of the given list, which it keeps by
 * reference, so edits to that list show after notifyDataSetChanged.
 */
package com.bytedance.mediachooser.image;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ss.android.article.whatshot.R;
import com.ss.android.ugc.view.MCImageViewTouch;

import java.io.File;
import java.util.List;

/** One zoomable page per image path of the preview. */
public class ImagePreviewAdapter extends PagerAdapter {
    private final List<String> images;
    private boolean selectable;
    private View.OnClickListener onItemClickListener;

    public ImagePreviewAdapter(List<String> images) {
        this.images = images;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Pages are rebuilt by notifyDataSetChanged; nothing is kept per page. */
    public void onPageSelected() {
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is the view itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // removed or reordered paths always show correctly.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MCImageViewTouch view = (MCImageViewTouch) LayoutInflater.from(container.getContext())
                .inflate(R.layout.new_media_image_preview_item, container, false);
        // The listener is read when a page is built, so a listener set later reaches only pages
        // built afterwards.
        view.setOnClickListener(onItemClickListener);
        String path = images.get(position);
        view.loadImage(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)), null);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

/*
 * Adapter for the city picker's indexable list. It inflates one layout for section titles and
 * another for city rows. On each bind, a content row shows either the city's listName or one of
 * four prebuilt hint texts, chosen by the item's status. The hint texts are coloured once in the
 * constructor and reused for every row. ContentViewHolder is public so the fragment can cast a
 * tapped GPS row and swap its icon for a spinner while a location request runs.
 */
package com.ss.android.application.article.local;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.local.indexableview.IndexableAdapter;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class CityListAdapter extends IndexableAdapter<CityItem> {

    private LayoutInflater inflater;
    /**
     * Each hint Spannable is created once per adapter and shared by every row that shows it, so
     * its span is set only once.
     */
    private Spannable permissionHint = Spannable.Factory.getInstance().newSpannable("Improve local news coverage. Allow Topbuzz to access your location.");
    private Spannable gpsOffHint = Spannable.Factory.getInstance().newSpannable("Turn GPS on for better local news coverage. Go to Settings");
    private Spannable locationErrorHint = Spannable.Factory.getInstance().newSpannable("We can\u2019t find your location, please Try Again");
    private Spannable accuracyHint = Spannable.Factory.getInstance().newSpannable("Can't locate! Switch GPS to \"High Accuracy\"");
    public CityListAdapter(Context context){
        inflater = LayoutInflater.from(context);
        // Each start offset is a hard-coded character index where the coloured tail begins, and it
        // runs to the end of the text. For permissionHint, index 29 is the "A" of "Allow…"; for
        // gpsOffHint, index 44 is the "G" of "Go to Settings". If any text changes, its offset
        // must change with it.
        permissionHint.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)), 29, permissionHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gpsOffHint.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)), 44, gpsOffHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        locationErrorHint.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)), 29, locationErrorHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        accuracyHint.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)), 14, accuracyHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.city_title_item, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.city_content_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        TitleViewHolder vh = (TitleViewHolder) holder;
        vh.titleText.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityItem entity) {
        ContentViewHolder vh = (ContentViewHolder) holder;
        // Holders are recycled, and setGpsLoading may have left the spinner visible on this
        // holder, so every bind hides it again first.
        ViewUtils.setVisibility(vh.gpsProgress, View.INVISIBLE);
        // Only GPS rows show the location icon. Other rows use GONE rather than INVISIBLE, so the
        // icon takes no space.
        if(entity.cityType.equals("GPS")){
            ViewUtils.setVisibility(vh.gpsIcon, View.VISIBLE);
        }else{
            ViewUtils.setVisibility(vh.gpsIcon, View.GONE);
        }
        // Status 0 shows the city's own name. Statuses 1–4 show the permission, GPS-off, retry and
        // high-accuracy hints. Any other value sets no text on this holder.
        switch (entity.status) {
            case 0:
                vh.contentText.setText(entity.listName);
                break;
            case 1:
                vh.contentText.setText(permissionHint);
                break;
            case 2:
                vh.contentText.setText(gpsOffHint);
                break;
            case 3:
                vh.contentText.setText(locationErrorHint);
                break;
            case 4:
                vh.contentText.setText(accuracyHint);
                break;
        }
    }


    /**
     * Holder for section headers; only the header's text view is bound.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Public so CityPickFragment can keep a tapped GPS row's holder and call setGpsLoading on it.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        private CircularProgressView gpsProgress;

        SSImageView gpsIcon;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.text);
            gpsIcon = (SSImageView) itemView.findViewById(R.id.gps_icon);
            gpsProgress = (CircularProgressView) itemView.findViewById(R.id.gps_cpv);
        }

        /**
         * Swaps the GPS icon and the progress spinner. INVISIBLE is used, not GONE, so the row
         * keeps its layout while the two swap.
         */
        public void setGpsLoading(boolean loading){
            if(loading){
                ViewUtils.setVisibility(gpsIcon, View.INVISIBLE);
                ViewUtils.setVisibility(gpsProgress, View.VISIBLE);
            }else{
                ViewUtils.setVisibility(gpsIcon, View.VISIBLE);
                ViewUtils.setVisibility(gpsProgress, View.INVISIBLE);
            }
        }
    }
}

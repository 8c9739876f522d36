package com.ss.android.application.article.detail.newdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.application.article.share.ShareIconBinder;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionData;
import com.ss.android.uilib.base.SSImageView;

import java.util.List;

/**
 * The like and share row under an article: digg, bury and favor, the save-video item of a video
 * article, and a shortcut to the first share channel the article's filter leaves.
 */
public final class LikeShareLayoutHelper {
    private LikeShareLayoutHelper() {
    }

    /** Inflates the row into container and returns it; the save-video item shows only with showSaveVideo. */
    public static View inflate(LinearLayout container, boolean showSaveVideo) {
        if (container == null) {
            return null;
        }
        View layout = LayoutInflater.from(container.getContext())
                .inflate(R.layout.detail_like_share_layout, container, false);
        container.addView(layout);
        View saveVideo = layout.findViewById(R.id.detail_save_video);
        if (saveVideo != null) {
            saveVideo.setVisibility(showSaveVideo ? View.VISIBLE : View.GONE);
        }
        return layout;
    }

    /**
     * Binds the share shortcut to the first channel shareFilter leaves (the first channel when none
     * is left), and shows the save-video item only with showSaveVideo. The channel's action id is
     * kept as the shortcut's tag.
     */
    public static void setup(View layout, boolean showSaveVideo, ShareProvider.ShareParams shareFilter) {
        if (layout == null) {
            return;
        }
        View saveVideo = layout.findViewById(R.id.detail_save_video);
        if (saveVideo != null) {
            saveVideo.setVisibility(showSaveVideo ? View.VISIBLE : View.GONE);
        }
        View shareItemLayout = layout.findViewById(R.id.share_item_layout);
        View icon = layout.findViewById(R.id.share_item);
        if (shareItemLayout == null || !(icon instanceof SSImageView)) {
            return;
        }
        ShareProvider provider = ShareProvider.getInstance();
        List<ActionData> filtered = provider.getFilteredActions(shareFilter);
        ActionData action = filtered != null && !filtered.isEmpty() ? filtered.get(0) : provider.getActionById(0);
        if (action == null) {
            shareItemLayout.setVisibility(View.GONE);
            return;
        }
        shareItemLayout.setVisibility(View.VISIBLE);
        shareItemLayout.setTag(R.id.share_item_layout, action.getActionId());
        ShareIconBinder.bindIcon((SSImageView) icon, action, 8);
    }
}

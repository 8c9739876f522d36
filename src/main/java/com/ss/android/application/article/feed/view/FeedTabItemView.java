/*
 * A RelativeLayout for one bottom-tab item. It inflates a fixed layout in debug builds and
 * otherwise the layout chosen by VenusResourceIds. It then looks up the icon, title, subtitle,
 * several badge variants, a refresh container and two progress bars into public fields that
 * callers set directly. An id missing from the chosen layout leaves its field null.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.tablayout.widget.MsgView;

public class FeedTabItemView extends RelativeLayout {
    public ViewGroup contentView;
    public SSImageView iconView;
    public SSTextView textView;
    public SSTextView subtitleView;
    public ViewGroup badgeLayout;
    public SSTextView badgeView;
    public MsgView msgBadgeView;
    public SSTextView buzzShareBadgeView;
    public SSImageView dotBadgeView;
    public ViewGroup refreshingContainer;
    public ProgressBar refreshingProgressBar;
    public ProgressBar refreshingHighlightProgressBar;

    public FeedTabItemView(Context context) {
        this(context, null);
    }

    public FeedTabItemView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public FeedTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // inflate returns this view when it is used as root, which is why the cast to ViewGroup
        // holds.
        contentView = (ViewGroup) inflate(getContext(), AppConfig.IS_DEBUG ? R.layout.buzz_bottom_tab_custom_view : VenusResourceIds.getBottomTabCustomViewLayout(), this);
        iconView = (SSImageView) contentView.findViewById(R.id.bottom_tab_icon);
        textView = (SSTextView) contentView.findViewById(R.id.bottom_tab_text);
        subtitleView = (SSTextView) contentView.findViewById(R.id.bottom_tab_subtitle);
        badgeLayout = (ViewGroup) contentView.findViewById(R.id.bottom_tab_badge_layout);
        badgeView = (SSTextView) contentView.findViewById(R.id.bottom_tab_badge);
        msgBadgeView = (MsgView) contentView.findViewById(R.id.bottom_tab_badge_v2);
        buzzShareBadgeView = (SSTextView) contentView.findViewById(R.id.bottom_tab_badge_for_buzz_share);
        dotBadgeView = (SSImageView) contentView.findViewById(R.id.bottom_tab_badge_dot);

        // The refresh container and both of its progress bars are looked up once at construction,
        // like the other children.
        refreshingContainer = (ViewGroup) contentView.findViewById(R.id.refreshing_viewstub);
        refreshingProgressBar = (ProgressBar) contentView.findViewById(R.id.refreshing_progress_bar);
        refreshingHighlightProgressBar = (ProgressBar) contentView.findViewById(R.id.refreshing_progress_bar_highlight);
    }
}

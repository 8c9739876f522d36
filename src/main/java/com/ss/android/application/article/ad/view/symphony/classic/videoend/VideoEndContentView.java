/*
 * Ad view shown when a video ends. On top of the base views it finds a logo, a skip icon and a
 * close text, and it wires both close controls to one click listener. Through VideoEndListener a
 * caller switches between the close text and the skip icon. The caller also feeds a countdown,
 * which is written into the close text only while that text is visible. The close views stay null
 * until initAfterInflate has assigned them.
 */
package com.ss.android.application.article.ad.view.symphony.classic.videoend;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.application.article.ad.view.symphony.classic.VideoEndBaseView;

public class VideoEndContentView extends VideoEndBaseView implements VideoEndListener {

    /**
     * View ids looked up in the inflated layout by initAfterInflate.
     */
    protected static final int LOGO_ID = R.id.ad_logo;
    protected static final int SKIP_ICON_ID = R.id.ad_skip_icon;
    protected static final int CLOSE_TEXT_ID = R.id.ad_close_text;

    protected SSTextView closeText;

    protected ImageView skipIcon;

    protected ImageView logoView;

    public VideoEndContentView(Context context) {
        super(context);
    }

    @Override
    public String getLogTag() {
        return VideoEndContentView.class.getSimpleName();
    }

    @Override
    protected void setupSubclassViews() {
        recycleObject(titleView);
        recycleObject(bodyView);
        recycleObject(labelView);
        recycleObject(callToActionView);
        recycleObject(coverImageView);
        recycleObject(mediaContainer);
        recycleObject(appIconView);
        recycleObject(logoView);
        recycleObject(skipIcon);
    }

    /**
     * Sets one listener on both close controls. Call it after initAfterInflate, which assigns
     * them. A later bindAd with an adClickListener replaces this listener.
     */
    public void setOnCloseClickListener(OnClickListener onCloseClickListener) {
        skipIcon.setOnClickListener(onCloseClickListener);
        closeText.setOnClickListener(onCloseClickListener);
    }



    @Override
    public ViewGroup getPinView() {
        return mediaContainer;
    }

    @Override
    protected void setAppIcon(boolean isDetail) {
        setCircleAppIcon(isDetail);
    }

    @Override
    protected void initAfterInflate() {
        super.initAfterInflate();
        logoView= (ImageView) rootView.findViewById(LOGO_ID);
        skipIcon = (ImageView) rootView.findViewById(SKIP_ICON_ID);
        closeText = (SSTextView) rootView.findViewById(CLOSE_TEXT_ID);
    }


    @Override
    protected void initAfterSetup() {
        super.initAfterSetup();
        // Converts dp to pixels for the current density. The skip icon gets a 14 dp first margin,
        // 0 for the second and 12 dp for the last two. The call-to-action gets 12 dp on all four.
        int width = dpToPx(12);
        ViewUtils.expandTouchArea(skipIcon,dpToPx(14),0,width,width);
        ViewUtils.expandTouchArea(callToActionView,width,width,width,width);
    }

    @Override
    public void bindAd(NativeAd ad) {
        super.bindAd(ad);
        // Both close controls get the close listener from adClickListener, overriding any listener
        // passed to setOnCloseClickListener.
        if (adClickListener != null) {
            skipIcon.setOnClickListener(adClickListener.getCloseClickListener());
            closeText.setOnClickListener(adClickListener.getCloseClickListener());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.symphony_ad_view_video_end_content;
    }

    private int dpToPx(int dp) {
        return (int) ViewUtils.dip2Px(context, dp);
    }

    /**
     * Builds text such as "05s " followed by the close string for 5 seconds, and "12s " followed
     * by it for 12. The text is built even when it will not be shown.
     */
    @Override
    public void updateCountdown(long seconds) {
        StringBuilder builder = new StringBuilder();
        // Pad single-digit seconds with a leading zero
        if (seconds < 10L) {
            builder.append("0");
        }
        builder.append(seconds).append("s ")
                .append(getResources().getString(R.string.close));
        // A hidden close text keeps its old value until the first update after
        // setCloseVisible(true).
        if (closeText != null && closeText.getVisibility() == VISIBLE) {
            closeText.setText(builder.toString());
        }
    }

    @Override
    public void setCloseVisible(boolean visible) {
        // The two close controls are exclusive: true shows the text and hides the icon, false does
        // the reverse.
        ViewUtils.setVisibility(closeText, visible ? VISIBLE : GONE);
        ViewUtils.setVisibility(skipIcon, visible ? GONE : VISIBLE);
    }
}

package com.ss.android.application.article.ad.view;

import android.view.View;

/**
 * The click listeners an ad view hands to its parts: the ad itself, the pop icon (the dislike
 * panel), the close button and the media (video) area. Any of them may be null.
 */
public class AdClickListeners {
    private final View.OnClickListener adClickListener;
    private final View.OnClickListener popIconClickListener;
    private final View.OnClickListener closeClickListener;
    private final View.OnClickListener mediaClickListener;

    public AdClickListeners(View.OnClickListener adClickListener, View.OnClickListener popIconClickListener,
                            View.OnClickListener closeClickListener, View.OnClickListener mediaClickListener) {
        this.adClickListener = adClickListener;
        this.popIconClickListener = popIconClickListener;
        this.closeClickListener = closeClickListener;
        this.mediaClickListener = mediaClickListener;
    }

    public View.OnClickListener getAdClickListener() {
        return adClickListener;
    }

    public View.OnClickListener getPopIconClickListener() {
        return popIconClickListener;
    }

    public View.OnClickListener getCloseClickListener() {
        return closeClickListener;
    }

    public View.OnClickListener getMediaClickListener() {
        return mediaClickListener;
    }
}

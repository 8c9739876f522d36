package com.ss.android.application.app.video.icon;

import android.view.View;
import android.widget.ImageView;

import com.ss.android.article.whatshot.R;

/** The icons over a feed cell's cover: play (6) or GIF (7), the play icon of a video's cover, and save / saved. */
public final class PlayIconProvider {
    private PlayIconProvider() {
    }

    public static void setPlayIcon(ImageView view, int type) {
        if (view != null) {
            view.setImageResource(type == 7 ? R.drawable.feed_icon_gif : R.drawable.feed_icon_play);
        }
    }

    /** The icon of a player's button: 1 play, 4 pause; 0 for any other. */
    public static int getIconRes(int type) {
        switch (type) {
            case 1:
                return R.drawable.feed_icon_play;
            case 4:
                return R.drawable.video_icon_pause;
            default:
                return 0;
        }
    }

    public static void showPlayIcon(ImageView view) {
        setPlayIcon(view, 6);
    }

    public static void hidePlayIcon(ImageView view) {
        if (view != null) {
            view.setImageDrawable(null);
        }
    }

    public static void applyDefaultIcon(ImageView view) {
        setPlayIcon(view, 6);
    }

    public static void applyAlternateIcon(ImageView view) {
        setPlayIcon(view, 6);
    }

    public static void applyDownloadIcon(ImageView view, boolean downloaded) {
        if (view != null) {
            view.setImageResource(downloaded ? R.drawable.feed_icon_downloaded : R.drawable.feed_icon_download);
        }
    }

    /** A short pulse telling that the save finished. */
    public static void animate(View view) {
        if (view != null) {
            view.setScaleX(1.3f);
            view.setScaleY(1.3f);
            view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }
}

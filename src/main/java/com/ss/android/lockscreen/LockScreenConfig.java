package com.ss.android.lockscreen;

import android.content.Context;
import android.widget.ImageView;

/** The services the lock screen takes from its host app. */
public class LockScreenConfig {
    public interface ImageLoader {
        void loadImage(Context context, ImageView imageView, String url);
    }
}

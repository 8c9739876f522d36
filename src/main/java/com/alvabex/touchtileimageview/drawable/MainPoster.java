package com.alvabex.touchtileimageview.drawable;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts decoded tiles to the main thread.
 */
final class MainPoster extends Handler {
    MainPoster(Looper looper) {
        super(looper);
    }
}

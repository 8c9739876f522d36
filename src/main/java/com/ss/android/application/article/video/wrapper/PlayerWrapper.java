package com.ss.android.application.article.video.wrapper;

import com.ss.android.application.article.video.DelegatingVideoController;
import com.ss.android.application.article.video.VideoController;

/**
 * Wraps the player VideoCenter creates for article videos; every call goes to the wrapped player
 * (see DelegatingVideoController).
 */
public class PlayerWrapper extends DelegatingVideoController {
    public PlayerWrapper(VideoController player) {
        super(player);
    }
}

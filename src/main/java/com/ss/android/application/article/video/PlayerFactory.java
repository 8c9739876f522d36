package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.ttvideo.wrapper.EngineMediaPlayer;

/**
 * Creates the player for a media player type: 1 is the ijk native player, whose library the app
 * does not bundle (callers then retry with 0); the others get the engine player (type 2), which
 * decodes through the system media player.
 */
public class PlayerFactory {
    private static final PlayerFactory sInstance = new PlayerFactory();

    public static PlayerFactory getInstance() {
        return sInstance;
    }

    public PlayerWrapper create(Context context, boolean useMediaCodec, int type) {
        if (type == 1 && !useMediaCodec) {
            throw new UnsatisfiedLinkError("ijkplayer native library is not bundled");
        }
        return new PlayerWrapper(new EngineMediaPlayer(context), 2);
    }
}

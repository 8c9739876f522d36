/*
 * Pairs a created IMediaPlayer with its type number, both fixed at construction; PlayerFactory
 * returns these.
 */
package com.ss.android.application.article.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** A created player and its type. */
public class PlayerWrapper {
    public final IMediaPlayer player;
    public final int type;

    public PlayerWrapper(IMediaPlayer player, int type) {
        this.player = player;
        this.type = type;
    }
}

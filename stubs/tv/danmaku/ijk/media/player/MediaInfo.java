// Stands in for ijkplayer's media description (not served by any registry).
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
}

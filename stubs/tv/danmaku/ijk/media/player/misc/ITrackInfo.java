// Stands in for ijkplayer's track description (not served by any registry).
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int getTrackType();
}

// Stands in for the ijkplayer fork's per-stream description (not served by any registry).
package tv.danmaku.ijk.media.player.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one stream's codec, frame size, hash, definition and preload settings; getUrls returns the
 * live URL list itself, so callers add URLs to it directly.
 */
public class VideoInfoProxy {
    private String codecType;
    private final List<String> urls = new ArrayList<>();
    private int vwidth;
    private int vheight;
    private String filehash;
    private int userVideoProxy;
    private int bitrate;
    private String definition = "";
    private long preloadSize;
    private int preloadMinStep;
    private int preloadMaxStep;
    private int preloadInterval;

    public String getCodecType() { return codecType; }
    public void setCodecType(String codecType) { this.codecType = codecType; }
    public List<String> getUrls() { return urls; }
    public int getVwidth() { return vwidth; }
    public void setVwidth(int vwidth) { this.vwidth = vwidth; }
    public int getVheight() { return vheight; }
    public void setVheight(int vheight) { this.vheight = vheight; }
    public String getFilehash() { return filehash; }
    public void setFilehash(String filehash) { this.filehash = filehash; }
    public int getUserVideoProxy() { return userVideoProxy; }
    public void setUserVideoProxy(int userVideoProxy) { this.userVideoProxy = userVideoProxy; }
    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    public String getDefinition() { return definition; }
    public void setDefinition(String definition) { this.definition = definition; }
    public long getPreloadSize() { return preloadSize; }
    public void setPreloadSize(long preloadSize) { this.preloadSize = preloadSize; }
    public int getPreloadMinStep() { return preloadMinStep; }
    public void setPreloadMinStep(int preloadMinStep) { this.preloadMinStep = preloadMinStep; }
    public int getPreloadMaxStep() { return preloadMaxStep; }
    public void setPreloadMaxStep(int preloadMaxStep) { this.preloadMaxStep = preloadMaxStep; }
    public int getPreloadInterval() { return preloadInterval; }
}

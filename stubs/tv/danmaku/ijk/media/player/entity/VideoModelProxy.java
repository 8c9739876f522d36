// Stands in for the ijkplayer fork's video model holder (not served by any registry).
package tv.danmaku.ijk.media.player.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups a video's id, duration, main and backup URLs and its streams, which getVideos exposes for
 * direct editing.
 */
public class VideoModelProxy {
    private String id;
    private boolean enableSsl;
    private double duration;
    private String validate;
    private String mainUrl;
    private String backUpUrl;
    private final List<VideoInfoProxy> videos = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean getEnableSsl() { return enableSsl; }
    public void setEnableSsl(boolean enableSsl) { this.enableSsl = enableSsl; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }
    public void setValidate(String validate) { this.validate = validate; }
    public String getMainUrl() { return mainUrl; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
    public String getBackUpUrl() { return backUpUrl; }
    public void setBackUpUrl(String backUpUrl) { this.backUpUrl = backUpUrl; }
    public List<VideoInfoProxy> getVideos() { return videos; }
}

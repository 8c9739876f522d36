/*
 * Wraps a picked video's path and its length, copied from album info, and reports itself as a
 * video attachment.
 */
package com.bytedance.mediachooser.model;

import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.common.Attachment;

/** A picked video with its length (ms). */
public class VideoAttachment extends Attachment {
    private String videoPath;
    private long duration;

    /**
     * Copies path and duration once, so later changes to the info object are not seen here.
     */
    public static VideoAttachment createVideoAttachment(AlbumHelper.VideoInfo info) {
        VideoAttachment a = new VideoAttachment();
        a.videoPath = info.getVideoPath();
        a.duration = info.getDuration();
        return a;
    }

    public long getDuration() {
        return duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public String getAttachmentPath() {
        return videoPath;
    }

    @Override
    public int getAttachmentType() {
        return TYPE_VIDEO;
    }
}

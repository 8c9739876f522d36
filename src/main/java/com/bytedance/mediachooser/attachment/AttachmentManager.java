package com.bytedance.mediachooser.attachment;

import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.model.ImageAttachment;
import com.bytedance.mediachooser.model.MediaAttachmentList;
import com.bytedance.mediachooser.model.VideoAttachment;

import java.util.Iterator;

/** The attachments picked in the media chooser so far. */
public final class AttachmentManager {
    private static final AttachmentManager INSTANCE = new AttachmentManager();
    private MediaAttachmentList list = new MediaAttachmentList();

    public static AttachmentManager getInstance() {
        return INSTANCE;
    }

    public MediaAttachmentList getAttachmentList() {
        return list;
    }

    public void addImage(AlbumHelper.ImageInfo info) {
        list.getMediaAttachments().add(ImageAttachment.createImageAttachment(info));
    }

    public void addVideo(VideoAttachment video) {
        list.getMediaAttachments().add(video);
    }

    /** Removes the attachments of the given file. */
    public void removeAttachment(String path) {
        for (Iterator<Attachment> it = list.getMediaAttachments().iterator(); it.hasNext(); ) {
            String p = it.next().getAttachmentPath();
            if (p != null && p.equals(path)) it.remove();
        }
    }

    /** Starts a new list, so lists handed out earlier keep their content. */
    public void clear() {
        list = new MediaAttachmentList();
    }
}

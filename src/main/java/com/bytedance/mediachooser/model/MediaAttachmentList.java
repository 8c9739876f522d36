/*
 * Keeps picked attachments in one list; getMediaAttachments hands out that list itself, which
 * AttachmentManager edits, while the typed getters build filtered copies.
 */
package com.bytedance.mediachooser.model;

import com.bytedance.mediachooser.common.Attachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The picked photos and videos, in the order they were picked. */
public class MediaAttachmentList implements Serializable {
    private final List<Attachment> attachments = new ArrayList<>();

    public static MediaAttachmentList createFromVideoAttachment(VideoAttachment video) {
        MediaAttachmentList list = new MediaAttachmentList();
        list.attachments.add(video);
        return list;
    }

    public List<Attachment> getMediaAttachments() {
        return attachments;
    }

    public List<Attachment> getImageAttachmentList() {
        return ofType(Attachment.TYPE_IMAGE);
    }

    public List<Attachment> getVideoAttachmentList() {
        return ofType(Attachment.TYPE_VIDEO);
    }

    /**
     * Builds a new list on each call, keeping pick order; edits to it leave the stored list
     * unchanged.
     */
    private List<Attachment> ofType(int type) {
        List<Attachment> out = new ArrayList<>();
        for (Attachment a : attachments) {
            if (a.getAttachmentType() == type) out.add(a);
        }
        return out;
    }

    public int size() {
        return attachments.size();
    }
}

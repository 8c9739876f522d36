/*
 * Wraps the path of one picked image and reports itself as an image attachment.
 */
package com.bytedance.mediachooser.model;

import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.common.Attachment;

/** A picked photo. */
public class ImageAttachment extends Attachment {
    private String imagePath;

    /**
     * Leaves the path null; createImageAttachment fills it from album info.
     */
    public ImageAttachment() {
    }

    public static ImageAttachment createImageAttachment(AlbumHelper.ImageInfo info) {
        ImageAttachment a = new ImageAttachment();
        a.imagePath = info.getImagePath();
        return a;
    }

    @Override
    public String getAttachmentPath() {
        return imagePath;
    }

    @Override
    public int getAttachmentType() {
        return TYPE_IMAGE;
    }
}

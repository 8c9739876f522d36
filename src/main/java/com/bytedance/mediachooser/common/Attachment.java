package com.bytedance.mediachooser.common;

import java.io.Serializable;

/** A picked photo or video handed back by the media chooser. */
public abstract class Attachment implements Serializable {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public abstract String getAttachmentPath();

    public abstract int getAttachmentType();

    /** Drops any file kept only for this attachment. */
    public void clearCache() {
    }
}

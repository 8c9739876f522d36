package com.ss.android.framework.image;

/** One picture of a gallery article with its caption. */
public class GalleryImage {
    public final String title;
    public final ImageInfo imageInfo;

    public GalleryImage(String title, ImageInfo imageInfo) {
        this.title = title;
        this.imageInfo = imageInfo;
    }
}
